/*
 * Shows orders of one status in a pull-to-refresh list, fetched ten at a time from
 * UrlConfig.URL_GET_ORDER_LIST. pageNo is the shared state. A pull-down, a change reported by the
 * adapter's OrderChangeListener, or a notification on Constants.ORDER_LIST_CHANGE_URI resets it to
 * 0, and a pull-up raises it; each path then calls loadOrders. When the reply arrives,
 * requestCallback uses pageNo to decide whether to replace the rows or append them. It also
 * compares the row count with the server's total to turn pull-up loading on or off. The content
 * observer is registered when the view is created and removed when it is destroyed.
 */
package com.ixletix.mall.ui.order;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ixletix.mall.R;
import com.ixletix.mall.logic.http.HttpRequestCallBack;
import com.ixletix.mall.logic.http.HttpRequestManager;
import com.ixletix.mall.logic.http.HttpRequestURL;
import com.ixletix.mall.logic.http.UrlConfig;
import com.ixletix.mall.model.OrderItemModel;
import com.ixletix.mall.model.OrderListModel;
import com.ixletix.mall.ui.common.BaseFragment;
import com.ixletix.mall.ui.common.view.refresh.PullToRefreshBase;
import com.ixletix.mall.ui.common.view.refresh.PullToRefreshListView;
import com.ixletix.mall.ui.order.adapter.OrderListAdapter;
import com.ixletix.mall.util.AppUtils;
import com.ixletix.mall.util.Constants;

import java.util.List;

//订单列表视图
public class OrderListFragment extends BaseFragment {
    private PullToRefreshListView listView;
    private LinearLayout emptyLayout;
    private OrderListAdapter adapter;

    /**
     * Status string from the "tab_index" argument, sent unchanged with every request.
     */
    private String status = "";
    /**
     * Zero-based page index. Zero also tells showOrders to rebuild the list instead of appending.
     */
    private int pageNo = 0;

    /**
     * When the adapter reports an order change, the list reloads from page 0, so every row is
     * rebuilt.
     */
    private OrderListAdapter.OrderChangeListener orderChangeListener = new OrderListAdapter.OrderChangeListener() {
        @Override
        public void onChange() {
            pageNo = 0;
            loadOrders();
        }
    };


    /**
     * The Handler is created on the thread that builds the fragment, and onChange runs there.
     * PayActivity's openOrderDetail notifies this URI, which reloads page 0.
     */
    private ContentObserver dataObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            pageNo = 0;
            loadOrders();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.order_list_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListeners();

        // Read before the first loadOrders, so the first request already carries this page's
        // status.
        status = getArguments().getString("tab_index");

        //load data
        pageNo = 0;
        loadOrders();

        // Paired with the unregister in onDestroyView, as the view is built again.
        getActivity().getContentResolver().registerContentObserver(Constants.ORDER_LIST_CHANGE_URI, false, dataObserver);
    }

    @Override
    public void initView(View parent) {
        listView = (PullToRefreshListView) parent.findViewById(R.id.order_pull_listview);
        emptyLayout = (LinearLayout) parent.findViewById(R.id.tip_layout);
        parent.findViewById(R.id.walk_around_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.walk_around_btn:  //逛一逛
                AppUtils.toMainActivity(getActivity());
                break;
        }
    }

    @Override
    public void onDestroyView() {
        getActivity().getContentResolver().unregisterContentObserver(dataObserver);
        super.onDestroyView();
    }

    private HttpRequestCallBack<OrderListModel> requestCallback = new HttpRequestCallBack<OrderListModel>() {
        @Override
        public void onRequestSuccess(OrderListModel result, boolean isCacheData) {
            // showOrders runs before the mode check, so adapter.getCount() below already includes
            // this reply's rows.
            showOrders(result.getList());

            dismissLoadingDialog();
            listView.onRefreshComplete();

            // Example: with totalCounts 23, pages 0, 1 and 2 give 10 + 10 + 3 = 23 rows, so only
            // pull-down stays enabled and no fourth page is requested. With 20 rows loaded, the
            // mode stays BOTH.
            if (adapter.getCount() >= result.getPage().getTotalCounts()) {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }

        @Override
        public void onRequestFailed(String errorMessage) {
            dismissLoadingDialog();
            // Only a pull-up raises the page, so a failed one takes it back and the next pull-up asks again.
            if (pageNo > 0) {
                pageNo--;
            }

            showToast(errorMessage);

            // Stops the pull indicator even though no rows changed.
            listView.onRefreshComplete();
        }
    };

    private void initListeners() {
        //点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        //listview下拉刷新
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Pull-down restarts at page 0, which showOrders treats as a full replace. Pull-up
            // requests the next page, which showOrders appends.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 0;
                loadOrders();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo++;
                loadOrders();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), OrderDetailActivity.class);
                // The clicked position is reduced by one before it indexes the adapter, so list
                // positions here run one ahead of adapter indices.
                intent.putExtra("order_id", adapter.getItem(position - 1).getOrder().getId());
                startActivity(intent);
            }
        });
    }

    private void showOrders(List<OrderItemModel> orders) {
        // A new adapter is built on the first load or whenever pageNo is 0. Example: a pull-up
        // sets pageNo to 1 and the reply goes to addMore; a later pull-down sets it to 0 and a
        // fresh adapter replaces every row.
        if (adapter == null || pageNo == 0) {
            adapter = new OrderListAdapter(getActivity(), orderChangeListener);
            adapter.setDataList(orders);
            listView.setAdapter(adapter);
        } else {
            adapter.addMore(orders);
        }

        // Zero rows, for example page 0 coming back empty, hides the list and shows the empty
        // layout with its walk-around button.
        if (adapter.getCount() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadOrders() {
        // Every load shows the dialog. Both callback branches dismiss it.
        showLoadingDialog();

        JSONObject params = new JSONObject();
        params.put("status", status);
        params.put("pageNo", pageNo);
        params.put("pageSize", 10);

        HttpRequestURL url = new HttpRequestURL(UrlConfig.URL_GET_ORDER_LIST);

        HttpRequestManager.sendRequest(url, params, requestCallback, OrderListModel.class);
    }
}
