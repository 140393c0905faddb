/*
 * Serializable bundle of one GoodsModel with its list of GoodsPictureModel and two lists of
 * priceFactor strings. The getters return the stored lists themselves, so a caller's changes
 * appear in this object, and each list is null until set.
 */
package com.ixletix.mall.model;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 商品详情实体类
 */
public class GoodsDetailsEntity implements Serializable {

	private GoodsModel product;
	
	private List<GoodsPictureModel> picList;
	
	private List<String> priceFactor1;
	
	private List<String> priceFactor2;

	public List<GoodsPictureModel> getPicList() {
		return picList;
	}

	public List<String> getPriceFactor1() {
		return priceFactor1;
	}

	public List<String> getPriceFactor2() {
		return priceFactor2;
	}

	public GoodsModel getProduct() {
		return product;
	}

	public void setPicList(List<GoodsPictureModel> picList) {
		this.picList = picList;
	}

	public void setPriceFactor1(List<String> priceFactor1) {
		this.priceFactor1 = priceFactor1;
	}

	public void setPriceFactor2(List<String> priceFactor2) {
		this.priceFactor2 = priceFactor2;
	}

	public void setProduct(GoodsModel product) {
		this.product = product;
	}
	
	
	
}
