/*
 * Wraps a MyScrollView for PullToRefreshBase and decides the pull edges from its vertical scroll
 * offset, measured against the height of its first child.
 */
package com.ixletix.mall.ui.common.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ixletix.mall.ui.common.view.MyScrollView;

/**
 * Pull-to-refresh around a MyScrollView, which holds the views declared inside this one in XML.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<MyScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected MyScrollView createRefreshableView(Context context) {
		return new MyScrollView(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		// Only the very top counts: any scroll offset above 0 means not ready.
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		MyScrollView scrollView = getRefreshableView();
		View child = scrollView.getChildAt(0);
		// No child counts as at the bottom. Example: content 2000 px tall in an 800 px view is at
		// the bottom once scrollY reaches 1200. Content shorter than the view gives a negative
		// limit, so it is always at the bottom.
		return child == null || scrollView.getScrollY() >= child.getHeight() - scrollView.getHeight();
	}
}
