/*
 * Shows a three-page swipeable guide, with a row of dot indicators that follows the selected page,
 * and then hands off to MainActivity. On creation it saves the app version under "version_code" in
 * shared preferences and reads the "city" extra. It then builds the pages and dots before giving
 * the page list to the adapter. currentPage is shared by the page-change listener, updateDots and
 * the fling listener. The guide is left through openMain, which is reached by tapping the entry
 * image (shown only on the last page), by flinging left on the last page, or by pressing Back.
 */
package com.ixletix.mall.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixletix.mall.R;
import com.ixletix.mall.model.CityModel;
import com.ixletix.mall.util.AppUtils;
import com.ixletix.mall.util.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class GuidePageActivity extends Activity {

	private ViewPager pager;
	private ImageView entryImage;
	private LinearLayout dotLayout;
	private List<View> pageViews = new ArrayList<View>();
	private int currentPage = 0;
	private List<ImageView> dotViews = new ArrayList<ImageView>();
	private CityModel city = null;
	private GestureDetector gestureDetector;
	private GuideAdapter adapter;

	/**
	 * Each dot is recorded in dotViews so updateDots can restyle it by page index. Index 0 starts
	 * highlighted because the pager opens on the first page, and every dot except the last (index
	 * 2) gets 30 px of right padding to space it from the next.
	 */
	private View createDot(int index) {
		ImageView view = new ImageView(this);
		view.setImageResource(index == 0 ? R.drawable.dot_hov : R.drawable.dot_nor);
		if(index != 2){
			view.setPadding(0, 0, 30, 0);
		}
		dotViews.add(view);
		return view;
	}

	private void bindViews() {
		pager = (ViewPager) findViewById(R.id.guide_page);
		dotLayout = (LinearLayout) findViewById(R.id.dot_layout);
		entryImage = (ImageView) findViewById(R.id.entry_img);
		entryImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMain();
			}
		});
	}

	/**
	 * Must run after bindViews because it adds dots to dotLayout. The count of 3 must match the
	 * last-page index 2 used by createDot, onPageSelected and onFling.
	 */
	private void addPages() {
		for (int i = 0; i < 3; i++) {
			View pageView = LayoutInflater.from(this).inflate(R.layout.guide_page_item, null);
			switch(i){
			case 0:
				pageView.setBackgroundColor(Color.parseColor("#E84245"));
				break;
			case 1:
				pageView.setBackgroundColor(Color.parseColor("#FFB948"));
				break;
			case 2:
				pageView.setBackgroundColor(Color.parseColor("#45C9C9"));
				break;
			}
			ImageView image = (ImageView) pageView.findViewById(R.id.image);
			// Looks up the drawable by name at runtime, so guide_0 to guide_2 must exist as
			// drawables; getIdentifier returns 0 when a name is not found.
			int resId = getResources().getIdentifier("guide_" + i, "drawable",getPackageName());
			image.setImageResource(resId);
			pageViews.add(pageView);
			dotLayout.addView(createDot(i));
		}
	}

	/**
	 * Resets every dot and then highlights only currentPage. For example, selecting page 1 leaves
	 * dot 1 as the only dot_hov. This relies on dotViews holding exactly one dot per page.
	 */
	private void updateDots() {
		for (int i = 0, len = dotViews.size(); i < len; i++) {
			dotViews.get(i).setImageResource(R.drawable.dot_nor);
		}
		dotViews.get(currentPage).setImageResource(R.drawable.dot_hov);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_guide_page);
		SharedPreferenceUtils.putString("version_code", AppUtils.getAppVersion(this), GuidePageActivity.this);
		city = (CityModel) getIntent().getSerializableExtra("city");
		bindViews();
		addPages();
		// The detector is fed from dispatchTouchEvent rather than from a view listener.
		gestureDetector = new GestureDetector(this, new GestureListener());
		// The adapter takes the list that addPages has just filled, so addPages must run first.
		adapter = new GuideAdapter(pageViews);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(pageChangeListener);
	}
	
	/**
	 * Passes on the city this activity received, which may be null. finish() removes the guide so
	 * Back from the main screen does not return here.
	 */
	private void openMain(){
		Intent intent = new Intent(GuidePageActivity.this, MainActivity.class);
		intent.putExtra("city", city);
		startActivity(intent);
		finish();
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener(){
		public void onPageScrollStateChanged(int index) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int index) {
			currentPage = index;
			updateDots();
			// The entry image is only clickable on the last page; every other page hides it but
			// keeps its layout space.
			if (currentPage == 2) {
				entryImage.setVisibility(View.VISIBLE);
			}else{
				entryImage.setVisibility(View.INVISIBLE);
			}
		}
	};
	
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		//判定用户滑屏事件的发生  
		@Override  
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
			//向左滑动时进入主页
			if(currentPage==2){
				// Fires only on the last page, when horizontal movement exceeds vertical movement
				// and is at least 50 px. Only a right-to-left fling opens the main screen. For
				// example, going from x=400 to x=300 with 20 px of vertical travel gives 100 ≥ 50
				// and 100 > 20, so openMain runs; the same fling to the right returns false.
				if( (Math.abs(e1.getX()-e2.getX())>Math.abs(e1.getY()-e2.getY())) &&  
		                (e1.getX()-e2.getX()<=-50||e1.getX()-e2.getX()>=50)){
			    	if(e1.getX()-e2.getX()>=50){
			    		openMain();
			    		return true;
			    	}
				}	
			}
			return false;  
		}  
	}  

    @Override  
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event goes to the detector before normal dispatch, and its result is ignored, so
		// the pager still receives and scrolls on the same touches.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);  
	}  	

	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back skips the guide into the main screen instead of leaving the app.
		if(keyCode == KeyEvent.KEYCODE_BACK){  
			openMain();
		    return true;  
		}  
		return super.onKeyDown(keyCode, event);  
	}

	/**
	 * Serves the pre-built views. instantiateItem adds a view and returns that same view as its
	 * key, which is why isViewFromObject compares identity. destroyItem only detaches the view
	 * from the container; it stays in the list for reuse.
	 */
	private class GuideAdapter extends PagerAdapter {

		private List<View> pages;

		public GuideAdapter(List<View> pageViews) {
			this.pages = pageViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pages.get(position));
		}

		public int getCount() {
			return pages == null ? 0 : pages.size();
		}

		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pages.get(position), 0);
			return pages.get(position);
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
}
