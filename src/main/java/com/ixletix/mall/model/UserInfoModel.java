/*
 * Holds a user's basic account data: id, display name, phone, group, account name, head picture,
 * mobile and account status. It is Serializable and only stores values.
 */
package com.ixletix.mall.model;

import java.io.Serializable;

/**
 * 用户信息
 * 
 */
public class UserInfoModel implements Serializable {

	private long usrId;
	private String name;
	/**
	 * phone and usrMobile below are two separate fields, each set on its own; neither is filled
	 * from the other.
	 */
	private String phone;
	private long groupId;
	private String usrAccount;
	private String headPicUrl;

	private String usrMobile;
	/**
	 * Status is a bare int with no fixed set of values here; it reads 0 until set.
	 */
	private int status;// 账号状态

	public long getGroupId() {
		return groupId;
	}

	public String getHeadPicUrl() {
		return headPicUrl;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public int getStatus() {
		return status;
	}

	public String getUsrAccount() {
		return usrAccount;
	}

	public long getUsrId() {
		return usrId;
	}

	public String getUsrMobile() {
		return usrMobile;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public void setHeadPicUrl(String headPicUrl) {
		this.headPicUrl = headPicUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUsrAccount(String usrAccount) {
		this.usrAccount = usrAccount;
	}

	public void setUsrId(long usrId) {
		this.usrId = usrId;
	}

	public void setUsrMobile(String usrMobile) {
		this.usrMobile = usrMobile;
	}

}
