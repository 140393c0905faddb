/*
 * Keeps the grid from taking focus and measures it with an unbounded height, so it grows to the
 * full height of all its rows.
 */
package com.ixletix.mall.ui.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 自定义GridView
 * 
 */
public class CustomerGridView extends GridView {

	public CustomerGridView(Context context) {
		super(context);
		setFocusable(false);
	}

	public CustomerGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted right by 2 because a measure spec keeps its mode in the top two
		// bits, so this is the largest size that fits alongside AT_MOST.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(   
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));  
	}

}
