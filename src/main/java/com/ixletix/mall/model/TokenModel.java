/*
 * Holds the three strings of an upload grant: token, url and key. Each is stored and returned
 * unchanged and is null until set.
 */
package com.ixletix.mall.model;

/**
 * 上传图片的服务令牌
 */
public class TokenModel {

	private String token;
	private String url;
	private String key;

	public String getKey() {
		return key;
	}

	public String getToken() {
		return token;
	}

	public String getUrl() {
		return url;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
