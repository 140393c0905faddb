/*
 * Serializable record of one product. id, idx, optUserid, isCommendTime and the create and update
 * times are long. firstCategory, secondCategory, saleNum, status and isCommend are int, and price
 * is a double. name, introduce, des, params, firstPicUrl, priceRange and the two priceFactor
 * values are strings. Accessors store and return values unchanged with no checks.
 * GoodsDetailsEntity embeds one of these as its product.
 */
package com.ixletix.mall.model;

import java.io.Serializable;

/**
 * @Description 商品实体类
 */
public class GoodsModel implements Serializable {

	private long id;
	
	private long idx;
	
	/**
	 * firstCategory and secondCategory are independent ints. Nothing here checks that the second
	 * belongs under the first, and both read 0 until set.
	 */
	private int firstCategory;
	
	private int secondCategory;
	
	private String name;
	
	private String introduce;
	
	private String priceFactor1;
	
	private String priceFactor2;
	
	private String firstPicUrl;
	
	/**
	 * price is a double while priceRange is free text, and the class never derives one from the
	 * other, so whoever fills the object must set both. As binary floating point, a value such as
	 * 0.1 is held only approximately, so sums of prices can show small rounding differences.
	 */
	private double price;
	
	private String priceRange;
	
	private int saleNum;
	
	private int status;
	
	private int isCommend;

	private long isCommendTime;
	
	private long optUserid;
	
	private long createTime;
	
	private long updateTime;
	
	/**
	 * params and des are kept as raw strings, and nothing in this class parses or splits them.
	 */
	private String params;
	
	private String des;

	public long getCreateTime() {
		return createTime;
	}

	public String getDes() {
		return des;
	}

	public int getFirstCategory() {
		return firstCategory;
	}

	public String getFirstPicUrl() {
		return firstPicUrl;
	}

	public long getId() {
		return id;
	}

	public long getIdx() {
		return idx;
	}

	public String getIntroduce() {
		return introduce;
	}

	public int getIsCommend() {
		return isCommend;
	}

	public long getIsCommendTime() {
		return isCommendTime;
	}

	public String getName() {
		return name;
	}

	public long getOptUserid() {
		return optUserid;
	}

	public String getParams() {
		return params;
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

	public String getPriceRange() {
		return priceRange;
	}

	public int getSaleNum() {
		return saleNum;
	}

	public int getSecondCategory() {
		return secondCategory;
	}

	public int getStatus() {
		return status;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public void setFirstCategory(int firstCategory) {
		this.firstCategory = firstCategory;
	}

	public void setFirstPicUrl(String firstPicUrl) {
		this.firstPicUrl = firstPicUrl;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIdx(long idx) {
		this.idx = idx;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public void setIsCommend(int isCommend) {
		this.isCommend = isCommend;
	}

	public void setIsCommendTime(long isCommendTime) {
		this.isCommendTime = isCommendTime;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOptUserid(long optUserid) {
		this.optUserid = optUserid;
	}

	public void setParams(String params) {
		this.params = params;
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

	public void setPriceRange(String priceRange) {
		this.priceRange = priceRange;
	}

	public void setSaleNum(int saleNum) {
		this.saleNum = saleNum;
	}

	public void setSecondCategory(int secondCategory) {
		this.secondCategory = secondCategory;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

}
