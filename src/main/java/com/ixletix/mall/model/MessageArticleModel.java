/*
 * Serializable holder for a title, content and creation time, all stored as strings.
 */
package com.ixletix.mall.model;

import java.io.Serializable;

/**
 * 推送信息详细
 *
 */
public class MessageArticleModel implements Serializable{
	private String title;//标题
	private String content;//内容
	/**
	 * createTime is a String, unlike the long timestamps elsewhere in this package, so date
	 * arithmetic needs parsing first.
	 */
	private String createTime;//时间
	public String getContent() {
		return content;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getTitle() {
		return title;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
