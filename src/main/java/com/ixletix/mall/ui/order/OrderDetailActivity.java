/*
 * Loads one order by the id in the intent and shows its address, goods, status, fees and a locally
 * computed total, with action buttons chosen by the order status. requestOrderDetail sends the id,
 * detailCallBack passes the response to bindOrderDetail, and that stores orderItem before running
 * each binder in turn. orderItem and payAmount are the state the click handlers read, so no button
 * acts before the first successful load. onNewIntent reloads the screen for a new order id.
 * operateOrder posts an order action and decides what follows by comparing the URL it was given:
 * cancel closes the screen, confirm receipt reloads the detail.
 */
package com.ixletix.mall.ui.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixletix.mall.R;
import com.ixletix.mall.logic.http.HttpRequestCallBack;
import com.ixletix.mall.logic.http.HttpRequestManager;
import com.ixletix.mall.logic.http.HttpRequestURL;
import com.ixletix.mall.logic.http.UrlConfig;
import com.ixletix.mall.model.OrderItemModel;
import com.ixletix.mall.model.OrderModel;
import com.ixletix.mall.ui.common.BaseActivity;
import com.ixletix.mall.ui.common.MyDialog;
import com.ixletix.mall.ui.goods.GoodsDetailActivity;
import com.ixletix.mall.ui.main.view.CustomerListView;
import com.ixletix.mall.ui.order.adapter.OrderGoodsAdapter;
import com.ixletix.mall.util.AppUtils;
import com.ixletix.mall.util.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 订单详情
 * 订单状态：30 待付款，40 待发货，50 待收货，60 已完成，70 已取消
 */
public class OrderDetailActivity extends BaseActivity {

    private TextView statusText;                                     // 订单状态
    private TextView contactsNameText;                               // 收货人
    private TextView contactsAddressText;                            // 收货人地址
    private TextView orderNumText;                                   // 订单号
    private CustomerListView goodsListView;                          // 商品列表
    private TextView goodsCountText;                                 // 订单共*件商品
    private TextView leaveMsgText;                                   // 备注留言
    private TextView freightPriceText;                               // 快递
    private RelativeLayout couponLayout;                             // 优惠券布局
    private TextView couponNameText;                                 // 优惠券名称
    private TextView couponPriceText;                                // 优惠券金额
    private TextView totalPriceText;                                 // 总价
    private TextView orderNoText;                                    // 订单编号
    private TextView createTimeText;                                 // 下单时间
    private View bottomLine;                                         // 分割线
    private LinearLayout bottomLayout;                               // 底部布局
    private TextView operateButton1;                                 // 按钮1
    private TextView operateButton2;                                 // 按钮2
    private TextView operateButton3;                                 // 按钮3
    private TextView operateButton4;                                 // 按钮4

    /**
     * Null until the first detail response arrives; replaced on every reload, and read by onClick
     * and the goods click listener.
     */
    private OrderItemModel orderItem;                                // 订单数据
    private OrderGoodsAdapter goodsAdapter;                          // 订单商品列表适配器
    /**
     * Set by calculateTotal and passed, formatted, to PayActivity when a pending-payment order is
     * paid.
     */
    private double payAmount;                                        // 待付款金额

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Uses the productIdx of the tapped row from the adapter currently bound, which is
            // replaced on each reload.
            Intent intent = new Intent(OrderDetailActivity.this, GoodsDetailActivity.class);
            intent.putExtra("product_id", goodsAdapter.getItem(position).getProductIdx());
            startActivity(intent);
        }
    };

    private HttpRequestCallBack<OrderItemModel> detailCallBack = new HttpRequestCallBack<OrderItemModel>() {

        @Override
        public void onRequestFailed(String responseContent) {
            dismissLoadingDialog();
            showToast(responseContent);
        }

        @Override
        public void onRequestSuccess(OrderItemModel result, boolean isCache) {
            dismissLoadingDialog();
            // bindOrderDetail ignores a null result, so the previous content stays on screen.
            bindOrderDetail(result);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        init();
        setTitleContent(R.string.order_details);

        // A missing extra yields -1, which is still sent in the request.
        requestOrderDetail(getIntent().getLongExtra("order_id", -1));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras; without it the old order id
        // would be read again.
        setIntent(intent);
        requestOrderDetail(getIntent().getLongExtra("order_id", -1));
    }

    @Override
    public void initView() {
        statusText = (TextView) findViewById(R.id.status_text);
        contactsNameText = (TextView) findViewById(R.id.order_contacts_name);
        contactsAddressText = (TextView) findViewById(R.id.order_contacts_address);
        orderNumText = (TextView) findViewById(R.id.order_num_text);
        goodsListView = (CustomerListView) findViewById(R.id.order_goods_listview);
        goodsCountText = (TextView) findViewById(R.id.order_goods_count);
        leaveMsgText = (TextView) findViewById(R.id.order_leave_msg);
        freightPriceText = (TextView) findViewById(R.id.freight_price_text);
        couponLayout = (RelativeLayout) findViewById(R.id.coupon_layout);
        couponNameText = (TextView) findViewById(R.id.coupon_name_text);
        couponPriceText = (TextView) findViewById(R.id.coupon_text);
        totalPriceText = (TextView) findViewById(R.id.order_total_price);
        orderNoText = (TextView) findViewById(R.id.order_no);
        createTimeText = (TextView) findViewById(R.id.order_create_time);
        bottomLine = findViewById(R.id.bottom_line);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        operateButton1 = (TextView) findViewById(R.id.operate_btn1);
        operateButton2 = (TextView) findViewById(R.id.operate_btn2);
        operateButton3 = (TextView) findViewById(R.id.operate_btn3);
        operateButton4 = (TextView) findViewById(R.id.operate_btn4);

        // Set once here; later reloads swap the adapter but keep this listener on the same list
        // view.
        goodsListView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.operate_btn3:
                // Button 3 acts only for status 30, where it asks for confirmation before
                // cancelling; in other states it does nothing here.
                switch (orderItem.getOrder().getStatus()) {
                    case 30:
                        showCancelDialog(orderItem.getOrder());
                        break;
                    default:
                        break;
                }
                break;

            case R.id.operate_btn4:
                // Button 4 depends on status: 30 opens payment, 50 confirms receipt, 60 opens
                // evaluation with the whole orderItem as an extra.
                switch (orderItem.getOrder().getStatus()) {
                    case 30:
                        Intent intent = new Intent();
                        intent.setClass(this, PayActivity.class);
                        intent.putExtra("order_id", orderItem.getOrder().getId());
                        // The amount shown on the payment screen is the locally computed
                        // payAmount, not a value read from the order model.
                        intent.putExtra("order_price", AppUtils.moneyFormat(payAmount));
                        startActivity(intent);
                        break;
                    case 50:
                        operateOrder(orderItem.getOrder(), UrlConfig.URL_ORDER_CONFIRM_RECEIPT, "已确认收货");
                        break;
                    case 60:
                        Intent evaluateIntent = new Intent(this, EvaluateActivity.class);
                        evaluateIntent.putExtra("order_data", orderItem);
                        startActivity(evaluateIntent);
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    /**
     * 请求订单详情
     *
     * @param orderId
     */
    private void requestOrderDetail(long orderId) {
        showLoadingDialog();

        JSONObject json = new JSONObject();
        json.put("orderId", orderId);

        HttpRequestManager.sendRequest(new HttpRequestURL(UrlConfig.URL_GET_ORDER_DETAIL), json, detailCallBack, OrderItemModel.class);
    }

    private void bindOrderDetail(OrderItemModel itemData) {
        if (itemData != null) {
            // Stored first because every binder below reads the field rather than a parameter.
            orderItem = itemData;

            // 显示订单地址
            bindAddress();
            // 显示商品
            bindGoods();
            // 显示订单状态
            bindStatus();
            // 邮费和优惠券
            bindPrices();
            // 总价
            calculateTotal();
            // 订单时间
            bindTime();
        }
    }

    /**
     * 显示地址信息
     */
    private void bindAddress() {
        contactsNameText.setText(getString(R.string.receiver_name, orderItem.getOrder().getDeliveryName()));

        // The address parts are concatenated with no separator between them.
        String address = orderItem.getOrder().getProvinceName() + orderItem.getOrder().getCityName()
                + orderItem.getOrder().getAreaName() + orderItem.getOrder().getAddress();
        contactsAddressText.setText(getString(R.string.receiver_address, address));
    }

    /**
     * 显示商品信息
     */
    private void bindGoods() {
        // 订单号
        orderNumText.setText(orderItem.getOrder().getOrderNo());
        // 商品
        goodsAdapter = new OrderGoodsAdapter(this);
        // A fresh adapter per load makes the list show only the latest order's details.
        goodsAdapter.setDataList(orderItem.getDetails());
        goodsListView.setAdapter(goodsAdapter);

        // 订单商品数量
        goodsCountText.setText(getString(R.string.order_goods_num, orderItem.getOrder().getGoodNum()));
        // 订单备注
        if (!TextUtils.isEmpty(orderItem.getOrder().getRemark())) {
            // The empty-remark branch clears the text so a reloaded order does not keep an older
            // note.
            leaveMsgText.setText(orderItem.getOrder().getRemark());
        } else {
            leaveMsgText.setText("");
        }
    }

    /**
     * 邮费，优惠券
     */
    private void bindPrices() {
        // Both amounts are written unconditionally; whether the coupon row is visible is decided
        // later in calculateTotal.
        freightPriceText.setText(getString(R.string.money, AppUtils.moneyFormat(orderItem.getOrder().getFreight())));
        couponPriceText.setText(getString(R.string.money, AppUtils.moneyFormat(orderItem.getOrder().getCouponPrice())));
    }

    /**
     * 显示时间
     */
    private void bindTime() {
        // The pattern gives a 24-hour time, e.g. 2-digit month and seconds; createTime is read as
        // epoch milliseconds by the Date constructor.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        OrderModel order = orderItem.getOrder();
        orderNoText.setText(getString(R.string.order_no, order.getOrderNo()));
        createTimeText.setText(getString(R.string.order_create_time, sdf.format(new Date(order.getCreateTime()))));
    }

    /**
     * 绑定订单状态
     */
    private void bindStatus() {
        // An earlier order's bar and buttons go back to the layout's state first.
        bottomLine.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        operateButton3.setVisibility(View.GONE);
        operateButton4.setVisibility(View.GONE);
        // Status 30 shows cancel and pay, 40 and 70 hide the whole bar, 50 shows logistics and
        // confirm receipt, 60 shows only evaluate; an unknown status keeps the reset state with
        // buttons 3 and 4 hidden. Buttons 1 and 2 are never changed here.
        switch (orderItem.getOrder().getStatus()) {
            case 30:
                operateButton3.setVisibility(View.VISIBLE);
                operateButton4.setVisibility(View.VISIBLE);
                operateButton3.setText(getString(R.string.order_cancel_order));
                operateButton4.setText(getString(R.string.order_to_pay));
                // Each status replaces the title set in onCreate with a status-specific one.
                setTitleContent("待付款订单");
                statusText.setText(getString(R.string.order_status, "等待买家付款"));
                break;

            case 40:
                bottomLine.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                setTitleContent("待发货订单");
                statusText.setText(getString(R.string.order_status, "等待卖家发货"));
                break;

            case 50:
                operateButton3.setVisibility(View.VISIBLE);
                operateButton4.setVisibility(View.VISIBLE);
                operateButton3.setText(getString(R.string.order_logistics));
                operateButton4.setText(getString(R.string.order_confirm_delivery));
                setTitleContent("待收货订单");
                statusText.setText(getString(R.string.order_status, "等待买家收货"));
                break;

            case 60:
                operateButton4.setVisibility(View.VISIBLE);
                operateButton4.setText(getString(R.string.order_evaluate));
                setTitleContent("已完成订单");
                statusText.setText(getString(R.string.order_status, "订单已完成"));
                break;

            case 70:
                bottomLine.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                setTitleContent("已取消订单");
                statusText.setText(getString(R.string.order_status, "订单已取消"));
                break;

            default:
                break;
        }
    }

    /**
     * 计算总金额
     */
    private void calculateTotal() {
        // 计算总价
        double price = 0.0;
        // Each line is rounded by AppUtils.roundMoney before summing: 12.5 × 3 gives 37.5 and 9.99
        // × 2 gives 19.98, for 57.48.
        for (int i = 0; i < orderItem.getDetails().size(); i++) {
            double goodsNum = orderItem.getDetails().get(i).getNum();
            double moneyNum = AppUtils.roundMoney(orderItem.getDetails().get(i).getPrice() * goodsNum);
            price += moneyNum;
        }

        OrderModel order = orderItem.getOrder();
        if (order != null) {
            // 快递费
            if (orderItem.getOrder().getFreight() > 0) {
                price += orderItem.getOrder().getFreight();
            }
            // 优惠券优惠
            couponLayout.setVisibility(View.GONE);
            if (orderItem.getOrder().getCouponPrice() > 0) {
                couponLayout.setVisibility(View.VISIBLE);
                price -= orderItem.getOrder().getCouponPrice();
            }
            // payAmount is only updated when the order model is present, so it keeps its last
            // value otherwise.
            payAmount = price;
            // 显示价格
            totalPriceText.setText(getString(R.string.money, AppUtils.moneyFormat(price)));
        }
    }

    /**
     * 取消订单的对话框
     *
     * @param order
     */
    private void showCancelDialog(final OrderModel order) {
        // The confirm button dismisses the dialog and then cancels through operateOrder; the
        // cancel button only dismisses it.
        final Dialog dialog = new MyDialog(this, R.style.alert_dialog);
        dialog.setContentView(R.layout.confirm_dialog);
        TextView titleText = (TextView) dialog.findViewById(R.id.title_text);
        titleText.setText("确认取消该订单？");

        dialog.findViewById(R.id.confirm_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                operateOrder(order, UrlConfig.URL_ORDER_CANCEL, "取消订单成功");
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
     * 操作订单
     *
     * @param order    订单详情
     * @param url      操作接口地址
     * @param tipInfo  提示信息
     */
    private void operateOrder(final OrderModel order, final String url, final String tipInfo) {
        // Every action posts just the order id; one callback serves all actions, and the URL
        // string decides what happens after success.
        JSONObject json = new JSONObject();
        json.put("orderId", order.getId());

        HttpRequestManager.sendRequest(new HttpRequestURL(url), json, new HttpRequestCallBack<String>() {
            @Override
            public void onRequestFailed(String responseContent) {
                dismissLoadingDialog();
                showToast(responseContent);
            }

            @Override
            public void onRequestSuccess(String result, boolean isCache) {
                dismissLoadingDialog();
                // The caller's tip text is shown for any successful action before the follow-up
                // runs.
                showToast(tipInfo);
                if (url.equals(UrlConfig.URL_ORDER_CANCEL)) {
                    // Cancelling closes this screen, buy-again goes to the main screen's order
                    // tab, and confirming receipt reloads this order so the status and buttons are
                    // rebound.
                    finish();
                } else if (url.equals(UrlConfig.URL_ORDER_BUY_AGAIN)) {
                    AppUtils.toMainActivity(OrderDetailActivity.this, Constants.TAB_ORDER);
                } else if (url.equals(UrlConfig.URL_ORDER_CONFIRM_RECEIPT)) {
                    requestOrderDetail(order.getId());
                }
            }
        }, String.class);
    }
}
