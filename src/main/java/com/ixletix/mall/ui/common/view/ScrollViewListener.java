/*
 * Callback for MyScrollView. It receives the view and its new and previous scroll offsets in
 * pixels.
 */
package com.ixletix.mall.ui.common.view;

public interface ScrollViewListener {

	void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy);
}
