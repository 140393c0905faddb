/*
 * Pull-to-refresh container. The constructor adds a header text hidden above by a negative top
 * margin, the subclass's refreshable view filling the remaining height, and a footer text hidden
 * below by a negative bottom margin. onInterceptTouchEvent decides when a vertical drag belongs to
 * this layout. onTouchEvent turns the drag into scroll offsets of the whole layout through pull.
 * release either snaps back or starts a refresh and calls the listener. While a refresh runs, both
 * touch methods return false until onRefreshComplete.
 */
package com.ixletix.mall.ui.common.view.refresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletix.mall.util.AppUtils;

/**
 * A header text, the refreshable view and a footer text in a vertical LinearLayout. Dragging the
 * refreshable view down at its top (or, in Mode.BOTH, up at its bottom) past the header's height
 * starts a refresh, which lasts until onRefreshComplete. Views declared inside this layout in XML
 * go into the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		/** Only pulling down at the top refreshes. */
		PULL_FROM_START,
		/** Pulling up at the bottom also refreshes (loads more). */
		BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnHeaderScrollListener {
		/** Negative while the header is pulled into view, 0 when it is hidden again. */
		void onHeaderScroll(int headerHeight);
	}

	/**
	 * The content moves half as far as the finger, so a 300px drag scrolls by 150.
	 */
	private static final float FRICTION = 2f;

	private T mRefreshableView;
	private TextView mHeaderText;
	private TextView mFooterText;
	/**
	 * 50dp in pixels. It is the height of the header and footer and the pull distance that starts
	 * a refresh.
	 */
	private int mLoadingHeight;
	private int mTouchSlop;
	private float mInitialY;
	private boolean mBeingDragged;
	/**
	 * Direction of the current drag. It is set when the drag is recognized and read by pull and
	 * release.
	 */
	private boolean mPullFromStart;
	private boolean mRefreshing;
	private Mode mMode = Mode.PULL_FROM_START;

	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private OnHeaderScrollListener mOnHeaderScrollListener;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLoadingHeight = AppUtils.dip2px(context, 50);

		mHeaderText = createLoadingText(context, "下拉刷新");
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight);
		headerParams.topMargin = -mLoadingHeight;
		// super.addView bypasses the override below, which would otherwise put the header inside
		// the refreshable view. Index -1 appends.
		super.addView(mHeaderText, -1, headerParams);

		// Runs inside this constructor, before the subclass's own field initializers, so
		// createRefreshableView must not rely on them.
		mRefreshableView = createRefreshableView(context);
		// The header and footer take no net height because of their margins, so height 0 with
		// weight 1 makes this view fill the layout.
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		mFooterText = createLoadingText(context, "上拉加载更多");
		LayoutParams footerParams = new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight);
		footerParams.bottomMargin = -mLoadingHeight;
		super.addView(mFooterText, -1, footerParams);
	}

	private TextView createLoadingText(Context context, String text) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(14);
		textView.setTextColor(Color.GRAY);
		textView.setText(text);
		return textView;
	}

	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		// Setting either kind of listener clears the other, so only one is ever called.
		mOnRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public void setOnHeaderScrollListener(OnHeaderScrollListener listener) {
		mOnHeaderScrollListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeaderText.setText("下拉刷新");
		mFooterText.setText("上拉加载更多");
		// Scroll 0 hides the header and footer again and reports 0 to the header listener.
		scrollHeader(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// During a refresh no drag is recognized, so touches reach the children.
		if (mRefreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialY = event.getY();
				mBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = event.getY() - mInitialY;
				// A downward drag is tested first. It must pass the touch slop while the subclass
				// reports the start reached. An upward drag counts only in Mode.BOTH.
				if (dy > mTouchSlop && isReadyForPullStart()) {
					mBeingDragged = true;
					mPullFromStart = true;
				} else if (dy < -mTouchSlop && mMode == Mode.BOTH && isReadyForPullEnd()) {
					mBeingDragged = true;
					mPullFromStart = false;
				}
				break;
		}
		// Once this is true, the parent takes over the gesture and later moves arrive in
		// onTouchEvent.
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mRefreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// ACTION_DOWN arrives here only when no child took it. This records the start y,
				// and returning true keeps the rest of the gesture coming here.
				onInterceptTouchEvent(event);
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!mBeingDragged) {
					// Moves made before a drag is recognized go through the same test as
					// interception.
					onInterceptTouchEvent(event);
				}
				if (mBeingDragged) {
					pull(event.getY() - mInitialY);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mBeingDragged) {
					mBeingDragged = false;
					release();
				}
				return true;
		}
		return false;
	}

	private void pull(float dy) {
		// For example, a 160px downward drag gives -80. With mLoadingHeight at 100, that is not
		// past the threshold, so the header keeps its idle label.
		int scroll = (int) (-dy / FRICTION);
		// Clamps the offset to the drag's direction, so a pull from the start can never scroll the
		// footer into view, and the other way round.
		scroll = mPullFromStart ? Math.min(0, scroll) : Math.max(0, scroll);
		boolean past = Math.abs(scroll) >= mLoadingHeight;
		if (mPullFromStart) {
			mHeaderText.setText(past ? "松开刷新" : "下拉刷新");
		} else {
			mFooterText.setText(past ? "松开加载更多" : "上拉加载更多");
		}
		scrollHeader(scroll);
	}

	private void release() {
		// getScrollY holds the last offset set by pull. If it falls short of the threshold, the
		// layout snaps back and no refresh starts.
		if (Math.abs(getScrollY()) < mLoadingHeight) {
			scrollHeader(0);
			return;
		}
		mRefreshing = true;
		if (mPullFromStart) {
			mHeaderText.setText("正在刷新...");
			// Holds the header at exactly its height while refreshing.
			scrollHeader(-mLoadingHeight);
		} else {
			mFooterText.setText("正在加载...");
			scrollHeader(mLoadingHeight);
		}
		// OnRefreshListener gets both directions through one method; OnRefreshListener2 gets a
		// separate method for each.
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mPullFromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	private void scrollHeader(int y) {
		// scrollTo moves the whole layout's content at once, with no animation. Negative y brings
		// the header in from above.
		scrollTo(0, y);
		if (mOnHeaderScrollListener != null) {
			// During a pull from the end, the listener receives positive offsets as well.
			mOnHeaderScrollListener.onHeaderScroll(y);
		}
	}
}
