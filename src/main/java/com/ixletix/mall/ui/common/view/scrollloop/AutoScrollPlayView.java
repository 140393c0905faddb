/*
 * Shows a ViewPager that fills this FrameLayout, with one ImageView page per URL built by
 * PlayAdapter, and moves the pages forward with a Handler task that reposts itself.
 * bindAutoScrollPlayViewData installs a fresh adapter over a copy of the list and restarts the
 * timer, and onDetachedFromWindow stops it. The picture size from setWidth is read as each page is
 * built, so call it before binding for it to reach every page.
 */
package com.ixletix.mall.ui.common.view.scrollloop;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixletix.mall.logic.http.ImageLoadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: one page per URL, moving on to the next page every few seconds and back to the
 * first after the last. A tap on a page reports its index.
 */
public class AutoScrollPlayView extends FrameLayout {

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	/**
	 * Delay in milliseconds between page moves, and also before the first move after binding.
	 */
	private static final long INTERVAL = 3000;

	private ViewPager viewPager;
	private List<String> urls = new ArrayList<String>();
	private int imageWidth;
	private int imageHeight;
	private OnItemClickListener onItemClickListener;
	/**
	 * Created on the constructing thread, so scrollTask runs on that thread's looper, normally the
	 * main thread's.
	 */
	private Handler handler = new Handler();

	private Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			// With zero or one page nothing moves, but the task still reposts itself, so the loop
			// runs until it is removed. Example with 4 pages: from page 3, (3 + 1) % 4 gives 0,
			// back to the first.
			if (urls.size() > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % urls.size(), true);
			}
			handler.postDelayed(this, INTERVAL);
		}
	};

	public AutoScrollPlayView(Context context) {
		this(context, null);
	}

	public AutoScrollPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Size of the pictures, used to ask the server for fitting thumbnails; without it the plain URL is loaded. */
	public void setWidth(int width, int height) {
		imageWidth = width;
		imageHeight = height;
	}

	public void bindAutoScrollPlayViewData(List<String> urls) {
		// Copying keeps later changes to the caller's list away from the adapter, whose getCount
		// reads this field.
		this.urls = new ArrayList<String>(urls);
		viewPager.setAdapter(new PlayAdapter());
		// Removing first keeps a second bind from starting a second loop, which would move the
		// pages twice per interval.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, INTERVAL);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the loop so the Handler no longer holds this view. Nothing here restarts it on
		// reattach; only another bind does.
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}

	private class PlayAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// A new ImageView is made for every page the ViewPager asks for, and destroyItem
			// removes it again.
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// A fixed background colour shows until the picture arrives.
			imageView.setBackgroundColor(Color.parseColor("#EEEEEE"));
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						// position is the page's index into urls and is fixed when the page is
						// made.
						onItemClickListener.onItemClick(position);
					}
				}
			});
			// Only the width is tested, so a positive width with a zero height still takes the
			// sized call.
			if (imageWidth > 0) {
				ImageLoadManager.getInstance().loadImage(imageView, urls.get(position), imageWidth, imageHeight, 0);
			} else {
				ImageLoadManager.getInstance().loadImage(imageView, urls.get(position), 0);
			}
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
