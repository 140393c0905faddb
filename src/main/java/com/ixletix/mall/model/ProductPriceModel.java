/*
 * Holds one price row for a product: a row id, productId and productIdx, two string factors, an
 * int num, a double price, a picture URL and long timestamps. Accessors only read or write fields,
 * so nothing ties the factors to the price or limits num.
 */
package com.ixletix.mall.model;

/**
 * 商品价格
 *
 */
public class ProductPriceModel {
    private long id;

    private long productId;

    /**
     * productIdx is a separate long beside productId, the same pair that appears in
     * GoodsPictureModel.
     */
    private long productIdx;

    /**
     * Both factors are strings, so comparing rows by them is exact text matching, with case and
     * whitespace included.
     */
    private String priceFactor1;

    private String priceFactor2;

    private int num;

    /**
     * price is a double, so 3 times 19.9 yields 59.699999999999996 rather than 59.7; round or
     * format the value before display.
     */
    private double price;

    private String picUrl;

    private long createTime;

    private long updateTime;


    public long getCreateTime() {
        return createTime;
    }

    public long getId() {
        return id;
    }

    public int getNum() {
        return num;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public double getPrice() {
        return price;
    }

    public String getPriceFactor1() {
        return priceFactor1;
    }

    public String getPriceFactor2() {
        return priceFactor2;
    }

    public long getProductId() {
        return productId;
    }

    public long getProductIdx() {
        return productIdx;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPriceFactor1(String priceFactor1) {
        this.priceFactor1 = priceFactor1;
    }

    public void setPriceFactor2(String priceFactor2) {
        this.priceFactor2 = priceFactor2;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setProductIdx(long productIdx) {
        this.productIdx = productIdx;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

}
