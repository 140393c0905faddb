/*
 * Holds one shopping cart line for a user: the product it points to, its name and picture, the
 * quantity, the price saved when it was added beside the current price, and whether the line is
 * chosen. It has no logic of its own; each field is read and written only through its matching
 * getter and setter, and every field is a primitive or a string, so Serializable lets the whole
 * object go through Java serialization.
 */
package com.ixletix.mall.model;

import java.io.Serializable;

/**
 * 购物车单个商品信息
 * 
 */
public class ShoppingCartGoodsModel implements Serializable {

	/**
	 * Id of this cart line itself, kept apart from userId and productIdx below.
	 */
	private long id;
	// 用户id
	private long userId;
	// idx
	private long productIdx;
	// 商品名称
	private String name;
	// 加入购物车之时的价格
	private double price;
	// 商品图片url
	private String picUrl;
	// 商品数量
	private int num;
	// 价格系数 字符串形式展示
	private String priceFactor1;
	/**
	 * Second price factor, also kept as display text.
	 */
	private String priceFactor2;

	// 当前价格
	private double curPrice;

	// 用于购物车实体，标识是否选中
	private boolean choose;

	private String evaluate;// 服务特点

	private int type;// 商品类型

	/**
	 * Creation and update times are plain longs; nothing here sets or compares them, and both read
	 * 0 until set.
	 */
	private long createTime;
	private long updateTime;

	public long getCreateTime() {
		return createTime;
	}

	public double getCurPrice() {
		return curPrice;
	}

	public String getEvaluate() {
		return evaluate;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getNum() {
		return num;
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

	public long getProductIdx() {
		return productIdx;
	}

	public int getType() {
		return type;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public long getUserId() {
		return userId;
	}

	/**
	 * The boolean getter is named isChoose, so bean tools see the property as choose.
	 */
	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setCurPrice(double curPrice) {
		this.curPrice = curPrice;
	}

	public void setEvaluate(String evaluate) {
		this.evaluate = evaluate;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Any int is stored as is; zero or negative quantities are not rejected here.
	 */
	public void setNum(int num) {
		this.num = num;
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

	public void setProductIdx(long productIdx) {
		this.productIdx = productIdx;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

}
