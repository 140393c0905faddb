/*
 * Describes one product category as a tree node: its name, icon, level, product count and
 * home-page settings, with parentId pointing up and a list of child categories pointing down. The
 * fields only hold values; nothing here keeps parentId, layer and the child list consistent with
 * each other.
 */
package com.ixletix.mall.model;

import java.util.List;

public class SortModel {

	private long id;// 表id
	private String name;// 商品类别名称
	private long parentId;// 父节点id 顶级为0
	private String imgUrl;// 类型对应的小图标 如果是数组 请自行转化

	private int layer;// 层级

	/**
	 * Typed as Object, so callers must check the runtime type before using it as a number.
	 */
	private Object num;// 该类型下的商品个数

	/**
	 * The home-page flag and count are plain ints that read 0 when unset.
	 */
	private int isHome;
	private int homeNum;

	/**
	 * Child categories, each itself a SortModel, so nesting can go to any depth; null until set.
	 */
	private List<SortModel> secondCommodityCategoryList;

	private long createTime;
	private long updateTime;

	public long getCreateTime() {
		return createTime;
	}

	public int getHomeNum() {
		return homeNum;
	}

	public long getId() {
		return id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public int getIsHome() {
		return isHome;
	}

	public int getLayer() {
		return layer;
	}

	public String getName() {
		return name;
	}

	public Object getNum() {
		return num;
	}

	public long getParentId() {
		return parentId;
	}

	public List<SortModel> getSecondCommodityCategoryList() {
		return secondCommodityCategoryList;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setHomeNum(int homeNum) {
		this.homeNum = homeNum;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setIsHome(int isHome) {
		this.isHome = isHome;
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNum(Object num) {
		this.num = num;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public void setSecondCommodityCategoryList(
			List<SortModel> secondCommodityCategoryList) {
		this.secondCommodityCategoryList = secondCommodityCategoryList;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

}
