/*
 * Shared base for fragments whose layout holds a common title bar: init(v) first binds the bar's
 * left image, title, logo, right image, right button and right text from the inflated view, then
 * hands off to the subclass's initView. The title setters all use those bound fields, so they only
 * work after init has run on a view that contains those ids. The fragment also offers one lazily
 * built loading dialog that is reused across calls, short toasts, screen measurements, and an
 * isHidden flag mirrored from hide and show changes.
 */
package com.ixletix.mall.ui.common;

import android.app.Dialog;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletix.mall.MallApplication;
import com.ixletix.mall.R;

/**
 * Subclasses must supply initView and also the onClick required by the implemented click
 * interface.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	
	public Dialog mLoadingDialog;
	
	public ImageButton mLeftImg;
	
	public TextView mTitle;
	
	private ImageView mLogo;
	
	public ImageButton mRightImg;
	
	public Button mRightBtn;
	
	public TextView mRightText;
	
	/**
	 * Only onHiddenChanged updates this, so it follows hide and show on the fragment, not whether
	 * it is resumed.
	 */
	public boolean isHidden = false;
	
	public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
    }
	
	public int getScreenHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The status bar is subtracted so the result is usable content height; for example, a
		// 1920px display with a 72px bar gives 1848.
		return dm.heightPixels - getStatusBarHeight();
	}
	
	public int getScreenWidth() { 
		DisplayMetrics dm = new DisplayMetrics();  
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	public int getStatusBarHeight() {
		Rect frame = new Rect();
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The visible frame starts just below the status bar, so its top offset equals the bar
		// height.
		return frame.top;
	}
	
	public void init(View v) {
		initTitle(v);
		initView(v);
	}
	
	public void initTitle(View v) {
		mLeftImg = (ImageButton) v.findViewById(R.id.left_img);
		mTitle = (TextView) v.findViewById(R.id.title);
		mLogo = (ImageView) v.findViewById(R.id.logo);
		mRightImg = (ImageButton) v.findViewById(R.id.right_img);
		mRightBtn = (Button) v.findViewById(R.id.right_btn);
		mRightText = (TextView) v.findViewById(R.id.right_text);
	}
	
	public abstract void initView(View v);
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		isHidden = hidden;
	}
	
	public void setLeftImageGone() {
		mLeftImg.setVisibility(View.GONE);
	}

	public void setLeftImageRes(int resId) {
		mLeftImg.setImageResource(resId);
	}
	
	public void setLogoImg(int resId) {
		mLogo.setImageResource(resId);
	}
	
	public void setRightBtnRes(int bgres, int strres, int colorres) {
		setRightBtnRes(bgres, getString(strres), colorres);
	}
	
	/**
	 * The colorres argument is a color resource id resolved through getResources, unlike
	 * setTitleTextColor, which takes a color value directly.
	 */
	public void setRightBtnRes(int bgres, String title, int colorres) {
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setBackgroundResource(bgres);
		mRightBtn.setTextColor(getResources().getColor(colorres));
		mRightBtn.setText(title);
	}
	
	public void setRightImageRes(int resId) {
		mRightImg.setVisibility(View.VISIBLE);
		mRightImg.setImageResource(resId);
	}
	
	public void setRightTextRes(int strres, int colorres) {
		setRightTextRes(getString(strres), colorres);
	}
	
	public void setRightTextRes(String text, int colorres) {
		mRightText.setVisibility(View.VISIBLE);
		mRightText.setTextColor(getResources().getColor(colorres));
		mRightText.setText(text);
	}
	
	public void setTitleContent(int strRes) {
		setTitleContent(getString(strRes));
	}
	
	public void setTitleContent(String title) {
		mTitle.setText(title);
	}
	
	public void setTitleTextColor(int color) {
		mTitle.setTextColor(color);
	}
	
	public void showLoadingDialog() {
		// The dialog is built once and kept, so repeated calls reuse the same dialog and never
		// stack a second one.
		if (mLoadingDialog == null) {
			mLoadingDialog = new Dialog(getActivity(), R.style.loading_dialog);
			mLoadingDialog.setContentView(R.layout.layout_loading);
		}
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}

	public void showToast(int resId) {
		showToast(getString(resId));
	}

	public void showToast(String msg) {
		// Null or empty messages, such as a failure callback with no text, fall back to a fixed
		// default message.
		String mmsg = TextUtils.isEmpty(msg) ? "网络异常" : msg;
		// The toast uses the application's base context instead of getActivity(), so it does not
		// depend on the fragment still being attached.
		Toast.makeText(MallApplication.getInstance().getBaseContext(), mmsg, Toast.LENGTH_SHORT).show();
	}
}
