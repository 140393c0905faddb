/*
 * Pairs a list of EvaluateModel entries, held under the name productList, with a PageModel. Both
 * getters return the stored objects and read null until set.
 */
package com.ixletix.mall.model;

import java.util.List;

/**
 * @Description 商品评价列表实体类
 */
public class EvaluateListModel {

	private List<EvaluateModel> productList;

	private PageModel page;

	public PageModel getPage() {
		return page;
	}

	public List<EvaluateModel> getProductList() {
		return productList;
	}

	public void setPage(PageModel page) {
		this.page = page;
	}

	public void setProductList(List<EvaluateModel> productList) {
		this.productList = productList;
	}

}
