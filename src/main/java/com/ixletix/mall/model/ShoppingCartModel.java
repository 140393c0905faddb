/*
 * Wraps the cart lines as one serializable reply; the list reference is stored and returned as
 * given and is null until set.
 */
package com.ixletix.mall.model;

import java.io.Serializable;
import java.util.List;

/**
 * 获购物车商品列表返回类
 */
public class ShoppingCartModel implements Serializable {
	private List<ShoppingCartGoodsModel> list;

	public List<ShoppingCartGoodsModel> getList() {
		return list;
	}

	public void setList(List<ShoppingCartGoodsModel> list) {
		this.list = list;
	}

}
