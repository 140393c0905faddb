/*
 * Wraps one DeliveryAddressModel in its address field. The getter returns null until set.
 */
package com.ixletix.mall.model;

/**
 * @Description 默认地址
 */
public class DefaultAddressModel {
	
	private DeliveryAddressModel address;

	public DeliveryAddressModel getAddress() {
		return address;
	}

	public void setAddress(DeliveryAddressModel address) {
		this.address = address;
	}


}
