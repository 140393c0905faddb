/*
 * Shows the user's shopping cart in a pull-to-refresh list where rows can be ticked, a running
 * total is shown, rows can be removed after a confirmation dialog, and the ticked rows can be sent
 * for order validation. loadCart sends the cart request, and cartCallback passes the returned list
 * to showGoods, which creates the adapter once and reuses it. Adapter callbacks for ticks and
 * count changes recompute the total and keep the select-all box in step. For a removal, the row's
 * position and model are stored in fields before the request so that removeCallback can drop the
 * row locally. The cart reloads when the view is created, when the fragment is unhidden, and on
 * resume while it is visible.
 */
package com.ixletix.mall.ui.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixletix.mall.R;
import com.ixletix.mall.logic.http.HttpRequestCallBack;
import com.ixletix.mall.logic.http.HttpRequestManager;
import com.ixletix.mall.logic.http.HttpRequestURL;
import com.ixletix.mall.logic.http.UrlConfig;
import com.ixletix.mall.model.OrderConfirmModel;
import com.ixletix.mall.model.OrderConfirmRootModel;
import com.ixletix.mall.model.ShoppingCartGoodsModel;
import com.ixletix.mall.model.ShoppingCartModel;
import com.ixletix.mall.ui.MainActivity;
import com.ixletix.mall.ui.common.BaseFragment;
import com.ixletix.mall.ui.common.MyDialog;
import com.ixletix.mall.ui.common.view.refresh.PullToRefreshBase;
import com.ixletix.mall.ui.common.view.refresh.PullToRefreshListView;
import com.ixletix.mall.ui.order.adapter.ShoppingCartAdapter;
import com.ixletix.mall.util.AppUtils;
import com.ixletix.mall.util.Constants;

import java.util.List;

public class ShoppingCartFragment extends BaseFragment {

    private TextView priceText;
    private CheckBox chooseCheckBox;
    private Button submitButton;

    private RelativeLayout orderLayout;
    private LinearLayout tipLayout;

    private PullToRefreshListView goodsListView;

    /**
     * Set together with removePosition when a removal is confirmed, and read by removeLocalGoods
     * once the server accepts it; removePosition stays -1 until a removal is confirmed.
     */
    private ShoppingCartGoodsModel currentGoods;

    /**
     * Starts true, so the first onResume does not load; onViewCreated makes the first load
     * instead, and onHiddenChanged keeps this flag current afterwards.
     */
    private boolean hidden = true;
    /**
     * Rebuilt from scratch by updateTotalPrice, but only reduced in place by removeLocalGoods.
     */
    private double totalPrice = 0;

    private int removePosition = -1;

    private ShoppingCartAdapter adapter;

    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            loadCart(true);
        }
    };

    private ShoppingCartAdapter.CheckedChangeListener checkedChangeListener = new ShoppingCartAdapter.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean checked) {
            // Rebinding a row fires this too, so the chosen rows are counted rather than stepped. The
            // select-all box is ticked exactly when every row is chosen.
            int checkedCount = 0;
            for (ShoppingCartGoodsModel model : adapter.getData()) {
                if (model.isChoose()) {
                    checkedCount++;
                }
            }

            chooseCheckBox.setChecked(checkedCount == adapter.getCount());
            updateTotalPrice();
        }

        @Override
        public void onCountChanged() {
            updateTotalPrice();
        }
    };

    private ShoppingCartAdapter.RemoveGoodsListener removeGoodsListener = new ShoppingCartAdapter.RemoveGoodsListener() {
        @Override
        public void removeGoods(int pos) {
            showRemoveDialog(pos);
        }
    };

    /**
     * Both outcomes end the pull-to-refresh state, so a pull-started refresh stops spinning even
     * when the request fails.
     */
    private HttpRequestCallBack<ShoppingCartModel> cartCallback = new HttpRequestCallBack<ShoppingCartModel>() {
        @Override
        public void onRequestSuccess(ShoppingCartModel model, boolean isCache) {
            handleCart(model, isCache);
        }

        @Override
        public void onRequestFailed(String errorMsg) {
            dismissLoadingDialog();
            showToast(errorMsg);
            goodsListView.onRefreshComplete();
        }

        // isCache is not consulted, so cached and fresh results are shown the same way.
        private void handleCart(ShoppingCartModel model, boolean isCache) {
            showGoods(model.getList());
            dismissLoadingDialog();
            goodsListView.onRefreshComplete();
        }
    };

    private HttpRequestCallBack<OrderConfirmRootModel> orderCallback = new HttpRequestCallBack<OrderConfirmRootModel>() {
        @Override
        public void onRequestSuccess(OrderConfirmRootModel model, boolean isCache) {
            handleOrderConfirm(model, isCache);
        }

        @Override
        public void onRequestFailed(String errorMsg) {
            dismissLoadingDialog();
            showToast(errorMsg);
        }

        // The confirm screen opens first, and then the cart reloads without its own loading
        // dialog; the dialog opened by validateCart is closed here.
        private void handleOrderConfirm(OrderConfirmRootModel model, boolean isCache) {
            gotoOrderConfirm(model.getMyShopCarDto());
            loadCart(false);
            dismissLoadingDialog();
        }
    };

    private HttpRequestCallBack<String> removeCallback = new HttpRequestCallBack<String>() {
        @Override
        public void onRequestSuccess(String str, boolean isCache) {
            handleRemove(str, isCache);
        }

        @Override
        public void onRequestFailed(String errorMsg) {
            dismissLoadingDialog();
            showToast(errorMsg);
        }

        // The row is dropped locally instead of reloading the whole cart, and observers of
        // ORDER_CHANGE_URI are told that the order data changed.
        private void handleRemove(String str, boolean isCache) {
            dismissLoadingDialog();
            removeLocalGoods();
            getActivity().getContentResolver().notifyChange(Constants.ORDER_CHANGE_URI, null);
        }
    };

    @Override
    public void initView(View view) {
        priceText = (TextView) view.findViewById(R.id.cart_price_text);
        chooseCheckBox = (CheckBox) view.findViewById(R.id.choose_checkbox);
        submitButton = (Button) view.findViewById(R.id.order_submit_btn);

        orderLayout = (RelativeLayout) view.findViewById(R.id.order_layout);

        goodsListView = (PullToRefreshListView) view.findViewById(R.id.order_shop_goods_listview);

        tipLayout = (LinearLayout) view.findViewById(R.id.tip_layout);

        // The other clickable views get this fragment as their listener later, in bindListeners.
        view.findViewById(R.id.to_sort).setOnClickListener(this);
    }

    private void bindListeners() {
        goodsListView.setOnRefreshListener(refreshListener);

        chooseCheckBox.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * pos is captured when the dialog opens and copied into fields only on confirm, because
     * removeCallback has no other way to know which row to drop.
     */
    private void showRemoveDialog(final int pos) {
        final Dialog dialog = new MyDialog(getActivity(), R.style.alert_dialog);
        dialog.setContentView(R.layout.confirm_dialog);

        TextView titleText = (TextView) dialog.findViewById(R.id.title_text);
        titleText.setText("确认删除该商品？");

        dialog.findViewById(R.id.confirm_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                removePosition = pos;
                currentGoods = adapter.getData().get(pos);
                removeCart(adapter.getData().get(pos).getId());
            }
        });
        dialog.findViewById(R.id.cancel_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void removeCart(long carId) {
        showLoadingDialog();
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("carId", carId);
        HttpRequestURL url = new HttpRequestURL(UrlConfig.REMOVE_CAR_GOODS);
        HttpRequestManager.sendRequest(url, jsonObj, removeCallback, String.class);
    }

    private void gotoOrderConfirm(OrderConfirmModel model) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), OrderConfirmActivity.class);
        intent.putExtra("order_list_item", model);
        startActivity(intent);
    }

    /**
     * A null or empty list only swaps the order bar for the tip layout and leaves any existing
     * adapter untouched; otherwise the adapter is built on the first non-empty list and reused
     * afterwards.
     */
    private void showGoods(List<ShoppingCartGoodsModel> goods) {
        if (goods == null || goods.isEmpty()) {
            orderLayout.setVisibility(View.GONE);
            tipLayout.setVisibility(View.VISIBLE);
            return;
        }

        orderLayout.setVisibility(View.VISIBLE);
        tipLayout.setVisibility(View.GONE);

        if (adapter == null) {
            adapter = new ShoppingCartAdapter(getActivity());
            adapter.setChangeListener(checkedChangeListener);
            adapter.setRemoveListener(removeGoodsListener);
            goodsListView.setAdapter(adapter);
        }

        adapter.setDataList(goods);
    }

    /**
     * Every row's choose flag is overwritten, then notifyDataSetChanged redraws the list.
     */
    private void chooseAll(boolean checked) {
        for (ShoppingCartGoodsModel model : adapter.getData()) {
            model.setChoose(checked);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Called with false after an order is confirmed, so the reload does not open a second loading
     * dialog; the request body is an empty JSON object.
     */
    private void loadCart(boolean showLoading) {
        if (showLoading) {
            showLoadingDialog();
        }
        JSONObject jsonObj = new JSONObject();
        HttpRequestURL url = new HttpRequestURL(UrlConfig.GET_SHOP_CAR_URL);
        HttpRequestManager.sendRequest(url, jsonObj, cartCallback, ShoppingCartModel.class);
    }

    private boolean hasChecked() {
        boolean hasChecked = false;
        for (ShoppingCartGoodsModel model : adapter.getData()) {
            if (model.isChoose()) {
                hasChecked = true;
                break;
            }
        }
        return hasChecked;
    }

    /**
     * Adds price times num for each chosen row; for example, chosen rows of 12.5 × 2 and 3.0 × 1
     * give 28.0, which is then formatted into the money string.
     */
    private void updateTotalPrice() {
        totalPrice = 0;
        for (ShoppingCartGoodsModel model : adapter.getData()) {
            if (model.isChoose()) {
                totalPrice += model.getPrice() * model.getNum();
            }
        }
        priceText.setText(getString(R.string.money, AppUtils.moneyFormat(totalPrice)));
    }

    /**
     * Joins the ids of the chosen rows in list order, so ids 5 and 9 give "5,9"; a separator is
     * added only when the buffer already holds text, so there is no leading or trailing comma.
     */
    private String getCheckedIds() {
        StringBuffer ids = new StringBuffer();
        for (ShoppingCartGoodsModel model : adapter.getData()) {
            if (model.isChoose()) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(model.getId());
            }
        }
        return ids.toString();
    }

    private void validateCart() {
        showLoadingDialog();
        JSONObject jsonObj = new JSONObject();
        // The ids go out as one comma-separated string under carIds.
        jsonObj.put("carIds", getCheckedIds());
        HttpRequestURL url = new HttpRequestURL(UrlConfig.URL_GET_ORDER_VALIDATE);
        HttpRequestManager.sendRequest(url, jsonObj, orderCallback, OrderConfirmRootModel.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_checkbox:
                // The box's checked state has already been toggled by the click, so its new value
                // is applied to every row; before any goods have loaded there is no adapter to
                // update.
                if (adapter != null) {
                    chooseAll(chooseCheckBox.isChecked());
                }
                break;
            case R.id.order_submit_btn:
                // At least one chosen row is needed before the validation request is sent.
                if (!hasChecked()) {
                    showToast("请至少选择一个商品");
                } else {
                    validateCart();
                }
                break;
            case R.id.to_sort:
                startActivity(new Intent(getActivity(), MainActivity.class));
                break;
        }
    }

    /**
     * Removes the stored row; the removed row's price times num is subtracted only if it was
     * chosen, so a total of 28.0 minus a chosen 12.5 × 2 row gives 3.0, and an emptied list
     * switches to the tip layout.
     */
    private void removeLocalGoods() {
        if (currentGoods.isChoose()) {
            totalPrice -= currentGoods.getNum() * currentGoods.getPrice();
            priceText.setText(getString(R.string.order_in_all_price, AppUtils.moneyFormat(totalPrice)));
        }
        adapter.getData().remove(removePosition);
        adapter.notifyDataSetChanged();
        if (adapter.getCount() == 0) {
            orderLayout.setVisibility(View.GONE);
            tipLayout.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shopping_cart, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be found before listeners are bound, and both must happen before the first
        // load fills the list.
        init(view);
        bindListeners();
        loadCart(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden) {
            // Reloads 300 ms after the fragment becomes visible again, showing the loading dialog.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadCart(true);
                }
            }, 300);
        }
    }

    @Override
    public void onResume() {
        //当前可见时刷新数据
        if (!hidden) {
            loadCart(true);
        }
        super.onResume();
    }

}
