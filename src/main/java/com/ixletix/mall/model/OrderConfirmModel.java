/*
 * Serializable bundle of one MerchantFreightModel, a list of ShoppingCartGoodsModel entries and a
 * list of CouponModel entries; each is stored as given, null included.
 */
package com.ixletix.mall.model;

import java.io.Serializable;
import java.util.List;

/**
 * 订单确认生成单号信息
 *
 */
public class OrderConfirmModel implements Serializable {
    private MerchantFreightModel merchantFreight;
    private List<ShoppingCartGoodsModel> dtoList;
    /**
     * The coupon list uses CouponModel, not OrderConfirmCouponModel, so the latter's selected flag
     * is not carried here.
     */
    private List<CouponModel> coupons;

    public List<CouponModel> getCoupons() {
        return coupons;
    }

    public List<ShoppingCartGoodsModel> getDtoList() {
        return dtoList;
    }

    public MerchantFreightModel getMerchantFreight() {
        return merchantFreight;
    }

    public void setCoupons(List<CouponModel> coupons) {
        this.coupons = coupons;
    }

    public void setDtoList(List<ShoppingCartGoodsModel> dtoList) {
        this.dtoList = dtoList;
    }

    public void setMerchantFreight(MerchantFreightModel merchantFreight) {
        this.merchantFreight = merchantFreight;
    }
}
