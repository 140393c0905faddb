/*
 * Shows the products of one order so each can be rated, then submits all the ratings in one
 * request. The order arrives as "order_data", and its detail list becomes the adapter's data. On
 * submit the adapter's current items are joined into four parallel strings. A successful reply
 * closes the screen.
 */
package com.ixletix.mall.ui.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixletix.mall.R;
import com.ixletix.mall.logic.http.HttpRequestCallBack;
import com.ixletix.mall.logic.http.HttpRequestManager;
import com.ixletix.mall.logic.http.UrlConfig;
import com.ixletix.mall.model.OrderItemModel;
import com.ixletix.mall.model.ShoppingCartGoodsModel;
import com.ixletix.mall.ui.common.BaseActivity;
import com.ixletix.mall.ui.order.adapter.EvaluateItemAdapter;

import java.util.List;

public class EvaluateActivity extends BaseActivity {

    private ListView itemListView;
    private TextView submitButton;
    /**
     * Read from the intent in onCreate; initAdapter reads its details without a null check.
     */
    private OrderItemModel orderItem;

    private EvaluateItemAdapter evaluateAdapter;

    // 提交评价
    private HttpRequestCallBack<String> evaluateCallback = new HttpRequestCallBack<String>() {

        @Override
        public void onRequestSuccess(String bean, boolean isCached) {
            onEvaluateSuccess(bean, isCached);
        }

        @Override
        public void onRequestFailed(String errorMsg) {
            showToast(errorMsg);
        }

        public void onEvaluateSuccess(String bean, boolean isCached) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        init();
        setTitleContent("发表评价");
        orderItem = (OrderItemModel) getIntent().getSerializableExtra("order_data");
        initAdapter();
    }

    private void initAdapter() {
        evaluateAdapter = new EvaluateItemAdapter(this);
        evaluateAdapter.setDataList(orderItem.getDetails());
        itemListView.setAdapter(evaluateAdapter);
    }

    private void submitEvaluate() {
        List<ShoppingCartGoodsModel> details = evaluateAdapter.getData();
        StringBuffer idxsBuffer = new StringBuffer();
        StringBuffer evaluatesBuffer = new StringBuffer();
        StringBuffer pf1Buffer = new StringBuffer();
        StringBuffer pf2Buffer = new StringBuffer();
        // The four strings stay aligned by position. A separator is added to all four before every
        // item but the first, using idxsBuffer's length as the test. For example, products 5 and 8
        // rated "good" and "ok" give idxs "5,8" and evaluates "good-a-ok". An empty list sends
        // four empty strings.
        for (ShoppingCartGoodsModel model : details) {
            if (idxsBuffer.length() > 0) {
                idxsBuffer.append(",");
                evaluatesBuffer.append("-a-");
                pf1Buffer.append("-a-");
                pf2Buffer.append("-a-");
            }
            idxsBuffer.append(model.getProductIdx());
            evaluatesBuffer.append(model.getEvaluate());
            pf1Buffer.append(model.getPriceFactor1());
            pf2Buffer.append(model.getPriceFactor2());
        }

        JSONObject json = new JSONObject();
        json.put("idxs", idxsBuffer.toString());
        json.put("evaluates", evaluatesBuffer.toString());
        json.put("priceFactor1s", pf1Buffer.toString());
        json.put("priceFactor2s", pf2Buffer.toString());
        // No loading dialog is shown for this request. On failure only a toast appears and the
        // screen stays open.
        HttpRequestManager.sendRequest(UrlConfig.GOODS_EVALUATE_SUBMIT_URL, json, evaluateCallback, String.class);
    }

    @Override
    public void initView() {
        itemListView = (ListView) findViewById(R.id.list_view);
        submitButton = (TextView) findViewById(R.id.submit_text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.submit_text:
            submitEvaluate();
            break;
        default:
            break;
        }
    }

}
