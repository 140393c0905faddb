package com.ixletix.mall.ui.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixletix.mall.R;
import com.ixletix.mall.logic.http.ImageLoadManager;
import com.ixletix.mall.model.SuggestProductModel;
import com.ixletix.mall.ui.common.adapter.BaseListAdapter;

/**
 * 首页推荐商品Adapter
 *
 */
public class SecondSuggestProductAdapter extends BaseListAdapter<SuggestProductModel> {

	/**
	 * Cells in a MainGoodsAdapter suggestion grid show only a picture, at a width and height fixed
	 * per adapter instance.
	 */
	private int imageWidth;
	private int imageHeight;
	public SecondSuggestProductAdapter(Context context, int width, int height) {
		super(context);
		this.imageWidth = width;
		this.imageHeight = height;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflate and tag a holder only for a new cell; recycled cells reuse the holder stored in
		// their tag.
		if (null == convertView) {
			convertView = layoutInflater.inflate(R.layout.second_suggest_product_item, null);
			convertView.setTag(new ViewHolder(convertView));
		}
		SuggestProductModel item = getItem(position);
		bindData(item, (ViewHolder)convertView.getTag());
		return convertView;
	}
	
	/**
	 * 绑定数据
	 * @param model
	 * @param holder
	 */
	private void bindData(SuggestProductModel model, ViewHolder holder) {
		ImageLoadManager.getInstance().loadImage(holder.iconView, model.getPicUrl(), imageWidth, imageHeight, 0);
	}
	
	/**
	 * 界面元素承载器
	 *
	 */
	protected class ViewHolder {
		private ImageView iconView;
		public ViewHolder(View convertView) {
			iconView = (ImageView) convertView.findViewById(R.id.icon_img);
			// The minimum size is set once per holder, so a cell keeps this size before its
			// picture loads.
			iconView.setMinimumWidth(imageWidth);
			iconView.setMinimumHeight(imageHeight);
		}
	}
}
