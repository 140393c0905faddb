/*
 * Serializable record of one order. It holds identifiers, delivery contact and address with both
 * numeric location ids and their names, payment fields, price components, counts, status codes, a
 * lat/lon pair as strings, and long timestamps. Every member is a bare getter or setter, so the
 * class computes no totals, does not check that names agree with location ids, and enforces no
 * order between status values.
 */
package com.ixletix.mall.model;

import java.io.Serializable;

/**
 * 订单model
 *
 */
public class OrderModel implements Serializable {

    private long id;

    /**
     * orderNo is a String while id is a long; OrderConfirmCouponModel holds its orderNo as a long,
     * so values passed between them must be converted.
     */
    private String orderNo;

    private long userId;

    private String deliveryName;

    private String deliveryPhone;

    private String deliveryTel;

    /**
     * Location ids are ints here, each paired with a name string; nothing keeps provinceName,
     * cityName or areaName in step with the ids when either side is set.
     */
    private int locProvince;

    private String provinceName;

    private int locCity;

    private String cityName;

    private int locArea;

    private String areaName;

    private String address;

    /**
     * payType, downLinePay and payMethod are three separate int codes; no member relates them or
     * checks their ranges.
     */
    private int payType;

    private int orderType;

    /**
     * Money fields are doubles, so totals combined from totalPrice, couponPrice, merchantDiscount
     * and freight carry binary rounding; the class itself sums none of them.
     */
    private double totalPrice;

    private double couponPrice;

    private double merchantDiscount;

    /**
     * platformDiscount is an int while the other discount and price fields are doubles, so it
     * widens when mixed into a double sum, and a fractional part cannot be stored here.
     */
    private int platformDiscount;

    private double freight;

    /**
     * goodNum is stored on its own; nothing here checks it against any detail list such as
     * OrderItemModel.details.
     */
    private int goodNum;

    private long merchantId;

    private String remark;

    /**
     * status is a raw int with no allowed set of values or transition order enforced here.
     */
    private int status;

    /**
     * Latitude and longitude are Strings, so they must be parsed before any numeric use and may be
     * null or non-numeric.
     */
    private String lat;

    private String lon;

    /**
     * bonus is an int, like the bonus amounts in InviteRecordModel.
     */
    private int bonus;

    private int downLinePay;

    private int payMethod;

    private String payNo;

    /**
     * payTime and sureTime are longs that default to 0, so a reader cannot tell an unset time from
     * an explicit 0.
     */
    private long payTime;

    /**
     * isSettle is an int flag, not a boolean, so its accessors are getIsSettle and setIsSettle and
     * any int value is accepted.
     */
    private int isSettle;

    /**
     * backReason is a free-form String with no link to status.
     */
    private String backReason;

    private long sureTime;

    private long createTime;

    private long updateTime;

    public String getAddress() {
        return address;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getBackReason() {
        return backReason;
    }

    public int getBonus() {
        return bonus;
    }

    public String getCityName() {
        return cityName;
    }

    public double getCouponPrice() {
        return couponPrice;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDeliveryName() {
        return deliveryName;
    }

    public String getDeliveryPhone() {
        return deliveryPhone;
    }

    public String getDeliveryTel() {
        return deliveryTel;
    }

    public int getDownLinePay() {
        return downLinePay;
    }

    public double getFreight() {
        return freight;
    }

    public int getGoodNum() {
        return goodNum;
    }

    public long getId() {
        return id;
    }

    public int getIsSettle() {
        return isSettle;
    }

    public String getLat() {
        return lat;
    }

    public int getLocArea() {
        return locArea;
    }

    public int getLocCity() {
        return locCity;
    }

    public int getLocProvince() {
        return locProvince;
    }

    public String getLon() {
        return lon;
    }

    public double getMerchantDiscount() {
        return merchantDiscount;
    }

    public long getMerchantId() {
        return merchantId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getOrderType() {
        return orderType;
    }

    public int getPayMethod() {
        return payMethod;
    }

    public String getPayNo() {
        return payNo;
    }

    public long getPayTime() {
        return payTime;
    }

    public int getPayType() {
        return payType;
    }

    public int getPlatformDiscount() {
        return platformDiscount;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getRemark() {
        return remark;
    }

    public int getStatus() {
        return status;
    }

    public long getSureTime() {
        return sureTime;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getUserId() {
        return userId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setBackReason(String backReason) {
        this.backReason = backReason;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCouponPrice(double couponPrice) {
        this.couponPrice = couponPrice;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDeliveryName(String deliveryName) {
        this.deliveryName = deliveryName;
    }

    public void setDeliveryPhone(String deliveryPhone) {
        this.deliveryPhone = deliveryPhone;
    }

    public void setDeliveryTel(String deliveryTel) {
        this.deliveryTel = deliveryTel;
    }

    public void setDownLinePay(int downLinePay) {
        this.downLinePay = downLinePay;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    public void setGoodNum(int goodNum) {
        this.goodNum = goodNum;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsSettle(int isSettle) {
        this.isSettle = isSettle;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLocArea(int locArea) {
        this.locArea = locArea;
    }

    public void setLocCity(int locCity) {
        this.locCity = locCity;
    }

    public void setLocProvince(int locProvince) {
        this.locProvince = locProvince;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setMerchantDiscount(double merchantDiscount) {
        this.merchantDiscount = merchantDiscount;
    }

    public void setMerchantId(long merchantId) {
        this.merchantId = merchantId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public void setPayNo(String payNo) {
        this.payNo = payNo;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPlatformDiscount(int platformDiscount) {
        this.platformDiscount = platformDiscount;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSureTime(long sureTime) {
        this.sureTime = sureTime;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
