/*
 * Renders a list of orders. Each row shows the order number, a nested list of its goods, a pay
 * total, a goods count, a status label and up to two action buttons chosen by the order's status
 * code. getView reuses a tagged ViewHolder and calls bindOrderItem, which fills the texts and then
 * hands off to bindOrderStatus for the label and button visibility, and to bindOptionButtons for
 * the click handlers. Button clicks either open another screen (pay, evaluate) or go through
 * requestOrderAction, which posts the order id to a server endpoint and on success calls the
 * OrderChangeListener, shows a toast and may broadcast a content change. Both binding steps switch
 * on the same status code, so button labels and the actions behind them must stay in step.
 */
package com.ixletix.mall.ui.order.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.ixletix.mall.R;
import com.ixletix.mall.logic.http.HttpRequestCallBack;
import com.ixletix.mall.logic.http.HttpRequestManager;
import com.ixletix.mall.logic.http.HttpRequestURL;
import com.ixletix.mall.logic.http.UrlConfig;
import com.ixletix.mall.model.OrderItemModel;
import com.ixletix.mall.model.OrderModel;
import com.ixletix.mall.ui.common.MyDialog;
import com.ixletix.mall.ui.common.adapter.BaseListAdapter;
import com.ixletix.mall.ui.main.view.CustomerListView;
import com.ixletix.mall.ui.order.EvaluateActivity;
import com.ixletix.mall.ui.order.OrderDetailActivity;
import com.ixletix.mall.ui.order.PayActivity;
import com.ixletix.mall.util.AppUtils;
import com.ixletix.mall.util.Constants;

import java.util.List;

/**
 * Items are OrderItemModel objects pairing an order with its goods details; mContext and
 * layoutInflater are inherited from BaseListAdapter.
 */
public class OrderListAdapter extends BaseListAdapter<OrderItemModel> {

    /**
     * Called after a server order action succeeds, so the owner can reload its data.
     */
    public interface OrderChangeListener {
        void onChange();
    }

    /**
     * May be null; requestOrderAction checks it before calling.
     */
    private OrderChangeListener changeListener;

    public OrderListAdapter(Context context, OrderChangeListener changeListener) {
        super(context);
        this.changeListener = changeListener;
    }

    /**
     * Appends to the existing data instead of replacing it, then redraws once; a null list is
     * ignored, while an empty list still triggers a redraw.
     */
    public void addMore(List<OrderItemModel> curList) {
        if (curList != null) {
            for (OrderItemModel orderItem : curList) {
                getData().add(orderItem);
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * Passes the id as a long under the "order_id" extra.
     */
    private void openOrderDetail(long orderId) {
        Intent intent = new Intent();
        intent.setClass(mContext, OrderDetailActivity.class);
        intent.putExtra("order_id", orderId);
        mContext.startActivity(intent);
    }

    /**
     * The pay price is total plus freight minus coupon: a total of 100, freight of 8 and coupon of
     * 10 gives 98. A zero freight or coupon skips its step, which gives the same sum.
     */
    private void bindOrderItem(OrderItemModel item, ViewHolder holder) {
        double payPrice = item.getOrder().getTotalPrice();
        if (item.getOrder().getFreight() != 0) {
            payPrice += item.getOrder().getFreight();
        }
        if (item.getOrder().getCouponPrice() != 0) {
            payPrice -= item.getOrder().getCouponPrice();
        }
        holder.orderNumText.setText(mContext.getString(R.string.order_num, item.getOrder().getOrderNo()));
        // 订单详情
        OrderGoodsAdapter adapter = new OrderGoodsAdapter(mContext, item.getOrder().getId());
        // A new goods adapter is built on every bind for this order's id, so a recycled row never
        // keeps another order's goods.
        adapter.setDataList(item.getDetails());
        holder.goodsListView.setAdapter(adapter);
        holder.priceText.setText(mContext.getString(R.string.money, AppUtils.moneyFormat(payPrice)));
        holder.countText.setText(mContext.getString(R.string.order_goods_num, item.getOrder().getGoodNum()));
        // 订单状态
        bindOrderStatus(item.getOrder(), holder);
        // 订单按钮栏
        bindOptionButtons(item, holder);
    }

    /**
     * Only the confirm button sends the cancel request; the dialog is dismissed first so it is not
     * left on screen while the request runs.
     */
    private void showCancelDialog(final OrderModel order) {
        final Dialog dialog = new MyDialog(mContext, R.style.alert_dialog);
        dialog.setContentView(R.layout.confirm_dialog);
        TextView titleText = (TextView) dialog.findViewById(R.id.title_text);
        titleText.setText("确认取消该订单？");
        dialog.findViewById(R.id.confirm_text).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                requestOrderAction(order, UrlConfig.URL_ORDER_CANCEL, "取消订单成功");
            }
        });
        dialog.findViewById(R.id.cancel_text).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Rows are recycled, so the option layout is made visible and all four buttons hidden before
     * each status shows its own. Only buttons 3 and 4 are ever shown here. Statuses 40 and 70 hide
     * the whole option layout, 10 and 20 keep it visible with no buttons, and a status not listed
     * sets no label.
     */
    private void bindOrderStatus(OrderModel order, ViewHolder holder) {
        int orderStatus = order.getStatus();
        holder.optionLayout.setVisibility(View.VISIBLE);
        holder.option1Button.setVisibility(View.INVISIBLE);
        holder.option2Button.setVisibility(View.INVISIBLE);
        holder.option3Button.setVisibility(View.INVISIBLE);
        holder.option4Button.setVisibility(View.INVISIBLE);
        switch (orderStatus) {
            case 10:
            case 20:
                holder.statusText.setText("已失效");
                break;
            // Awaiting payment: button 3 cancels and button 4 pays, matching the status 30
            // branches in bindOptionButtons.
            case 30:
                holder.option3Button.setVisibility(View.VISIBLE);
                holder.option4Button.setVisibility(View.VISIBLE);
                holder.option3Button.setText(mContext.getString(R.string.order_cancel_order));
                holder.option4Button.setText(mContext.getString(R.string.order_to_pay));
                holder.statusText.setText("待付款");
                break;
            case 40:
                holder.optionLayout.setVisibility(View.GONE);
                holder.statusText.setText("待发货");
                break;
            // Awaiting receipt: button 4 confirms receipt through requestOrderAction.
            case 50:
                holder.option3Button.setVisibility(View.VISIBLE);
                holder.option4Button.setVisibility(View.VISIBLE);
                holder.option3Button.setText(mContext.getString(R.string.order_logistics));
                holder.option4Button.setText(mContext.getString(R.string.order_confirm_delivery));
                holder.statusText.setText("待收货");
                break;
            // Completed: only button 4 is shown, and it opens the evaluation screen.
            case 60:
                holder.option4Button.setVisibility(View.VISIBLE);
                holder.option4Button.setText(mContext.getString(R.string.order_evaluate));
                holder.statusText.setText("已完成");
                break;
            case 70:
                holder.optionLayout.setVisibility(View.GONE);
                holder.statusText.setText("已取消");
                break;
        }
    }

    /**
     * Posts the order id with fixed "0.0" lon and lat strings to the given endpoint and expects a
     * plain string body. On success it notifies changeListener, shows the message when it is not
     * empty, then runs the endpoint-specific steps. On failure it shows the message from the
     * request layer instead.
     */
    private void requestOrderAction(final OrderModel order, final String url, final String message) {
        JSONObject json = new JSONObject();
        json.put("orderId", order.getId());
        json.put("lon", "0.0");
        json.put("lat", "0.0");
        HttpRequestManager.sendRequest(new HttpRequestURL(url), json, new HttpRequestCallBack<String>() {

            @Override
            public void onRequestSuccess(String model, boolean isCached) {
                handleResponse(model, isCached);
            }

            public void handleResponse(String model, boolean isCached) {
                //通知列表刷新
                if (changeListener != null) {
                    changeListener.onChange();
                }
                // toast提示
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
                //确认订单且支付类型为1时进入订单详情
                if (url.endsWith(UrlConfig.URL_MY_ORDER_CONFIRM) && order.getPayType() == 1) {
                    openOrderDetail(order.getId());
                }
                // A successful cancel also notifies observers of ORDER_LIST_CHANGE_URI through the
                // content resolver, which reaches any registered ContentObserver, not just
                // changeListener.
                if (AppUtils.equals(url, UrlConfig.URL_ORDER_CANCEL)) {
                    mContext.getContentResolver().notifyChange(Constants.ORDER_LIST_CHANGE_URI, null);
                }
            }

            @Override
            public void onRequestFailed(String message) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        }, String.class);
    }

    /**
     * Listeners are replaced on every bind and read the status from the captured item at click
     * time, so a recycled row acts on the order it currently shows. Statuses without a case do
     * nothing when clicked.
     */
    private void bindOptionButtons(final OrderItemModel item, ViewHolder holder) {
        // 添加监听
        holder.option3Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int orderStatus = item.getOrder().getStatus();
                switch (orderStatus) {
                    case 30:
                        showCancelDialog(item.getOrder());
                        break;
                    default:
                        break;
                }
            }
        });
        holder.option4Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int orderStatus = item.getOrder().getStatus();
                switch (orderStatus) {
                    case 30:
                        // Recomputes the same pay price as bindOrderItem and hands it to the pay
                        // screen as a formatted string with the order id; a change to one formula
                        // must be mirrored in the other.
                        double payPrice = item.getOrder().getTotalPrice();
                        if (item.getOrder().getFreight() != 0) {
                            payPrice += item.getOrder().getFreight();
                        }
                        if (item.getOrder().getCouponPrice() != 0) {
                            payPrice -= item.getOrder().getCouponPrice();
                        }
                        Intent intent = new Intent();
                        intent.setClass(mContext, PayActivity.class);
                        intent.putExtra("order_id", item.getOrder().getId());
                        intent.putExtra("order_price", AppUtils.moneyFormat(payPrice));
                        mContext.startActivity(intent);
                        break;
                    case 50:
                        requestOrderAction(item.getOrder(), UrlConfig.URL_ORDER_CONFIRM_RECEIPT, "已确认收货");
                        break;
                    case 60:
                        Intent orderIntent = new Intent(mContext, EvaluateActivity.class);
                        // The whole item goes in as an extra, so OrderItemModel must be
                        // Serializable or Parcelable for putExtra to accept it.
                        orderIntent.putExtra("order_data", item);
                        mContext.startActivity(orderIntent);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no view to recycle and stores a ViewHolder in the tag, so
        // later binds skip findViewById; with a null parent, the root layout params from the XML
        // are not applied.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.order_status_item, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        OrderItemModel item = getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        bindOrderItem(item, holder);
        return convertView;
    }

    /**
     * Caches a row's views, looked up once per inflated row.
     */
    protected class ViewHolder {
        private TextView orderNumText;
        private TextView statusText;
        private CustomerListView goodsListView;
        private TextView countText;
        private TextView priceText;
        private TextView option1Button;
        private TextView option2Button;
        private TextView option3Button;
        private TextView option4Button;
        private LinearLayout optionLayout;

        public ViewHolder(View view) {
            orderNumText = (TextView) view.findViewById(R.id.order_num_text);
            statusText = (TextView) view.findViewById(R.id.order_status);
            goodsListView = (CustomerListView) view.findViewById(R.id.order_goods_listview);
            countText = (TextView) view.findViewById(R.id.order_count);
            priceText = (TextView) view.findViewById(R.id.order_price);
            option1Button = (TextView) view.findViewById(R.id.order_option_btn1);
            option2Button = (TextView) view.findViewById(R.id.order_option_btn2);
            option3Button = (TextView) view.findViewById(R.id.order_option_btn3);
            option4Button = (TextView) view.findViewById(R.id.order_option_btn4);
            optionLayout = (LinearLayout) view.findViewById(R.id.order_option_layout);
        }
    }
}
