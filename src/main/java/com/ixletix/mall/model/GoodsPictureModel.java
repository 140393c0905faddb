/*
 * Serializable record of one picture entry: a picture URL tied to a product (productId and
 * productIdx) and a merchant, with an int num and creation and update times as longs. Every
 * accessor reads or writes a single field with no checks, so picUrl may be null and the ids stay 0
 * until they are set.
 */
package com.ixletix.mall.model;

import java.io.Serializable;

/**
 * 商品规格model
 *
 */
public class GoodsPictureModel implements Serializable {
    private long id;
    private long productId;
    private long productIdx;
    private long merchantId;
    private String picUrl;
    private int num;
    /**
     * Both timestamps are raw longs that the class never fills, so they stay 0 unless a caller
     * assigns them.
     */
    private long createTime;
    private long updateTime;


    public long getCreateTime() {
        return createTime;
    }

    public long getId() {
        return id;
    }

    public long getMerchantId() {
        return merchantId;
    }

    public int getNum() {
        return num;
    }

    public String getPicUrl() {
        return picUrl;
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

    public void setMerchantId(long merchantId) {
        this.merchantId = merchantId;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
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
