/*
 * Shows a checkout screen for the goods passed in through the intent, totals their price with
 * freight and the first coupon, loads the default delivery address, and submits the order to one
 * of two endpoints. onCreate reads the intent extras, then calculatePrice fills the price views,
 * setGoodsList binds the goods, and loadDefaultAddress fetches an address asynchronously. Tapping
 * the address area opens AddressListActivity with request code 0, and its result replaces the
 * address. Submitting requires an address; on success observers of the order URI are notified,
 * PayActivity opens with the first returned order id, and this screen finishes. originalPrice is
 * shared between calculatePrice and both submit methods so the freight sent matches the freight
 * shown.
 */
package com.ixletix.mall.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixletix.mall.R;
import com.ixletix.mall.logic.http.HttpRequestCallBack;
import com.ixletix.mall.logic.http.HttpRequestManager;
import com.ixletix.mall.logic.http.HttpRequestURL;
import com.ixletix.mall.logic.http.UrlConfig;
import com.ixletix.mall.model.CouponModel;
import com.ixletix.mall.model.DefaultAddressModel;
import com.ixletix.mall.model.DeliveryAddressModel;
import com.ixletix.mall.model.MerchantFreightModel;
import com.ixletix.mall.model.OrderConfirmModel;
import com.ixletix.mall.model.OrderSubmitModel;
import com.ixletix.mall.model.ShoppingCartGoodsModel;
import com.ixletix.mall.ui.common.BaseActivity;
import com.ixletix.mall.ui.main.view.CustomerListView;
import com.ixletix.mall.ui.order.adapter.OrderConfirmCouponAdapter;
import com.ixletix.mall.ui.order.adapter.OrderGoodsAdapter;
import com.ixletix.mall.util.AppUtils;
import com.ixletix.mall.util.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单
 */
public class OrderConfirmActivity extends BaseActivity {

    private RelativeLayout addressInfoLayout;                        // 收货地址信息
    private TextView contactsNameText;                               // 收货人姓名
    private TextView contactsAddressText;                            // 收货人地址
    private TextView addressTipText;                                 // 地址提示
    private CustomerListView orderListView;                          // 商品列表
    private TextView deliveryFeeText;                                // 运费
    private RelativeLayout couponLayout;                             // 优惠券
    private TextView couponText;                                     // 优惠券
    private TextView couponReliefText;                               // 优惠券立减金额
    private EditText remarkEdit;                                     // 备注
    private TextView totalPriceText;                                 // 实付金额

    /**
     * Comes from the "order_list_item" extra and is dereferenced at once in onCreate, so the
     * caller must supply it; its goods list drives the price, the list display and the submit
     * parameters.
     */
    private OrderConfirmModel orderConfirm;                          // 订单详情
    /**
     * Null until the default address arrives or the user picks one; submitting is refused while it
     * is null.
     */
    private DeliveryAddressModel deliveryAddress;                    // 送货地址
    private OrderGoodsAdapter goodsAdapter = null;                   // 商品列表适配器
    /**
     * Read from the "order_type" extra, defaulting to Constants.KEY_ORDER_TYPE_CARS; that value
     * submits cart ids through submitOrder, any other value submits per-product fields through
     * submitBOrder.
     */
    private int orderType;                                           // 0代表普通订单，其他值代表B类商品的订单
    /**
     * After calculatePrice this holds the goods sum, plus freight when charged, minus the first
     * coupon's worth.
     */
    private double totalPrice;                                       // 商品总金额
    /**
     * Goods sum before freight and coupon; the submit methods compare it with the free-freight
     * amount, so the freight decision does not depend on the coupon.
     */
    private double originalPrice;                                    // 商品总原价

    private OrderConfirmCouponAdapter.ChangeData couponChangeData = new OrderConfirmCouponAdapter.ChangeData() { // 当优惠券移除/增加时进行重新计算价格
        @Override
        public void refresh(boolean add, double moneyPrice) {
            if (add) {
                totalPrice = totalPrice - moneyPrice;
            } else {
                totalPrice = totalPrice + moneyPrice;
            }
            totalPriceText.setText(getString(R.string.order_in_all_price, AppUtils.moneyFormat(totalPrice)));
        }
    };

    /**
     * Shared by both submit paths, so either endpoint must answer with an OrderSubmitModel.
     */
    private HttpRequestCallBack<OrderSubmitModel> submitCallback = new HttpRequestCallBack<OrderSubmitModel>() {

        @Override
        public void onRequestFailed(String responseContent) {
            dismissLoadingDialog();
            showToast(responseContent);
        }

        @Override
        public void onRequestSuccess(OrderSubmitModel result, boolean isCache) {
            dismissLoadingDialog();
            // Observers of ORDER_CHANGE_URI are told before this screen closes, so order lists
            // elsewhere can reload the new order.
            getContentResolver().notifyChange(Constants.ORDER_CHANGE_URI, null);
            startPay(result);
        }
    };


    private HttpRequestCallBack<DefaultAddressModel> defaultAddressCallback = new HttpRequestCallBack<DefaultAddressModel>() {

        @Override
        public void onRequestFailed(String responseContent) {
            dismissLoadingDialog();
        }

        @Override
        public void onRequestSuccess(DefaultAddressModel result, boolean isCache) {
            dismissLoadingDialog();
            // A null result keeps whatever address is already set.
            if (result != null) {
                deliveryAddress = result.getAddress();
                showAddress();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        init();
        setTitleContent(R.string.order_confirm_order);
        orderConfirm = (OrderConfirmModel) getIntent().getSerializableExtra("order_list_item");
        orderType = getIntent().getIntExtra("order_type", Constants.KEY_ORDER_TYPE_CARS);
        // Both calculatePrice and setGoodsList write to views, so they run after the layout is set
        // and orderConfirm is read.
        calculatePrice();
        setGoodsList(orderConfirm.getDtoList());
        // Loaded last; the loading dialog stays up until either callback branch dismisses it.
        loadDefaultAddress();
    }

    @Override
    public void initView() {
        addressInfoLayout = (RelativeLayout) findViewById(R.id.address_info_layout);
        contactsNameText = (TextView) findViewById(R.id.order_contacts_name);
        contactsAddressText = (TextView) findViewById(R.id.order_contacts_address);
        addressTipText = (TextView) findViewById(R.id.address_tip);
        orderListView = (CustomerListView) findViewById(R.id.order_list_view);
        deliveryFeeText = (TextView) findViewById(R.id.delivery_fee_text);
        couponLayout = (RelativeLayout) findViewById(R.id.coupon_layout);
        couponText = (TextView) findViewById(R.id.coupon_text);
        couponReliefText = (TextView) findViewById(R.id.coupon_relief_text);
        remarkEdit = (EditText) findViewById(R.id.remark_edit);
        totalPriceText = (TextView) findViewById(R.id.order_total_price_text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result, such as the user backing out of the list, keeps the current address.
        if (resultCode == RESULT_OK) {
            // 获取用户选择的地址信息
            if (requestCode == 0) {
                deliveryAddress = (DeliveryAddressModel) data.getSerializableExtra("address_info");
                showAddress();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_layout: // 选择地址
                startAddressList(0);
                break;

            case R.id.order_submit: // 提交订单
                // Checked here because both submit methods call deliveryAddress.getId() while
                // building the request.
                if (deliveryAddress == null) {
                    showToast("请选择送货地址");
                    return;
                }

                if (orderType == Constants.KEY_ORDER_TYPE_CARS) {
                    submitOrder();
                } else {
                    submitBOrder();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 计算费用
     */
    private void calculatePrice() {
        // Reset so that a repeated call does not add onto an earlier total.
        totalPrice = 0;
        for (ShoppingCartGoodsModel good : orderConfirm.getDtoList()) {
            // Example: goods at 20.0 × 2 and 15.5 × 1 give a sum of 55.5.
            totalPrice = totalPrice + good.getPrice() * good.getNum();
        }

        originalPrice = totalPrice;
        // 判断运费
        MerchantFreightModel freight = orderConfirm.getMerchantFreight();
        double moneyNum = 0;
        if (freight != null) {
            // Freight is charged only below the free-freight amount: with a full amount of 99 and
            // freight 10, a sum of 55.5 becomes 65.5 and the label shows 10, while a sum of 99 or
            // more adds nothing and the label shows 0. Without a freight model the label is left
            // untouched.
            if (totalPrice < freight.getFullAmount()) {
                moneyNum = freight.getFreight();
                totalPrice = totalPrice + freight.getFreight();
            }
            deliveryFeeText.setText("快递：" + getString(R.string.money, AppUtils.moneyFormat(moneyNum)));
        }

        // 显示优惠券
        if (orderConfirm.getCoupons() != null && !orderConfirm.getCoupons().isEmpty()) {
            couponLayout.setVisibility(View.VISIBLE);
            // Only the first coupon is applied; with worth 5 the example total of 65.5 becomes
            // 60.5.
            CouponModel coupon = orderConfirm.getCoupons().get(0);
            totalPrice = totalPrice - coupon.getWorth();
            couponText.setText(coupon.getName());
            couponReliefText.setText(getString(R.string.money, AppUtils.moneyFormat(coupon.getWorth())));
        }
        totalPriceText.setText(AppUtils.moneyFormat(totalPrice));

    }

    /**
     * 选择地址
     *
     * @param position
     */
    private void startAddressList(int position) {
        // The index goes out as "order_list_parent_index"; request code 0 routes the reply to
        // onActivityResult.
        Intent addressIntent = new Intent(this, AddressListActivity.class);
        addressIntent.putExtra("order_list_parent_index", position);
        startActivityForResult(addressIntent, 0);
    }

    /**
     * 进入支付界面
     *
     * @param orderSubmit
     */
    private void startPay(OrderSubmitModel orderSubmit) {
        Intent payIntent = new Intent(this, PayActivity.class);
        // Only the first id in the returned list is passed on, and the amount comes from the
        // server's payAmount, not the local totalPrice.
        payIntent.putExtra("order_id", orderSubmit.getOrderIdList().get(0));
        payIntent.putExtra("order_price", AppUtils.moneyFormat(orderSubmit.getPayAmount()));
        startActivity(payIntent);
        // Finishing means back from the payment screen does not return to an order that was
        // already submitted.
        finish();
    }

    /**
     * 显示订单商品
     *
     * @param orderList
     */
    private void setGoodsList(List<ShoppingCartGoodsModel> orderList) {
        goodsAdapter = new OrderGoodsAdapter(this);
        goodsAdapter.setDataList(orderList);
        orderListView.setAdapter(goodsAdapter);
    }

    /**
     * Joins the cart item ids with commas, e.g. ids 11, 12 and 13 give "11,12,13"; an empty goods
     * list gives an empty string.
     */
    private String buildGoodsIds() {
        StringBuffer idSB = new StringBuffer();

        for (ShoppingCartGoodsModel good : orderConfirm.getDtoList()) {
            if (idSB.length() > 0) {
                idSB.append(",");
            }
            idSB.append(good.getId());
        }

        return idSB.toString();
    }

    /**
     * Builds five comma-joined lists in the same goods order, so position n in each belongs to the
     * same item; e.g. goods (idx 7, num 2) and (idx 9, num 1) give "7,9" and "2,1". submitBOrder
     * relies on the returned order: idx, factor1, factor2, num, price.
     */
    private List<String> buildGoodsParams() {
        List<String> param = new ArrayList<String>();

        StringBuffer idBS = new StringBuffer();
        StringBuffer priceFactor1BS = new StringBuffer();
        StringBuffer priceFactor2BS = new StringBuffer();
        StringBuffer numBS = new StringBuffer();
        StringBuffer priceBS = new StringBuffer();

        for (ShoppingCartGoodsModel good : orderConfirm.getDtoList()) {
            // A separator goes into all five buffers together, which keeps the lists aligned item
            // for item.
            if (idBS.toString().length() > 0) {
                idBS.append(",");
                priceFactor1BS.append(",");
                priceFactor2BS.append(",");
                numBS.append(",");
                priceBS.append(",");
            }
            idBS.append(good.getProductIdx());
            priceFactor1BS.append(good.getPriceFactor1());
            priceFactor2BS.append(good.getPriceFactor2());
            numBS.append(good.getNum());
            priceBS.append(good.getPrice());
        }

        param.add(idBS.toString());
        param.add(priceFactor1BS.toString());
        param.add(priceFactor2BS.toString());
        param.add(numBS.toString());
        param.add(priceBS.toString());

        return param;
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        showLoadingDialog();

        JSONObject json = new JSONObject();
        // The remark is trimmed, so a blank note is sent as an empty string.
        json.put("remark", remarkEdit.getText().toString().trim());
        json.put("carIds", buildGoodsIds());
        json.put("addressId", deliveryAddress.getId());

        // 判断运费
        if (orderConfirm.getMerchantFreight() != null) {
            // Recomputes freight with the same threshold rule as calculatePrice; no freight model
            // means 0 is sent.
            if (originalPrice >= orderConfirm.getMerchantFreight().getFullAmount()) {
                json.put("freight", 0);
            } else {
                json.put("freight", orderConfirm.getMerchantFreight().getFreight());
            }
        } else {
            json.put("freight", 0);
        }

        // 存在优惠券的情况
        if (orderConfirm.getCoupons() != null && !orderConfirm.getCoupons().isEmpty()) {
            // Only the first coupon's id is sent, matching the coupon subtracted on screen; the
            // buy-now path sends no coupon.
            json.put("couponId", orderConfirm.getCoupons().get(0).getId());
        }

        HttpRequestManager.sendRequest(new HttpRequestURL(UrlConfig.URL_GET_ORDER_SUBMIT), json,
                submitCallback, OrderSubmitModel.class);
    }

    /**
     * 提交B类商品订单
     */
    private void submitBOrder() {
        showLoadingDialog();
        // 构造参数
        List<String> param = buildGoodsParams();

        JSONObject json = new JSONObject();
        json.put("remark", remarkEdit.getText().toString().trim());
        json.put("productIdxs", param.get(0));
        json.put("priceFactor1s", param.get(1));
        json.put("priceFactor2s", param.get(2));
        json.put("nums", param.get(3));
        json.put("prices", param.get(4));
        json.put("addressId", deliveryAddress.getId());
        // 判断运费
        if (orderConfirm.getMerchantFreight() != null) {
            if (originalPrice >= orderConfirm.getMerchantFreight().getFullAmount()) {
                json.put("freight", 0);
            } else {
                json.put("freight", orderConfirm.getMerchantFreight().getFreight());
            }
        } else {
            json.put("freight", 0);
        }

        HttpRequestManager.sendRequest(new HttpRequestURL(UrlConfig.BUY_NOW_SUBMIT), json, submitCallback, OrderSubmitModel.class);
    }

    /**
     * 显示地址
     */
    private void showAddress() {
        // A null address leaves the tip showing and the info layout as it was.
        if (deliveryAddress != null) {
            addressTipText.setVisibility(View.GONE);
            addressInfoLayout.setVisibility(View.VISIBLE);
            StringBuffer address = new StringBuffer();
            // Province, city, area and street are joined with no separator between them.
            address.append(deliveryAddress.getProvinceName()).append(deliveryAddress.getCityName())
                    .append(deliveryAddress.getAreaName()).append(deliveryAddress.getAddress());
            contactsNameText.setText("收货人：" + deliveryAddress.getDeliveryName());
            contactsAddressText.setText("收货地址：" + address.toString());
        }
    }

    /**
     * 加载默认地址
     */
    private void loadDefaultAddress() {
        showLoadingDialog();
        HttpRequestManager.sendRequest(new HttpRequestURL(UrlConfig.DEFAULT_ADDRESS), new JSONObject(),
                defaultAddressCallback, DefaultAddressModel.class);
    }
}
