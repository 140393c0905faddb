/*
 * Wraps a list of DeliveryAddressModel. The getter returns the stored list itself and reads null
 * until set.
 */
package com.ixletix.mall.model;

import java.util.List;

public class DeliveryAddressListModel {
	private List<DeliveryAddressModel> list;

	public List<DeliveryAddressModel> getList() {
		return list;
	}

	public void setList(List<DeliveryAddressModel> list) {
		this.list = list;
	}

}
