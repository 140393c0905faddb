/*
 * Describes one payment method as an int methodId, a methodName string and an int resId; the three
 * values are stored independently, with no lookup or check.
 */
package com.ixletix.mall.model;

/**
 * 支付方式
 *
 */
public class PayTypeModel {
    private int resId;
    private String methodName;
    private int methodId;

    public int getMethodId() {
        return methodId;
    }

    public String getMethodName() {
        return methodName;
    }

    public int getResId() {
        return resId;
    }

    public void setMethodId(int methodId) {
        this.methodId = methodId;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
