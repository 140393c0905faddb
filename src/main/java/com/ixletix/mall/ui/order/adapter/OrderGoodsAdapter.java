/*
 * Shows the goods of an order: image, name, both spec factors, quantity and price. Built with an
 * order id, every row opens OrderDetailActivity for that order. The one-argument constructor
 * passes -1, which leaves rows with no tap handler. Rows are reused through a holder kept in the
 * view tag.
 */
package com.ixletix.mall.ui.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletix.mall.R;
import com.ixletix.mall.logic.http.ImageLoadManager;
import com.ixletix.mall.model.ShoppingCartGoodsModel;
import com.ixletix.mall.ui.common.adapter.BaseListAdapter;
import com.ixletix.mall.ui.order.OrderDetailActivity;
import com.ixletix.mall.util.AppUtils;

public class OrderGoodsAdapter extends BaseListAdapter<ShoppingCartGoodsModel> {

	/**
	 * -1 means no order is linked, and rows then get no tap handler.
	 */
	private long orderId;
	private int imageSize;
	
	public OrderGoodsAdapter(Context context) {
		this(context, -1);
		
	}
	
	public OrderGoodsAdapter(Context context, long id) {
		super(context);

		orderId = id;
		// 90 dp converted to pixels; this is the size asked of the image loader.
		imageSize = AppUtils.dip2px(context, 90);
	}
	
	private void bindView(final ShoppingCartGoodsModel model, ViewHolder holder, View convertView) {
		holder.nameText.setText(model.getName());
		// The factors are joined by one space, so "Red" and "XL" give "Red XL".
		holder.specText.setText(model.getPriceFactor1() + " " + model.getPriceFactor2());
		// A quantity of 3 shows as "x3".
		holder.countText.setText("x" + String.valueOf(model.getNum()));
		// A price of zero is shown as "negotiable"
		if (model.getPrice() == 0) {
			holder.priceText.setText("面议");
		} else {
			holder.priceText.setText(mContext.getResources().getString(R.string.money, AppUtils.moneyFormat(model.getPrice())));
		}
		// An empty or null URL shows the rew_03 drawable directly and skips the loader; otherwise
		// the same drawable is passed to the loader.
		if (TextUtils.isEmpty(model.getPicUrl())) {
			holder.iconImage.setImageResource(R.drawable.rew_03);
		} else {
			ImageLoadManager.getInstance().loadImage(holder.iconImage, model.getPicUrl(), imageSize, R.drawable.rew_03);
		}
		
		// orderId is fixed for the adapter, so either every row gets the handler or none does.
		if (orderId != -1) {
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, OrderDetailActivity.class);
					// The id is put as a long under the key "order_id".
					intent.putExtra("order_id", orderId);
					mContext.startActivity(intent);
				}
			});
		}
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.order_status_goods_item, null);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		bindView(getItem(position), (ViewHolder) convertView.getTag(), convertView);
		return convertView;
	}

	protected class ViewHolder {
		
		private ImageView iconImage;
		private TextView nameText;
		private TextView specText;
		private TextView countText;
		private TextView priceText;
		
		public ViewHolder(View view) {
			iconImage = (ImageView) view.findViewById(R.id.good_icon_img);
			nameText = (TextView) view.findViewById(R.id.good_name_text);
			specText = (TextView) view.findViewById(R.id.good_spec_text);
			countText = (TextView) view.findViewById(R.id.good_count_text);
			priceText = (TextView) view.findViewById(R.id.good_price_text);
		}
	}

}
