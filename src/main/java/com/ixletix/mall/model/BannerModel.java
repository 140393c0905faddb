/*
 * Plain holder for one banner record: id and createTime as long, type, linkType, sort and status
 * as int, and imgUrl and linkParam as strings. Accessors store and return values unchanged.
 * Nothing here orders banners by sort, filters them by status or checks that linkParam fits
 * linkType, so a caller that needs any of these must do it itself.
 */
package com.ixletix.mall.model;

public class BannerModel {

	private long id;
	
	private int type;
	
	private String imgUrl;
	
	private int linkType;
	
	private String linkParam;
	
	/** 排序号 */
	private int sort;

	/** 状态 */
	private int status;

	private long createTime;

	public long getCreateTime() {
		return createTime;
	}

	public long getId() {
		return id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getLinkParam() {
		return linkParam;
	}

	public int getLinkType() {
		return linkType;
	}

	public int getSort() {
		return sort;
	}

	public int getStatus() {
		return status;
	}

	public int getType() {
		return type;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setLinkParam(String linkParam) {
		this.linkParam = linkParam;
	}

	public void setLinkType(int linkType) {
		this.linkType = linkType;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setType(int type) {
		this.type = type;
	}
	
}
