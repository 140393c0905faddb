/*
 * Holder for a channel id and a channel name, both kept as strings.
 */
package com.ixletix.mall.model;

/**
 * @Description 渠道实体类
 */
public class ChannelModel {
	// 渠道ID
	private String channelId;
	// 渠道名称
	private String channelName;
	
	public String getChannelId() {
		return channelId;
	}
	public String getChannelName() {
		return channelName;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	
	
	/**
	 * For id a and name b this returns "channelId-->a::channelName-->b". An unset field prints as
	 * null.
	 */
	@Override
	public String toString() {
		return    "channelId-->"+channelId+ "::channelName-->"+channelName;
	}
}
