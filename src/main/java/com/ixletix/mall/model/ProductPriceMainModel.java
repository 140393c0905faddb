/*
 * Wraps a single ProductPriceModel under the field productPrice, adding one level of nesting; the
 * field is null until set.
 */
package com.ixletix.mall.model;

/**
 * 商品价格主model
 */
public class ProductPriceMainModel {
    private ProductPriceModel productPrice;

    public ProductPriceModel getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(ProductPriceModel productPrice) {
        this.productPrice = productPrice;
    }
}
