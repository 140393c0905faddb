/*
 * Pairs a boolean ok flag with a UserInfoModel user. ok stays false and user stays null until they
 * are set.
 */
package com.ixletix.mall.model;

/**
 * @Description 检查登陆状态返回数据实体类
 */
public class CheckSsoModel {

	private UserInfoModel user;
	
	private boolean ok;

	public UserInfoModel getUser() {
		return user;
	}
	
	public boolean isOk() {
		return ok;
	}
	
	public void setOk(boolean ok) {
		this.ok = ok;
	}
	public void setUser(UserInfoModel user) {
		this.user = user;
	}
	
	
}
