/*
 * Picks the first screen at launch by comparing the version saved in preferences with the app's
 * current version. It then finishes itself, so pressing back never returns here.
 */
package com.ixletix.mall.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixletix.mall.util.AppUtils;
import com.ixletix.mall.util.SharedPreferenceUtils;

/**
 * Launcher: shows the guide on the first run and after an upgrade, otherwise opens the main screen.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String savedVersion = SharedPreferenceUtils.getString("version_code", "", this);
		// An empty saved value, as on a first run, never equals the current version, so the guide
		// opens. Nothing here saves the version; it is only read.
		Class<?> next = savedVersion.equals(AppUtils.getAppVersion(this)) ? MainActivity.class : GuidePageActivity.class;
		startActivity(new Intent(this, next));
		finish();
	}
}
