package com.ixletix.mall.ui.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletix.mall.R;
import com.ixletix.mall.logic.http.ImageLoadManager;
import com.ixletix.mall.model.MainCategoryModel;
import com.ixletix.mall.ui.common.adapter.BaseListAdapter;
import com.ixletix.mall.util.AppUtils;

/**
 * Category cells whose square size comes from setWidth rather than the constructor.
 */
public class CategoryAdapter extends BaseListAdapter<MainCategoryModel> {

	private int itemWidth;
	public CategoryAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = layoutInflater.inflate(R.layout.main_sort_item, null);
			convertView.setTag(new ViewHolder(convertView));
		}
		MainCategoryModel item = getItem(position);
		bindData(item, (ViewHolder)convertView.getTag());
		return convertView;
	}
	
	/**
	 * 绑定数据
	 * @param model
	 * @param holder
	 */
	private void bindData(MainCategoryModel model, ViewHolder holder) {
		holder.nameView.setText(model.getName());
		// The icon is loaded at 40dp converted to pixels, whatever itemWidth is.
		ImageLoadManager.getInstance().loadImage(holder.iconView, model.getImgUrl(), AppUtils.dip2px(mContext, 40), 0);
	}
	
	/**
	 * 设置Item宽度
	 * @param width
	 */
	public void setWidth(int width){
		this.itemWidth = width;
	}
	
	/**
	 * 界面元素承载器
	 *
	 */
	protected class ViewHolder {
		private LinearLayout rootView;
		private ImageView iconView;
		private TextView nameView;
		public ViewHolder(View convertView) {
			rootView = (LinearLayout) convertView.findViewById(R.id.root_view);
			iconView = (ImageView) convertView.findViewById(R.id.sort_img);
			nameView = (TextView) convertView.findViewById(R.id.sort_name_text);
			// The cell is made square at itemWidth when the holder is built, so setWidth must run
			// before the first rows are created; rows made earlier keep their old size.
			rootView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
		}
	}
}
