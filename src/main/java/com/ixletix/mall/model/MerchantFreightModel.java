/*
 * Serializable record of a merchant freight setting, held as two doubles (fullAmount and freight)
 * with an id and long timestamps. The class applies no rule linking fullAmount to freight; it only
 * stores them.
 */
package com.ixletix.mall.model;

import java.io.Serializable;

public class MerchantFreightModel implements Serializable {
    private long id;

    /**
     * Amounts are doubles, so sums built from them carry binary rounding; for example, 0.1 + 0.2
     * gives 0.30000000000000004.
     */
    private double fullAmount;

    private double freight;

    private long createTime;

    private long updateTime;

    public long getCreateTime() {
        return createTime;
    }

    public double getFreight() {
        return freight;
    }

    public double getFullAmount() {
        return fullAmount;
    }

    public long getId() {
        return id;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    public void setFullAmount(double fullAmount) {
        this.fullAmount = fullAmount;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
