/*
 * Plain holder for one evaluation. It holds id, productId, productIdx and userId as long, the
 * content text, the user's name and picture URL, two priceFactor strings, and create and update
 * times. Nothing here checks the content or ties userName and userPicUrl to userId; each is set on
 * its own.
 */
package com.ixletix.mall.model;

/**
 * @Description 商品评价实体类
 */
public class EvaluateModel {

	private long id;

	private long productId;

	private long productIdx;

	/**
	 * priceFactor1 and priceFactor2 are single strings here, while GoodsDetailsEntity keeps lists
	 * of strings under the same names. One evaluation therefore holds one value of each where the
	 * details entity holds several.
	 */
	private String priceFactor1;

	private String priceFactor2;

	private String content;

	private String userPicUrl;

	private long userId;

	private String userName;

	private long createTime;

	private long updateTime;

	public String getContent() {
		return content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getId() {
		return id;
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

	public long getUpdateTime() {
		return updateTime;
	}

	public long getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPicUrl() {
		return userPicUrl;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setId(long id) {
		this.id = id;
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

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPicUrl(String userPicUrl) {
		this.userPicUrl = userPicUrl;
	}

}
