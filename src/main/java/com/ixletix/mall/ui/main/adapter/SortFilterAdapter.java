package com.ixletix.mall.ui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletix.mall.R;
import com.ixletix.mall.logic.http.ImageLoadManager;
import com.ixletix.mall.model.SortModel;
import com.ixletix.mall.ui.common.adapter.BaseListAdapter;

/**
 * 二级分类菜单适配器
 *
 */
public class SortFilterAdapter extends BaseListAdapter<SortModel> {
	
	/**
	 * The icon size and the load size both use this value, which stays 0 until setWidth is called.
	 */
	private int itemWidth;
	
	public SortFilterAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SortItemHolder holder = null;
		// Reuse the holder from a recycled view's tag so the child views are looked up only once
		// per view.
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.second_sort_menu_item, null);
			holder = new SortItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (SortItemHolder) convertView.getTag();
		}
		bindData(holder, getItem(position));
		return convertView;
	}
	
	private void bindData(SortItemHolder holder, SortModel model) {
		holder.nameView.setText(model.getName());
		// The image is requested at itemWidth, the same width the icon was given, so it matches
		// the cell.
		ImageLoadManager.getInstance().loadImage(holder.iconView, model.getImgUrl(), itemWidth, 0);
	}
	
	/**
	 * 设置Item宽度
	 * @param width
	 */
	public void setWidth(int width) {
		this.itemWidth = width;
	}
	
	private class SortItemHolder {
		private ImageView iconView;
		private TextView nameView;
		public SortItemHolder(View convertView) {
			iconView = (ImageView) convertView.findViewById(R.id.icon_img);
			nameView = (TextView) convertView.findViewById(R.id.name_text);
			// The icon is made square when the holder is created, so setWidth must be called
			// before the first getView; existing rows keep their size.
			iconView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));
		}
		
	}

}
