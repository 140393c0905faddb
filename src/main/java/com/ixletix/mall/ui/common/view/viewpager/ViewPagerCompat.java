/*
 * A ViewPager subclass that adds no behaviour of its own: both constructors pass straight to
 * ViewPager, and the two-argument one is the one layout inflation calls.
 */
package com.ixletix.mall.ui.common.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ViewPagerCompat extends ViewPager {

	public ViewPagerCompat(Context context) {
		super(context);
	}

	public ViewPagerCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
