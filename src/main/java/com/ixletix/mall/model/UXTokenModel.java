/*
 * Bundles a token with a user phone and an int result code from the server; all three are stored
 * as given, and result reads 0 until set.
 */
package com.ixletix.mall.model;

public class UXTokenModel {

	private String token;
	private String userPhone;
	private int result; // 服务端返回的结果码

	public int getResult() {
		return result;
	}

	public String getToken() {
		return token;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

}
