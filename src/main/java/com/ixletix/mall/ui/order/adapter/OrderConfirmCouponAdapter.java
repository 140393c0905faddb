/*
 * Lists coupons, each with a selected or unselected icon. Tapping a row flips that model's
 * selected flag and redraws the list. It then reports the new flag and the coupon's worth to the
 * listener set through setListener.
 */
package com.ixletix.mall.ui.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletix.mall.R;
import com.ixletix.mall.model.OrderConfirmCouponModel;
import com.ixletix.mall.ui.common.adapter.BaseListAdapter;
import com.ixletix.mall.util.AppUtils;

public class OrderConfirmCouponAdapter extends BaseListAdapter<OrderConfirmCouponModel> {
	
	/**
	 * Set through setListener. The row click handler calls it with no check, so it has to be set
	 * before any row is tapped.
	 */
	ChangeData changeListener;
	
	public OrderConfirmCouponAdapter(Context context) {
		super(context);
	}

	private void bindView(final OrderConfirmCouponModel model, ViewHolder holder, View convertView) {
		holder.nameText.setText(model.getName());
		// Two decimals, so a worth of 9.9 shows as ¥9.90.
		holder.conditionText.setText("¥" + AppUtils.moneyFormat(model.getWorth()));
		
		if(model.isSelected()) {
			holder.selectorImage.setImageResource(R.drawable.xz);
		} else {
			holder.selectorImage.setImageResource(R.drawable.wxz);
		}
		// The whole row is the tap target. The handler is replaced on each bind so it acts on the
		// model shown now.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag flips before the redraw and the callback, so the new icon shows and
				// refresh gets the new state: true means the coupon has just been chosen.
				model.setIsSelected(!model.isSelected());
				notifyDataSetChanged();
				changeListener.refresh(model.isSelected(), model.getWorth());
			}
		});
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_order_confirm_item3, null);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		bindView(getItem(position), (ViewHolder) convertView.getTag(), convertView);
		return convertView;
		
	}
	
	protected class ViewHolder {
		private TextView nameText;
		private TextView conditionText;
		private ImageView selectorImage;
		
		public ViewHolder(View view) {
			nameText = (TextView) view.findViewById(R.id.order_confirm_coupon_name);
			conditionText = (TextView) view.findViewById(R.id.order_confirm_coupon_condition);
			selectorImage = (ImageView) view.findViewById(R.id.coupon_selector);
		}
	}
	
	public void setListener(ChangeData listener) {
		this.changeListener = listener;
	}
	
	public interface ChangeData {
		public void refresh(boolean selected, double worth);
	}

}
