package com.ixletix.mall.ui.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletix.mall.R;
import com.ixletix.mall.logic.http.ImageLoadManager;
import com.ixletix.mall.model.SuggestProductModel;
import com.ixletix.mall.ui.common.adapter.BaseListAdapter;
import com.ixletix.mall.util.AppUtils;

/**
 * 首页推荐商品Adapter
 *
 */
public class FirstSuggestProductAdapter extends BaseListAdapter<SuggestProductModel> {

	/**
	 * The constructor always overwrites this 200, so only the size passed in takes effect.
	 */
	private int imageSize = 200;
	public FirstSuggestProductAdapter(Context context, int imageSize) {
		super(context);
		this.imageSize = imageSize;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = layoutInflater.inflate(R.layout.first_suggest_good_item, null);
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
		// A null item leaves a recycled row showing whatever it last displayed.
		if (null != model) {
			// With a null or empty picture URL, rew_03 is shown directly and no load is requested,
			// which also replaces a recycled row's old picture.
			if (!TextUtils.isEmpty(model.getPicUrl())) {
				ImageLoadManager.getInstance().loadImage(holder.iconView, model.getPicUrl(), imageSize,0);
			} else {
				holder.iconView.setImageResource(R.drawable.rew_03);
			}
			holder.nameView.setText(model.getName());
			// The price goes through AppUtils.moneyFormat and is then placed into the money string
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
			iconView = (ImageView) convertView.findViewById(R.id.good_icon_img);
			nameView = (TextView) convertView.findViewById(R.id.good_name_text);
			priceView = (TextView) convertView.findViewById(R.id.good_price_text);
			// Keeps the cell at least imageSize square before the picture arrives.
			iconView.setMinimumWidth(imageSize);
			iconView.setMinimumHeight(imageSize);
		}
	}
}
