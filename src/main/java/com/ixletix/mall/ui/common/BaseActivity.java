/*
 * Base for the app's screens. A static list holds every live activity, added in onCreate and
 * removed in onDestroy, so exit can finish them all. Subclasses call init after setContentView to
 * bind the shared title bar, whose back button finishes the screen. They also get a loading dialog
 * built on first use and a toast helper.
 */
package com.ixletix.mall.ui.common;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletix.mall.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Holds a strong reference to each activity from its onCreate until its onDestroy.
	 */
	private static final List<Activity> activities = new ArrayList<Activity>();

	public Dialog mLoadingDialog;

	public ImageButton mLeftImg;

	public TextView mTitle;

	public ImageView mLogo;

	public ImageButton mRightImg;

	public Button mRightBtn;

	public TextView mRightText;

	/**
	 * Finishes every open activity and ends the process (called by CrashHandler).
	 */
	public static void exit() {
		// A copy is iterated, so the list can change during finishing without a
		// ConcurrentModificationException.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		// The process is killed right after finish is requested, so the activities' onDestroy may
		// never run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activities.add(this);
	}

	@Override
	protected void onDestroy() {
		activities.remove(this);
		super.onDestroy();
	}

	/**
	 * Call after setContentView: binds the title bar, then calls initView().
	 */
	public void init() {
		initTitle();
		initView();
	}

	private void initTitle() {
		mLeftImg = (ImageButton) findViewById(R.id.left_img);
		mTitle = (TextView) findViewById(R.id.title);
		mLogo = (ImageView) findViewById(R.id.logo);
		mRightImg = (ImageButton) findViewById(R.id.right_img);
		mRightBtn = (Button) findViewById(R.id.right_btn);
		mRightText = (TextView) findViewById(R.id.right_text);
		// A layout may lack a back button, and any of the title fields may stay null.
		// setTitleContent needs a layout that has R.id.title.
		if (mLeftImg != null) {
			mLeftImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	public abstract void initView();

	public void setTitleContent(int strRes) {
		setTitleContent(getString(strRes));
	}

	public void setTitleContent(String title) {
		mTitle.setText(title);
	}

	public void showLoadingDialog() {
		// The dialog is built once per activity and reused. The isShowing checks keep repeated
		// show calls from stacking and make extra dismiss calls do nothing.
		if (mLoadingDialog == null) {
			mLoadingDialog = new Dialog(this, R.style.loading_dialog);
			mLoadingDialog.setContentView(R.layout.layout_loading);
		}
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}

	public void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	public void showToast(int resId) {
		showToast(getString(resId));
	}

	public void showToast(String msg) {
		// A null or empty message falls back to a fixed default text, so a failed request with no
		// server message still shows a toast.
		String mmsg = TextUtils.isEmpty(msg) ? "网络异常" : msg;
		Toast.makeText(this, mmsg, Toast.LENGTH_SHORT).show();
	}
}
