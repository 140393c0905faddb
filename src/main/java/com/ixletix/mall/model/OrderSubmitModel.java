/*
 * Serializable result holding a payAmount as a double and a list of order ids as boxed Longs, so
 * one result can refer to more than one order; payAmount is not derived from those orders here.
 */
package com.ixletix.mall.model;

import java.io.Serializable;
import java.util.List;

/**
 * 用户提交订单后返回的model
 *
 */
public class OrderSubmitModel implements Serializable {
    private double payAmount;
    private List<Long> orderIdList;

    public List<Long> getOrderIdList() {
        return orderIdList;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public void setOrderIdList(List<Long> orderIdList) {
        this.orderIdList = orderIdList;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }
}
