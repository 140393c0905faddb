/*
 * onMeasure and onLayout run the same wrapping walk over the visible children. Measuring sizes
 * each child and records the widest line and the total height. Layout repeats the walk with the
 * final width and places each child. GONE children take no space. A 10dp spacing separates
 * children within a line and separates the lines themselves.
 */
package com.ixletix.mall.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ixletix.mall.util.AppUtils;

/**
 * Lays its children out left to right in their adding order, starting a new line when the next
 * child no longer fits.
 */
public class FlowLayout extends ViewGroup {

	private int spacing;

	public FlowLayout(Context context) {
		super(context);
		spacing = AppUtils.dip2px(context, 10);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacing = AppUtils.dip2px(context, 10);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// In UNSPECIFIED mode there is no width limit, so every child stays on one line.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			// The x > 0 check means a child wider than maxWidth is still placed alone at the start
			// of a line, without leaving an empty line. For example, with maxWidth 300, spacing 10
			// and three 120px children, x goes 0 → 130 → 260, and the third wraps because 260 +
			// 120 > 300.
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			x += w + spacing;
			// x already includes the trailing spacing, so subtracting it gives the right edge of
			// the last child.
			usedWidth = Math.max(usedWidth, x - spacing);
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
				? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
		// The last line's top plus its height plus the vertical padding. resolveSize caps the
		// result at an AT_MOST limit.
		int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Uses the laid-out width rather than the measure-time limit. The two match when the
		// parent keeps the measured width, so lines break as they were measured.
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			child.layout(getPaddingLeft() + x, getPaddingTop() + y,
					getPaddingLeft() + x + w, getPaddingTop() + y + h);
			x += w + spacing;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
