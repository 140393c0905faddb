/*
 * Wraps a list of SortModel entries. The getter returns the stored list itself, so a caller's
 * changes show through, and it reads null until set.
 */
package com.ixletix.mall.model;

import java.util.List;

/**
 * @Description 栏目分类列表
 */
public class CategoryListModel {

	private List<SortModel> commodityCategoryList;

	public List<SortModel> getCommodityCategoryList() {
		return commodityCategoryList;
	}

	public void setCommodityCategoryList(List<SortModel> commodityCategoryList) {
		this.commodityCategoryList = commodityCategoryList;
	}
	
}
