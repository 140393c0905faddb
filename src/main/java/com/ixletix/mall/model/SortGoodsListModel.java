/*
 * Pairs one page of products with its paging data; both references are stored as given and stay
 * null until set.
 */
package com.ixletix.mall.model;

import java.util.List;

public class SortGoodsListModel {

	private PageModel page;
	private List<GoodsModel> productList;

	public PageModel getPage() {
		return page;
	}

	public List<GoodsModel> getProductList() {
		return productList;
	}

	public void setPage(PageModel page) {
		this.page = page;
	}

	public void setProductList(List<GoodsModel> productList) {
		this.productList = productList;
	}

}
