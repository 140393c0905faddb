/*
 * Holds process-wide state. onCreate stores the one instance for getInstance, installs the crash
 * handler and creates the shared Volley queue. The session key and the user profile live in shared
 * preferences, and the profile is also cached in memory after it is first read. logout clears both
 * stores and then notifies the logout URI. getInstance returns null until onCreate has run.
 */
package com.ixletix.mall;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.ixletix.mall.model.UserInfoModel;
import com.ixletix.mall.util.Constants;
import com.ixletix.mall.util.CrashHandler;
import com.ixletix.mall.util.SharedPreferenceUtils;

public class MallApplication extends Application {

	private static final String KEY_SESSION = "session_key";

	private static final String KEY_USER_INFO = "user_info";

	private static final String PERSON_BUCKET_NAME = "person";

	private static MallApplication instance;

	private RequestQueue mRequestQueue;

	private UserInfoModel mUserInfo;

	private String mServicePhone;

	public static MallApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else, so code reached from CrashHandler.init or later can use
		// getInstance.
		instance = this;
		CrashHandler.getInstance().init(this);
		mRequestQueue = Volley.newRequestQueue(this);
	}

	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	public void saveSessionKey(String sessionKey) {
		SharedPreferenceUtils.putString(KEY_SESSION, sessionKey, this);
	}

	/**
	 * Empty, never null, when logged out.
	 */
	public String getSessionKey() {
		return SharedPreferenceUtils.getString(KEY_SESSION, "", this);
	}

	public void saveUserInfo(UserInfoModel userInfo) {
		mUserInfo = userInfo;
		// A null profile is stored as an empty string, which getUserInfo treats as no profile and
		// answers with null.
		SharedPreferenceUtils.putString(KEY_USER_INFO, userInfo == null ? "" : JSON.toJSONString(userInfo), this);
	}

	/**
	 * Returns the same instance on every call, so callers' edits show on later reads.
	 */
	public UserInfoModel getUserInfo() {
		// While nothing is cached, each call reads preferences again; once a profile parses, later
		// calls skip the read.
		if (mUserInfo == null) {
			String json = SharedPreferenceUtils.getString(KEY_USER_INFO, "", this);
			if (!TextUtils.isEmpty(json)) {
				mUserInfo = JSON.parseObject(json, UserInfoModel.class);
			}
		}
		return mUserInfo;
	}

	public void logout() {
		saveSessionKey("");
		saveUserInfo(null);
		// Observers of Constants.LOGOUT_URI are told only after both stores are cleared, so they
		// already see an empty session.
		getContentResolver().notifyChange(Constants.LOGOUT_URI, null);
	}

	public void setServicePhone(String servicePhone) {
		mServicePhone = servicePhone;
	}

	public String getServicePhone() {
		return mServicePhone;
	}

	public String getPersonBucketName() {
		return PERSON_BUCKET_NAME;
	}
}
