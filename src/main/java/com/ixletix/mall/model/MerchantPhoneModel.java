/*
 * Wraps a single telephone string, null until setTelephone is called.
 */
package com.ixletix.mall.model;

/**
 * 商家联系电话
 *
 */
public class MerchantPhoneModel {
	private String telephone;

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
}
