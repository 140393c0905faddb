/*
 * Holds one unread message count, which reads 0 until set.
 */
package com.ixletix.mall.model;

/**
 * 未读消息数
 * 
 */
public class UnReadMsgNumModel {
	// 消息数量
	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
