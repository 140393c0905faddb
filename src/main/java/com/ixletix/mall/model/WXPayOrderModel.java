/*
 * Holds seven strings for a pay order: app id, nonce, package, partner id, prepay id, signature
 * and timestamp. Each is stored and returned exactly as set.
 */
package com.ixletix.mall.model;

public class WXPayOrderModel {

	private String appid;
	private String noncestr;
	private String npackage;
	private String partnerid;
	private String prepayid;
	/**
	 * The signature is not computed here, so changing any other field after setting it leaves the
	 * stored signature unchanged.
	 */
	private String sign;
	/**
	 * The timestamp is kept as a String, not a number.
	 */
	private String timestamp;

	public String getAppid() {
		return appid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getNpackage() {
		return npackage;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getSign() {
		return sign;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public void setNpackage(String npackage) {
		this.npackage = npackage;
	}

	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}

	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

}
