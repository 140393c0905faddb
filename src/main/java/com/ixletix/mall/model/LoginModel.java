/*
 * Bundles a session key string with a UserInfoModel; both are null until their setters run, and
 * nothing links the two.
 */
package com.ixletix.mall.model;

/**
 * 
 * 会话sessionid
 *
 */
public class LoginModel {
	private String sessionKey;
	private UserInfoModel user;
	public String getSessionKey() {
		return sessionKey;
	}
	public UserInfoModel getUser() {
		return user;
	}
	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}
	public void setUser(UserInfoModel user) {
		this.user = user;
	}
	
	
}
