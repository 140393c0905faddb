/*
 * Serializable grouping of one OrderModel with its detail lines as ShoppingCartGoodsModel entries
 * and its CouponModel list. The three references are independent: nothing checks that the details
 * belong to the order or that goodNum matches the number of details.
 */
package com.ixletix.mall.model;

import java.io.Serializable;
import java.util.List;

/**
 * 订单明细
 *
 */
public class OrderItemModel implements Serializable {
    private List<CouponModel> coupons;
    private OrderModel order;
    private List<ShoppingCartGoodsModel> details;

    public List<CouponModel> getCoupons() {
        return coupons;
    }

    public List<ShoppingCartGoodsModel> getDetails() {
        return details;
    }

    public OrderModel getOrder() {
        return order;
    }

    public void setCoupons(List<CouponModel> coupons) {
        this.coupons = coupons;
    }

    public void setDetails(List<ShoppingCartGoodsModel> details) {
        this.details = details;
    }

    public void setOrder(OrderModel order) {
        this.order = order;
    }
}
