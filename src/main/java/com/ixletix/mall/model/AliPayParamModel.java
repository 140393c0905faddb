/*
 * Plain holder for two strings, paramJson and privateKey, each stored and returned exactly as
 * given, with no parsing or checks.
 */
package com.ixletix.mall.model;

/**
 * @Description 支付宝支付参数
 */
public class AliPayParamModel {

	private String paramJson;

	private String privateKey;

	public String getParamJson() {
		return paramJson;
	}

	public String getPrivateKey() {
		return privateKey;
	}

	public void setParamJson(String paramJson) {
		this.paramJson = paramJson;
	}

	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}

}
