/*
 * Three coupon tabs (not used, used, out of date) are pages of a ViewPager, each a CouponFragment
 * created with its Constants value. The selected state of the three tab labels follows the pager.
 * Tapping a label moves the pager, and the pager's page-selected callback updates the labels, so
 * both paths meet in selectTab.
 */
package com.ixletix.mall.ui.me;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixletix.mall.R;
import com.ixletix.mall.ui.common.BaseActivity;
import com.ixletix.mall.ui.order.adapter.MyFragmentPagerAdapter;
import com.ixletix.mall.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class CouponListActivity extends BaseActivity {
    private TextView notUseText;
    private TextView hasUseText;
    private TextView outOfDateText;
    
    private ViewPager viewPager;
    
    /**
     * Pager position i shows the coupons for tabIndices[i]. selectTab and onClick work with
     * positions 0 to 2, not with these values.
     */
    private final int[] tabIndices = new int[]{Constants.COUPON_NOT_USE, Constants.COUPON_HAS_USE, Constants.COUPON_OUT_OF_DATE};
    /**
     * Starts at -1 so the first selectTab(0) from onCreate is not skipped by the equality check.
     */
    private int currentTab = -1;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_list);
		init();
		
		setTitleContent("我的优惠券");
		
		setupPager();
		// Marks the first label as selected at start, since the pager's page-selected callback is
		// not invoked for the initial page here.
		selectTab(0);
	}
	
	private void setupPager(){
        List<Fragment> fragments = new ArrayList<Fragment>();
        for(int tabIndex : tabIndices)
        	fragments.add(createFragment(tabIndex));
        
        MyFragmentPagerAdapter fragmentPagerAdapter = new MyFragmentPagerAdapter(
        		getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentPagerAdapter);
	}
	
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int index) {
			selectTab(index);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	
	/**
	 * Clears all three labels, then selects the one for this position. A position outside 0 to 2
	 * leaves none selected.
	 */
	private void selectTab(int tabIndex){
		if(tabIndex == currentTab) return;
		
		currentTab = tabIndex;
		
		notUseText.setSelected(false);
		hasUseText.setSelected(false);
		outOfDateText.setSelected(false);
		switch (tabIndex) {
		case 0:
			notUseText.setSelected(true);
			break;
		case 1:
			hasUseText.setSelected(true);
			break;
		case 2:
			outOfDateText.setSelected(true);
			break;
		default:
			break;
		}
	}
	
	private void switchTab(int tabIndex){
		if(tabIndex == currentTab) return;
		
		// Only moves the pager. The label update arrives through onPageSelected, which calls
		// selectTab with the new position.
		viewPager.setCurrentItem(tabIndex, true);
	}
	
	private CouponFragment createFragment(int tabIndex){
		CouponFragment fragment = new CouponFragment();
		
		Bundle bundle = new Bundle();
		// Receives a Constants value from tabIndices, despite the parameter name, and
		// CouponFragment reads it back under the same key.
		bundle.putInt("coupon_index", tabIndex);
		fragment.setArguments(bundle);
		
		return fragment;
	}
	    
	@Override
	public void initView() {
		notUseText = (TextView) findViewById(R.id.not_use_text);
		hasUseText = (TextView) findViewById(R.id.has_use_text);
		outOfDateText = (TextView) findViewById(R.id.out_of_date_text);
		
		viewPager = (ViewPager) findViewById(R.id.mViewPager);
		
		viewPager.setOnPageChangeListener(pageChangeListener);
	}
    
	@Override
	public void onClick(View v) {
		int tabIndex = -1;
		switch (v.getId()) {
		case R.id.not_use_text:
			tabIndex = 0;
			break;
		case R.id.has_use_text:
			tabIndex = 1;
			break;
		case R.id.out_of_date_text:
			tabIndex = 2;
			break;
		default:
			break;
		}
		
		// Only the three tab labels map to a position. Clicks on any other view are ignored.
		if(tabIndex != -1){
			switchTab(tabIndex);
		}
	}
}
