/*
 * Pages through a list of fragments. The count is the list size, or 0 when the list is null.
 * getItem returns null for a null list or for an index at or past the end.
 */
package com.ixletix.mall.ui.order.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import java.util.List;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments = null;
	
	public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		
		super(fm);
		this.fragments = fragments;
		
	}

	@Override
	public int getCount() {
		return fragments != null && fragments.size() > 0 ? fragments.size() : 0;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments != null && position < fragments.size() ? fragments.get(position) : null;
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page reports POSITION_NONE, so notifyDataSetChanged makes the pager remove its
		// current pages and ask for them again.
		return PagerAdapter.POSITION_NONE;
	}
}
