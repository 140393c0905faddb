/*
 * Plain holder for client version data plus an ad image, its link and a target string, all kept as
 * strings. Its first four fields share names and types with AppVersion, but the two classes are
 * unrelated types. A value of one can't be used where the other is expected without copying the
 * fields across.
 */
package com.ixletix.mall.model;

/**
 * @Description 客户端版本信息
 */
public class ClientInfoModel {

	//新版本号
	private String clientVersion;
	
	//必须更新的最低版本号
	private String mustVersion;
	
	//下载地址
	private String downloadUrl;
	
	//更新内容说明
	private String updateDes;
	
	// 广告图片
	private String adImageUrl;
	
	// 广告图片跳转链接
	private String adImageLink;
	
	// 跳转的目标标识
	private String target;

	public String getAdImageLink() {
		return adImageLink;
	}

	public String getAdImageUrl() {
		return adImageUrl;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	/**
	 * mustVersion is returned as stored text. Deciding whether the running client is below it is
	 * left to the caller.
	 */
	public String getMustVersion() {
		return mustVersion;
	}

	public String getTarget() {
		return target;
	}

	public String getUpdateDes() {
		return updateDes;
	}

	public void setAdImageLink(String adImageLink) {
		this.adImageLink = adImageLink;
	}

	public void setAdImageUrl(String adImageUrl) {
		this.adImageUrl = adImageUrl;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setMustVersion(String mustVersion) {
		this.mustVersion = mustVersion;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void setUpdateDes(String updateDes) {
		this.updateDes = updateDes;
	}
	
	
}
