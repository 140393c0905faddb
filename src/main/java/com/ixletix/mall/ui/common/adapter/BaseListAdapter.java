/*
 * List adapter base that holds the items and answers count and position lookups, leaving only row
 * view creation to subclasses. Both setDataList and appendList call notifyDataSetChanged so the
 * attached list redraws.
 */
package com.ixletix.mall.ui.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

	private List<T> mData = new ArrayList<T>();

	public LayoutInflater layoutInflater;

	protected Context mContext;

	public BaseListAdapter(Context context) {
		mContext = context;
		layoutInflater = LayoutInflater.from(context);
	}
	
	public void appendList(List<T> list) {
		if (mData == null) {
			mData = new ArrayList<T>();
		}
		// The list passed in must be non-null, or addAll throws a NullPointerException.
		mData.addAll(list);
		notifyDataSetChanged();
	}

	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	public List<T> getData() {
		return mData;
	}

	public T getItem(int position) {
		// Positions past the end return null instead of throwing.
		return position < getCount() ? mData.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public abstract View getView(int position, View convertView, ViewGroup parent);

	public void setDataList(List<T> list) {
		// A null list is replaced by an empty one, so getCount gives 0 rather than failing.
		if (list == null) {
			mData = new ArrayList<T>();
		} else {
			// The caller's list is kept by reference, so later edits to it change what the adapter
			// shows without a refresh until notifyDataSetChanged runs.
			this.mData = list;
		}
		notifyDataSetChanged();
	}

}
