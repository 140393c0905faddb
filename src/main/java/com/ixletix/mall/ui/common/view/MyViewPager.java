/*
 * Returns false from touch interception whenever the base class throws IllegalArgumentException.
 */
package com.ixletix.mall.ui.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable pages: a pinch can leave the pager with a pointer index it no longer
 * has, which ViewPager reports as IllegalArgumentException; such an event is not intercepted.
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false leaves the event with the page's child view, so its own gesture
			// continues and the pager does not start a swipe.
			return false;
		}
	}
}
