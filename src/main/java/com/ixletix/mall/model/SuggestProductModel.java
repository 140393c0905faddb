/*
 * Holds one suggested product as shown in a list: the product it refers to, display name, intro,
 * picture, price, level and position in the order. It only stores values, with no checks or
 * derived fields.
 */
package com.ixletix.mall.model;

public class SuggestProductModel {

	private long id;// 表id
	private String name;// 商品描述(若有别名 显示别名)
	/**
	 * productId and productIdx below are separate longs, each set on its own; nothing here ties
	 * them together.
	 */
	private long productId;// 商品id

	private String introduce;// 介绍
	private String picUrl;// 图片url
	/**
	 * The price is a double stored without rounding.
	 */
	private double price;// 商品价格
	private int layer;// 层级
	/**
	 * The order value is only stored; this class does not sort by it.
	 */
	private int sort;// 排列顺序

	private long productIdx;// idx
	private String priceFactor1;// 价格系数 显示 如【3】
	private String priceFactor2;// 价格系数 如【5.678】

	/**
	 * Only a creation time is kept here, with no update time.
	 */
	private long createTime;

	public long getCreateTime() {
		return createTime;
	}

	public long getId() {
		return id;
	}

	public String getIntroduce() {
		return introduce;
	}

	public int getLayer() {
		return layer;
	}

	public String getName() {
		return name;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public double getPrice() {
		return price;
	}

	public String getPriceFactor1() {
		return priceFactor1;
	}

	public String getPriceFactor2() {
		return priceFactor2;
	}

	public long getProductId() {
		return productId;
	}

	public long getProductIdx() {
		return productIdx;
	}

	public int getSort() {
		return sort;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setPriceFactor1(String priceFactor1) {
		this.priceFactor1 = priceFactor1;
	}

	public void setPriceFactor2(String priceFactor2) {
		this.priceFactor2 = priceFactor2;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public void setProductIdx(long productIdx) {
		this.productIdx = productIdx;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

}
