/*
 * Serializable record of one coupon at order confirmation. It holds ids for the row, user, coupon,
 * merchant and using merchant; int type, couponType and status codes; a name; province and city
 * ids; worth and fullAmount as doubles; a usable time window; the order number; and a selected
 * flag. Accessors only read or write fields, so nothing checks the window, compares worth with
 * fullAmount or reacts to selected.
 */
package com.ixletix.mall.model;

import java.io.Serializable;

/**
 * 订单确认时选择的优惠券
 *
 */
public class OrderConfirmCouponModel implements Serializable {
    private long id;

    private long userId;

    private long couponId;

    private long merchantId;

    private int type;

    private int couponType;

    private String name;

    /**
     * Location ids are longs here, while OrderModel stores them as ints, so narrowing a value
     * above Integer.MAX_VALUE to int would change it.
     */
    private long locProvince;

    private long locCity;

    private double worth;

    private double fullAmount;

    /**
     * The usable window is two raw longs; nothing here checks that useBeginTime is not after
     * useEndTime.
     */
    private long useBeginTime;

    private long useEndTime;

    private long useTime;

    /**
     * orderNo is a long here but a String in OrderModel, so matching a coupon to an order needs a
     * conversion.
     */
    private long orderNo;

    private long useMerchantId;

    private int status;

    /**
     * selected starts true, so a coupon built by the default constructor counts as selected until
     * setIsSelected(false) is called.
     */
    private boolean selected = true;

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

    public double getFullAmount() {
        return fullAmount;
    }

    public long getId() {
        return id;
    }

    public long getLocCity() {
        return locCity;
    }

    public long getLocProvince() {
        return locProvince;
    }

    public long getMerchantId() {
        return merchantId;
    }

    public String getName() {
        return name;
    }

    public long getOrderNo() {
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

    public long getUseMerchantId() {
        return useMerchantId;
    }

    public long getUseTime() {
        return useTime;
    }

    public long getUserId() {
        return userId;
    }

    public double getWorth() {
        return worth;
    }

    public boolean isSelected() {
        return selected;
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

    public void setFullAmount(double fullAmount) {
        this.fullAmount = fullAmount;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The getter is isSelected but this setter is setIsSelected, so JavaBeans-based tools see a
     * read-only property named selected and a separate write-only property named isSelected;
     * binding code must use these exact names.
     */
    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }

    public void setLocCity(long locCity) {
        this.locCity = locCity;
    }

    public void setLocProvince(long locProvince) {
        this.locProvince = locProvince;
    }

    public void setMerchantId(long merchantId) {
        this.merchantId = merchantId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderNo(long orderNo) {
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

    public void setUseMerchantId(long useMerchantId) {
        this.useMerchantId = useMerchantId;
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setWorth(double worth) {
        this.worth = worth;
    }
}
