/*
 * Holds one invite-return change entry: the owning user, bonus amounts before and after, an
 * operation type and time, and a string object id. All accessors are plain field reads and writes
 * with no validation.
 */
package com.ixletix.mall.model;

/**
 * 
 * 邀请返现明细
 *
 */
public class InviteRecordModel {

	private long id;
	private long userId;
	/**
	 * Bonus amounts are ints, unlike the double prices in OrderModel, so copying between them
	 * needs an explicit conversion.
	 */
	private int curBonus;//当前返现金额
	private int changeBonus;//新的返现金额
	private int operType;//操作类型
	private long operTime;//操作时间
	private String objId;//新用户手机号
	
	
	public int getChangeBonus() {
		return changeBonus;
	}
	public int getCurBonus() {
		return curBonus;
	}
	public long getId() {
		return id;
	}
	public String getObjId() {
		return objId;
	}
	public long getOperTime() {
		return operTime;
	}
	public int getOperType() {
		return operType;
	}
	public long getUserId() {
		return userId;
	}
	public void setChangeBonus(int changeBonus) {
		this.changeBonus = changeBonus;
	}
	public void setCurBonus(int curBonus) {
		this.curBonus = curBonus;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setObjId(String objId) {
		this.objId = objId;
	}
	public void setOperTime(long operTime) {
		this.operTime = operTime;
	}
	public void setOperType(int operType) {
		this.operType = operType;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	
	
}
