/*
 * Supplies PullToRefreshBase with a ListView to wrap and answers its two edge checks from the
 * list's scroll state: whether the list sits at its top or at its bottom. The list is built once
 * in createRefreshableView, and setAdapter and setOnItemClickListener pass straight through to it,
 * so callers never touch the ListView directly.
 */
package com.ixletix.mall.ui.common.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView. The list keeps an empty header row, so item positions
 * reported to click listeners start at 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView listView = new ListView(context);
		// The header is an empty, non-selectable View, so it takes no taps. Because it holds
		// position 0, the adapter's first item is position 1 and getCount() is one more than the
		// adapter's size.
		listView.addHeaderView(new View(context), null, false);
		listView.setHeaderDividersEnabled(false);
		return listView;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		// An empty list counts as at the top; otherwise position 0 (the header) must be on screen
		// with its top not above the top padding.
		return listView.getChildCount() == 0 || (listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		if (listView.getChildCount() == 0) {
			return true;
		}
		View last = listView.getChildAt(listView.getChildCount() - 1);
		// getCount() includes the header: with 10 items it is 11, so the last position checked is
		// 10. The last child must also end inside the bottom padding.
		return listView.getLastVisiblePosition() == listView.getCount() - 1
				&& last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}
}
