/*
 * Plain holder for four strings: clientVersion, downloadUrl, mustVersion and updateDes. Versions
 * are kept as text, and nothing here parses or compares them, so deciding which of two versions is
 * newer is left to the caller.
 */
package com.ixletix.mall.model;

/**
 * @Description 客户端版本信息实体类
 */
public class AppVersion {

	private String clientVersion;
	
	private String downloadUrl;
	
	private String mustVersion;
	
	private String updateDes;

	public String getClientVersion() {
		return clientVersion;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getMustVersion() {
		return mustVersion;
	}

	public String getUpdateDes() {
		return updateDes;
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

	public void setUpdateDes(String updateDes) {
		this.updateDes = updateDes;
	}
	
}
