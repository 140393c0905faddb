/*
 * Serializable record of one province: an int id, its name and a pinYin string. The int id matches
 * OrderModel.locProvince but not the long locProvince in OrderConfirmCouponModel.
 */
package com.ixletix.mall.model;

import java.io.Serializable;

public class ProvinceModel implements Serializable {

    private String pinYin;

    private int provinceId;

    private String provinceName;

    public String getPinYin() {
        return pinYin;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }
}
