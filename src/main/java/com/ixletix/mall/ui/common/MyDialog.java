/*
 * Dialog base that stretches its window to the full screen width and wraps its height. The decor
 * view is inset on the left and right by a margin given in dp, so subclasses only need to set
 * their content.
 */
package com.ixletix.mall.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ixletix.mall.util.AppUtils;

public class MyDialog extends Dialog {

	/**
	 * This is the default horizontal inset in dp, used by the two shorter constructors.
	 */
	private final int mPadding = 20;
	
	public MyDialog(Context context) {
		super(context);
		setupWindow(mPadding);
	}
	
	public MyDialog(Context context, int theme) {
		super(context, theme);
		setupWindow(mPadding);
	}
    
    public MyDialog(Context context, int theme, int margin) {
        super(context, theme);
        setupWindow(margin);
    }
    
    private void setupWindow(int margin) {
    	Window window = getWindow();
    	View decorView = window.getDecorView();
    	// The margin is converted from dp to pixels so the inset keeps the same physical size
    	// across screen densities.
    	decorView.setPadding(AppUtils.dip2px(getContext(), margin), 0, AppUtils.dip2px(getContext(), margin), 0);
    	WindowManager.LayoutParams params = window.getAttributes();
    	params.width = ViewGroup.LayoutParams.MATCH_PARENT;
    	params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    	window.setAttributes(params);
    }
}
