/*
 * Pairs a token string with a boxed isVerifyCode flag.
 */
package com.ixletix.mall.model;

public class VerifyCodeTokenModel {

	private String token;
	/**
	 * This is a boxed Boolean, so it can be null, and assigning it to a boolean while it is null
	 * throws NullPointerException.
	 */
	private Boolean isVerifyCode;

	public Boolean getIsVerifyCode() {
		return isVerifyCode;
	}

	public String getToken() {
		return token;
	}

	public void setIsVerifyCode(Boolean isVerifyCode) {
		this.isVerifyCode = isVerifyCode;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
