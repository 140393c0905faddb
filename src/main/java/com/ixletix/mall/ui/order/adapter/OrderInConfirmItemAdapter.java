/*
 * Adapter for the order-confirmation list of goods. Its rows are inflated from
 * order_in_confirm_list_item, and their holder gathers a shop name, nested goods and coupon lists,
 * a remark field, carriage texts and a coupon layout. It also holds a freight value and a
 * coupon-change listener, both set from outside. It builds the string lists used to place an
 * order: getOrderInfo returns four and getBuyNowOrderInfo returns eight, each in a fixed order.
 */
package com.ixletix.mall.ui.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletix.mall.R;
import com.ixletix.mall.model.ShoppingCartGoodsModel;
import com.ixletix.mall.ui.common.adapter.BaseListAdapter;
import com.ixletix.mall.ui.main.view.CustomerListView;

import java.util.ArrayList;
import java.util.List;

public class OrderInConfirmItemAdapter extends BaseListAdapter<ShoppingCartGoodsModel> {
	private double freight;
	private OrderConfirmCouponAdapter.ChangeData changeListener;

	public OrderInConfirmItemAdapter(Context context) {
		super(context);
	}

	private void bindView(final ShoppingCartGoodsModel model,
			ViewHolder holder) {

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.order_in_confirm_list_item, null);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		bindView(getItem(position), (ViewHolder) convertView.getTag());
		return convertView;
	}

	protected class ViewHolder {

		private TextView shopNameText;
		private CustomerListView goodsList;
		private CustomerListView couponList;
		private EditText remarkEdit;
		private TextView noCarriageText;
		private TextView carriageText;
		private LinearLayout couponLayout;

		public ViewHolder(View view) {
			shopNameText = (TextView) view.findViewById(R.id.order_shop_name);
			goodsList = (CustomerListView) view.findViewById(R.id.order_goods_listview);
			couponList = (CustomerListView) view.findViewById(R.id.order_shop_coupon);
			remarkEdit = (EditText) view.findViewById(R.id.order_remark);
			noCarriageText = (TextView) view.findViewById(R.id.no_carriage_condition);
			carriageText = (TextView) view.findViewById(R.id.carriage_text);
			couponLayout = (LinearLayout) view.findViewById(R.id.coupon_layout);
		}

	}
	
	public String getSelectedGoods() {
		StringBuffer selectedGoods =  new StringBuffer();
		for(ShoppingCartGoodsModel info : getData()) {
			
		}
		return selectedGoods.toString();
	}
	
	public void setFreight(double freight) {
		this.freight = freight;
	}
	
	/**
	 * The four entries come back in this order: goods, remark, shop ids, coupon ids. This is not
	 * the order in which the buffers are declared, so read them by the order of the add calls.
	 */
	public List<String> getOrderInfo() {
		List<String> list = new ArrayList<String>();
		StringBuffer goods = new StringBuffer();
		StringBuffer shopId = new StringBuffer();
		StringBuffer remark = new StringBuffer();
		StringBuffer couponIds = new StringBuffer();
		
		// Values of successive items are separated by a backtick
		for(ShoppingCartGoodsModel m : getData()) {
			// The goods buffer alone decides whether a backtick is needed. All four buffers then
			// get it together, so they stay aligned item for item.
			if (goods.toString().length() > 0) {
				goods.append("`");
				shopId.append("`");
				remark.append("`");
				couponIds.append("`");
			}
		}
		list.add(goods.toString());
		list.add(remark.toString());
		list.add(shopId.toString());
		list.add(couponIds.toString());
		
		return list;
	}
	
	/**
	 * The eight entries come back in this order: goods, coupon info, coupon ids, cart ids, shop
	 * ids, price, remark, delivery fee.
	 */
	public List<String> getBuyNowOrderInfo() {
		List<String> list = new ArrayList<String>();
		StringBuffer goods = new StringBuffer();
		StringBuffer cartIds = new StringBuffer();
		StringBuffer shopId = new StringBuffer();
		StringBuffer price = new StringBuffer();
		StringBuffer couponInfo = new StringBuffer();
		StringBuffer couponIds = new StringBuffer();
		StringBuffer remark = new StringBuffer();
		StringBuffer deliveryFee = new StringBuffer();
		
		// Values of successive items are separated by a backtick
		for (ShoppingCartGoodsModel model : getData()) {
			// As in getOrderInfo, the goods buffer decides the separator. It is added to every
			// buffer except couponInfo.
			if (goods.toString().length() > 0) {
				goods.append("`");
				cartIds.append("`");
				shopId.append("`");
				price.append("`");
				couponIds.append("`");
				remark.append("`");
				deliveryFee.append("`");
			}
		}
		list.add(goods.toString());
		list.add(couponInfo.toString());
		list.add(couponIds.toString());
		list.add(cartIds.toString());
		list.add(shopId.toString());
		list.add(price.toString());
		list.add(remark.toString());
		list.add(deliveryFee.toString());
		
		return list;
	}
	
	public void setListener(OrderConfirmCouponAdapter.ChangeData listener) {
		this.changeListener = listener;
	}

}
