/*
 * Serializable record of one coupon, the element type of CouponListModel. It holds ids and times
 * as long, type, couponType, worth, fullAmount and status as int, and name and orderNo as strings.
 * Accessors store and return values unchanged. Nothing here checks that useBeginTime comes before
 * useEndTime or that worth and fullAmount fit together.
 */
package com.ixletix.mall.model;

import java.io.Serializable;

/**
 * @Description 优惠券
 */
public class CouponModel implements Serializable {

	/** 红包引用id */
	private long id;
	private long userId;
	private long couponId;
	private int type;
	private int couponType;
	/** 红包名称 */
	private String name;
	/**
	 * worth and fullAmount are whole ints, so a fractional amount can't be held here without
	 * changing the field type.
	 */
	private int worth;
	/** 最低优惠限额值 */
	private int fullAmount;
	/**
	 * useBeginTime, useEndTime and useTime are plain longs. One that was never set reads as 0, and
	 * callers can't tell that apart from a stored 0.
	 */
	private long useBeginTime;
	private long useEndTime;
	private int status;
	private long useTime;
	/**
	 * orderNo stays null until set, which a coupon not tied to an order would show.
	 */
	private String orderNo;
	private long createTime;
	private long updateTime;
	
	public long getCouponId() {
		return couponId;
	}
	public int getCouponType() {
		return couponType;
	}
	public long getCreateTime() {
		return createTime;
	}
	public int getFullAmount() {
		return fullAmount;
	}
	public long getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public int getStatus() {
		return status;
	}
	public int getType() {
		return type;
	}
	public long getUpdateTime() {
		return updateTime;
	}
	
	public long getUseBeginTime() {
		return useBeginTime;
	}
	public long getUseEndTime() {
		return useEndTime;
	}
	public long getUseTime() {
		return useTime;
	}
	public long getUserId() {
		return userId;
	}
	public int getWorth() {
		return worth;
	}
	public void setCouponId(long couponId) {
		this.couponId = couponId;
	}
	public void setCouponType(int couponType) {
		this.couponType = couponType;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public void setFullAmount(int fullAmount) {
		this.fullAmount = fullAmount;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	public void setUseBeginTime(long useBeginTime) {
		this.useBeginTime = useBeginTime;
	}
	public void setUseEndTime(long useEndTime) {
		this.useEndTime = useEndTime;
	}
	public void setUseTime(long useTime) {
		this.useTime = useTime;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public void setWorth(int worth) {
		this.worth = worth;
	}
	
}
