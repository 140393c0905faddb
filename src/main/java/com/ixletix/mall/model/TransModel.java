/*
 * Carries three payment values together: the transaction id, the result notify URL and the app id,
 * each null or 0 until set.
 */
package com.ixletix.mall.model;

/**
 * 支付相关信息
 * 
 */
public class TransModel {

	// 交易id
	private long transId;

	// 支付结果通知地址
	private String webNotifyUrl;

	// 微信应用的id
	private String appid;

	public String getAppid() {
		return appid;
	}

	public long getTransId() {
		return transId;
	}

	public String getWebNotifyUrl() {
		return webNotifyUrl;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setTransId(long transId) {
		this.transId = transId;
	}

	public void setWebNotifyUrl(String webNotifyUrl) {
		this.webNotifyUrl = webNotifyUrl;
	}

}
