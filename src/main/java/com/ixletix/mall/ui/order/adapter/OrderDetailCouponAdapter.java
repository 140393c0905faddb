/*
 * Shows the coupons applied to an order, read-only: each row has the coupon name and its worth as
 * a deduction, with no click handling. Rows are reused through a holder kept in the view tag.
 */
package com.ixletix.mall.ui.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixletix.mall.R;
import com.ixletix.mall.model.OrderConfirmCouponModel;
import com.ixletix.mall.ui.common.adapter.BaseListAdapter;
import com.ixletix.mall.util.AppUtils;

public class OrderDetailCouponAdapter extends BaseListAdapter<OrderConfirmCouponModel> {

	public OrderDetailCouponAdapter(Context context) {
		super(context);
	}
	
	private void bindView(OrderConfirmCouponModel model, ViewHolder holder) {
		holder.nameText.setText(model.getName());
		// The text from moneyFormat is filled into the money string resource and a minus sign goes
		// in front, which marks the coupon's worth as an amount taken off.
		holder.priceText.setText("-" + mContext.getString(R.string.money, AppUtils.moneyFormat(model.getWorth())));
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.order_detail_coupon_item, null);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		bindView(getItem(position), (ViewHolder) convertView.getTag());
		return convertView;
	}
	
	protected class ViewHolder {

		private TextView nameText;
		private TextView priceText;
		
		public ViewHolder(View view) {
			nameText = (TextView) view.findViewById(R.id.order_coupon_name);
			priceText = (TextView) view.findViewById(R.id.order_coupon_price);
		}
		
	}

}
