/*
 * Wraps a single OrderConfirmModel under the field name myShopCarDto, adding one level of nesting;
 * the field is null until set.
 */
package com.ixletix.mall.model;

import java.io.Serializable;

public class OrderConfirmRootModel implements Serializable {
    private OrderConfirmModel myShopCarDto;

    public OrderConfirmModel getMyShopCarDto() {
        return myShopCarDto;
    }

    public void setMyShopCarDto(OrderConfirmModel myShopCarDto) {
        this.myShopCarDto = myShopCarDto;
    }
}
