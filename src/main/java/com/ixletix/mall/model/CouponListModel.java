/*
 * Wraps a list of CouponModel. The getter hands back the stored list itself and reads null until
 * set.
 */
package com.ixletix.mall.model;

import java.util.List;

/**
 * @Description 我的优惠券列表
 */
public class CouponListModel {

	private List<CouponModel> couponList;

	public List<CouponModel> getCouponList() {
		return couponList;
	}

	public void setCouponList(List<CouponModel> couponList) {
		this.couponList = couponList;
	}
	
}
