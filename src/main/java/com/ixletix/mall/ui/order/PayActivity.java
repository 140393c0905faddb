/*
 * Lets the user choose Alipay or WeChat for an order given by the "order_id" and "order_price"
 * extras, then pays in steps. requestPay posts the order and the chosen method to
 * UrlConfig.PAY_ONLINE. transCallback reads the choice again from payAdapter and uses the returned
 * transId to fetch either Alipay or WeChat parameters. Those callbacks hand off to the Alipay
 * PayTask on a worker thread or to the WeChat API. Both routes end in openOrderDetail, which tells
 * order lists to reload and opens the order's detail. Alipay gets there through payHandler when
 * the status is "9000"; WeChat gets there through payResultObserver when
 * Constants.WX_PAY_RESULT_URI is notified.
 */
package com.ixletix.mall.ui.order;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixletix.mall.R;
import com.ixletix.mall.logic.http.HttpRequestCallBack;
import com.ixletix.mall.logic.http.HttpRequestManager;
import com.ixletix.mall.logic.http.HttpRequestURL;
import com.ixletix.mall.logic.http.UrlConfig;
import com.ixletix.mall.model.AliPayOrderModel;
import com.ixletix.mall.model.AliPayResultModel;
import com.ixletix.mall.model.PayTypeModel;
import com.ixletix.mall.model.TransModel;
import com.ixletix.mall.model.WXPayOrderModel;
import com.ixletix.mall.ui.common.BaseActivity;
import com.ixletix.mall.ui.order.adapter.PayAdapter;
import com.ixletix.mall.util.Constants;
import com.ixletix.mall.util.LoggerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//选择支付方式
public class PayActivity extends BaseActivity {

    private TextView moneyTextView;
    private ListView payListView;

    private PayAdapter payAdapter;

    /**
     * orderPrice is used only for the amount text. orderId is sent with the payment request and
     * passed on to the detail screen.
     */
    private String orderPrice;
    private long orderId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        init();

        setTitleContent(R.string.pay_type);

        orderPrice = getIntent().getStringExtra("order_price");
        // Without the "order_id" extra this is -1, and it is sent to the server as is.
        orderId = getIntent().getLongExtra("order_id", -1);
        moneyTextView.setText(getString(R.string.pay_money, orderPrice));

        initPayTypes();

        // Registered for the activity's whole life and removed in onDestroy. This is the only
        // route by which a WeChat payment leads to openOrderDetail.
        getContentResolver().registerContentObserver(Constants.WX_PAY_RESULT_URI, false, payResultObserver);
    }

    @Override
    protected void onDestroy() {
        getContentResolver().unregisterContentObserver(payResultObserver);
        super.onDestroy();
    }

    @Override
    public void initView() {
        moneyTextView = (TextView) findViewById(R.id.money_text);
        payListView = (ListView) findViewById(R.id.list_view);
        payListView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:  //确定
                // The highlighted row's methodId, 1 or 2, becomes the payMethod parameter.
                PayTypeModel payType = payAdapter.getItem(payAdapter.getChooseIndex());
                requestPay(payType.getMethodId());
                break;
        }
    }

    private void openOrderDetail() {
        //通知刷新订单列表并打开订单详情
        getContentResolver().notifyChange(Constants.ORDER_LIST_CHANGE_URI, null);

        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("order_id", orderId);
        startActivity(intent);
        // Finishing here means that going back from the detail screen does not land on the payment
        // choice again.
        finish();
    }

    private void requestPay(int payWay) {
        showLoadingDialog();
        JSONObject params = new JSONObject();
        params.put("orderId", orderId);
        params.put("payMethod", payWay);

        HttpRequestURL url = new HttpRequestURL(UrlConfig.PAY_ONLINE);
        HttpRequestManager.sendRequest(url, params, transCallback, TransModel.class);
    }

    private void requestAliPayParam(long transId) {
        // Second step for Alipay, keyed by the transId that PAY_ONLINE returned.
        showLoadingDialog();
        JSONObject params = new JSONObject();
        params.put("transId", transId);

        HttpRequestURL url = new HttpRequestURL(UrlConfig.ALI_PAY_PARAM);
        HttpRequestManager.sendRequest(url, params, aliPayCallback, AliPayOrderModel.class);
    }

    private void requestWeixinPayParam(long transId) {
        // Second step for WeChat, keyed by the same transId.
        showLoadingDialog();
        JSONObject params = new JSONObject();
        params.put("transId", transId);

        HttpRequestURL url = new HttpRequestURL(UrlConfig.WEIXIN_PARAMS_URL);
        HttpRequestManager.sendRequest(url, params, weixinPayCallback, WXPayOrderModel.class);
    }

    //微信支付
    private void invokeWeixinPay(WXPayOrderModel model) {
        // A null reply skips the call, and the user stays on this screen without a message.
        if (model != null) {
            IWXAPI msgApi = WXAPIFactory.createWXAPI(PayActivity.this, "YOUR_WX_APP_ID");
            msgApi.registerApp("YOUR_WX_APP_ID");

            PayReq req = new PayReq();
            req.appId = model.getAppid();
            req.partnerId = model.getPartnerid();
            req.prepayId = model.getPrepayid();
            req.nonceStr = model.getNoncestr();
            req.timeStamp = model.getTimestamp();
            req.packageValue = model.getNpackage();
            req.sign = model.getSign();
            // The WeChat result does not come back here. This screen reacts only when
            // WX_PAY_RESULT_URI is notified.
            msgApi.sendReq(req);
        }
    }

    //支付宝
    private void startAliPay(final String alipayInfo) {
        // 构造PayTask 对象
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 waits for the payment to end. Its result map goes back with what = 1 so
                // that payHandler can show the toast and start the detail screen.
                PayTask alipay = new PayTask(PayActivity.this);

                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(alipayInfo, true);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private ContentObserver payResultObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            openOrderDetail();
        }
    };

    /**
     * Built with the no-argument constructor while the activity is constructed, so it runs on that
     * thread. Only what == 1 is handled.
     */
    private Handler payHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    @SuppressWarnings("unchecked")
                    AliPayResultModel payResult = new AliPayResultModel((Map<String, String>) msg.obj);
                    // 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    LoggerUtil.d("http", payResult.toString());
                    // Any status other than "9000" only shows a toast, and the screen stays open
                    // for another try.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        openOrderDetail();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    private HttpRequestCallBack<TransModel> transCallback = new HttpRequestCallBack<TransModel>() {
        @Override
        public void onRequestSuccess(TransModel result, boolean isCacheData) {
            dismissLoadingDialog();
            // The method is read from payAdapter again when the reply arrives, so a selection
            // changed mid-request decides which parameters are fetched. Method ids other than 1
            // and 2 do nothing.
            PayTypeModel pay = payAdapter.getItem(payAdapter.getChooseIndex());
            int methodId = pay.getMethodId();
            switch (methodId) {
                case 1:  //支付宝
                    requestAliPayParam(result.getTransId());
                    break;
                case 2:  //微信
                    requestWeixinPayParam(result.getTransId());
                    break;
            }
        }

        @Override
        public void onRequestFailed(String errorMessage) {
            dismissLoadingDialog();
            showToast(errorMessage);
        }
    };

    private HttpRequestCallBack<AliPayOrderModel> aliPayCallback = new HttpRequestCallBack<AliPayOrderModel>() {
        @Override
        public void onRequestSuccess(AliPayOrderModel result, boolean isCacheData) {
            // result.getBody() is passed unchanged to payV2 as the order string.
            dismissLoadingDialog();
            //打开支付宝
            startAliPay(result.getBody());
        }

        // As in transCallback, failure shows its message.
        @Override
        public void onRequestFailed(String errorMessage) {
            dismissLoadingDialog();
            showToast(errorMessage);
        }
    };

    private HttpRequestCallBack<WXPayOrderModel> weixinPayCallback = new HttpRequestCallBack<WXPayOrderModel>() {
        @Override
        public void onRequestSuccess(WXPayOrderModel result, boolean isCacheData) {
            dismissLoadingDialog();
            invokeWeixinPay(result);
        }

        @Override
        public void onRequestFailed(String errorMessage) {
            dismissLoadingDialog();
            showToast(errorMessage);
        }
    };

    /**
     * Tapping a row only records the choice. Payment starts from confirm_btn.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            payAdapter.setChooseIndex(position);
        }
    };

    /**
     * Alipay is at position 0 with id 1 and WeChat at position 1 with id 2. These ids must match
     * the cases in transCallback.
     */
    private void initPayTypes() {
        List<PayTypeModel> payTypes = new ArrayList<>();
        PayTypeModel alipay = new PayTypeModel();
        alipay.setMethodName("支付宝");
        alipay.setMethodId(1);
        alipay.setResId(R.drawable.alipay);

        PayTypeModel weixinPay = new PayTypeModel();
        weixinPay.setMethodName("微信");
        weixinPay.setMethodId(2);
        weixinPay.setResId(R.drawable.weixin);

        payTypes.add(alipay);
        payTypes.add(weixinPay);

        showPayTypes(payTypes);
    }

    /**
     * payAdapter is created only here, so onClick and transCallback rely on initPayTypes having
     * run in onCreate.
     */
    private void showPayTypes(List<PayTypeModel> payTypes) {
        payAdapter = new PayAdapter(this);
        payAdapter.setDataList(payTypes);
        payListView.setAdapter(payAdapter);
    }
}
