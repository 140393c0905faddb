package com.ixletix.mall.ui.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletix.mall.R;
import com.ixletix.mall.logic.http.ImageLoadManager;
import com.ixletix.mall.model.GoodsModel;
import com.ixletix.mall.ui.common.adapter.BaseListAdapter;
import com.ixletix.mall.util.AppUtils;

public class GoodsAdapter extends BaseListAdapter<GoodsModel> {
	
	private int imageSize;
	public GoodsAdapter(Context context) {
		super(context);
		// The thumbnail size is 85dp converted to pixels, so it follows the screen density.
		imageSize = AppUtils.dip2px(context, 85);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = layoutInflater.inflate(R.layout.goods_item, null);
			convertView.setTag(new ViewHolder(convertView));
		}
		GoodsModel item = getItem(position);
		bindData(item, (ViewHolder)convertView.getTag());
		return convertView;
	}
	
	/**
	 * 绑定数据
	 * @param model
	 * @param holder
	 */
	private void bindData(GoodsModel model, ViewHolder holder) {
		// A null item leaves a recycled row showing its previous goods.
		if (null != model) {
			if (!TextUtils.isEmpty(model.getFirstPicUrl())) {
				// rew_03 is passed to the loader here and is also used directly below when there
				// is no URL, so both cases can show the same picture.
				ImageLoadManager.getInstance().loadImage(holder.iconView, model.getFirstPicUrl(), imageSize, R.drawable.rew_03);
			} else {
				holder.iconView.setImageResource(R.drawable.rew_03);
			}
			holder.nameView.setText(model.getName());
			// The price is formatted by AppUtils.moneyFormat and placed into the money string
			// resource.
			holder.priceView.setText(mContext.getString(R.string.money, AppUtils.moneyFormat(model.getPrice())));
		}
	}
	
	/**
	 * 界面元素承载器
	 *
	 */
	protected class ViewHolder {
		private ImageView iconView;
		private TextView nameView;
		private TextView priceView;
		public ViewHolder(View convertView) {
			iconView = (ImageView) convertView.findViewById(R.id.goods_icon_img);
			nameView = (TextView) convertView.findViewById(R.id.goods_name_text);
			priceView = (TextView) convertView.findViewById(R.id.goods_price_text);
		}
	}
}
