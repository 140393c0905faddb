/*
 * List adapter for coupons. Rows alternate between two color themes by position. Each row shows
 * the worth, the minimum spend, the name and a validity range built from the begin and end times.
 * getView reuses rows through a view holder and delegates all text and colour setting to bindItem.
 */
package com.ixletix.mall.ui.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletix.mall.R;
import com.ixletix.mall.model.CouponModel;
import com.ixletix.mall.ui.common.adapter.BaseListAdapter;
import com.ixletix.mall.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CouponItemAdapter extends BaseListAdapter<CouponModel> {

	private SimpleDateFormat dateFormat;
	
	public CouponItemAdapter(Context context) {
		super(context);
		// One formatter per adapter, reused for every row's begin and end dates.
		dateFormat = new SimpleDateFormat("yyyy.MM.dd");
	}

	private void bindItem(int position, CouponItemAdapter.ViewHolder holder) {
		// Even positions (0, 2, …) use the yellow background and coupon1 color, odd positions the
		// blue background and coupon2. Every recycled row gets all three set again, so colours
		// from a row's earlier position never carry over.
		holder.rootLayout.setBackgroundResource(position % 2 == 0 ? R.drawable.coupon_yellow : R.drawable.coupon_blue);
		holder.nameText.setTextColor(position % 2 == 0 ? mContext.getResources().getColor(R.color.coupon1) : mContext.getResources().getColor(R.color.coupon2));
		holder.timeText.setTextColor(position % 2 == 0 ? mContext.getResources().getColor(R.color.coupon1):mContext.getResources().getColor(R.color.coupon2));

		CouponModel model = getItem(position);
		holder.amountText.setText(String.valueOf(model.getWorth()));
		// The minimum spend goes through AppUtils.moneyFormat, then into the coupon_use format
		// string.
		holder.fullAmountText.setText(mContext.getString(R.string.coupon_use, AppUtils.moneyFormat(model.getFullAmount())));
		holder.nameText.setText(model.getName());
		// Begin and end times are read as epoch milliseconds and both go through the same
		// "yyyy.MM.dd" formatter into the valid_time format string.
		holder.timeText.setText(mContext.getString(R.string.valid_time, dateFormat.format(new Date(model.getUseBeginTime())), dateFormat.format(new Date(model.getUseEndTime()))));

	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.coupon_fragment_listview_item, null);
			// The holder looks up its views once per inflated row and is read back from the tag on
			// reuse.
			view.setTag(new ViewHolder(view));
		}
		bindItem(position,(CouponItemAdapter.ViewHolder) view.getTag());
		return view;
	}

	protected class ViewHolder {

		private LinearLayout rootLayout;
		private TextView amountText;
		private TextView fullAmountText;
		private TextView nameText;
		private TextView timeText;

		public ViewHolder(View view) {
			rootLayout = (LinearLayout) view.findViewById(R.id.root_layout);
			amountText = (TextView) view.findViewById(R.id.amount_text);
			fullAmountText = (TextView)view.findViewById(R.id.full_amount_text);
			nameText = (TextView) view.findViewById(R.id.name_text);
			timeText = (TextView) view.findViewById(R.id.time_text);
		}

	}
}
