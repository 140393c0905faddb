/*
 * Serializable holder for one body string, stored and returned unchanged.
 */
package com.ixletix.mall.model;

import java.io.Serializable;

public class AliPayOrderModel implements Serializable {

	private String body;

	public String getBody() {
		return body;
	}
	
	public void setBody(String body) {
		this.body = body;
	}
	
}
