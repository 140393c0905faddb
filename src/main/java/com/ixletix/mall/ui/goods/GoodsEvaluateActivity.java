/*
 * Lists the evaluations of one product, in pages of 20, for the product id given as an intent
 * extra. pageNo is shared state: pull-down resets it to 0, pull-up increments it, and a failed
 * request steps it back. showEvaluateList uses it to choose between replacing and appending
 * adapter rows. After each success the pull mode is set from whether the adapter already holds the
 * reported total.
 */
package com.ixletix.mall.ui.goods;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ixletix.mall.R;
import com.ixletix.mall.logic.http.HttpRequestCallBack;
import com.ixletix.mall.logic.http.HttpRequestManager;
import com.ixletix.mall.logic.http.UrlConfig;
import com.ixletix.mall.model.EvaluateListModel;
import com.ixletix.mall.model.EvaluateModel;
import com.ixletix.mall.ui.common.BaseActivity;
import com.ixletix.mall.ui.common.view.refresh.PullToRefreshBase;
import com.ixletix.mall.ui.common.view.refresh.PullToRefreshListView;
import com.ixletix.mall.ui.goods.adapter.GoodsEvaluateAdapter;
import com.ixletix.mall.util.AppUtils;

import java.util.List;

/**
 * 
 * @Description: 商品评价界面
 */
public class GoodsEvaluateActivity extends BaseActivity {
	private PullToRefreshListView refreshView;
	private ListView listView;

	private GoodsEvaluateAdapter evaluateAdapter;
	private int pageNo = 0;
	/**
	 * Stays -1 when the extra is missing and is sent as is.
	 */
	private long productId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_evaluate);
		init();
		setTitleContent("评价详情");
		productId = getIntent().getLongExtra("product_id", -1);
		requestEvaluateList();
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Going back to page 0 makes showEvaluateList replace the rows instead of appending.
			pageNo = 0;
			requestEvaluateList();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Advanced before the request so the callback sees the page being loaded.
			pageNo++;
			requestEvaluateList();
		}
	};

	/**
	 * 初始化/刷新评价列表
	 */
	private void requestEvaluateList() {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("productIdx", productId);
		jsonObj.put("pageNo", pageNo);
		jsonObj.put("pageSize", 20);
		HttpRequestManager.sendRequest(
				UrlConfig.GOODS_EVALUATE_LIST_URL, jsonObj, evaluateCallBack,
				EvaluateListModel.class);
	}

	private HttpRequestCallBack<EvaluateListModel> evaluateCallBack = new HttpRequestCallBack<EvaluateListModel>() {
		@Override
		public void onRequestSuccess(EvaluateListModel obj, boolean isCached) {
			handleEvaluateList(obj, isCached);
		}

		@Override
		public void onRequestFailed(String errorMessage) {
			refreshView.onRefreshComplete();
			showToast(errorMessage);
			// Undoes the pull-up increment: if page 2 fails, pageNo returns to 1 so the next
			// pull-up asks for 2 again; page 0 stays 0.
			if (pageNo > 0) {
				pageNo--; // 加载失败的页，下次上拉重新加载
			}
		}

		public void handleEvaluateList(EvaluateListModel obj, boolean isCached) {
			refreshView.onRefreshComplete();
			// 显示评价列表
			showEvaluateList(obj.getProductList());
			//  为"已无评价"状态提供依据
			boolean allLoaded = evaluateAdapter.getCount() >= obj.getPage()
					.getTotalCounts();
			// Compares rows held with the server total: 40 rows of 40 leave only pull-down, while
			// 20 of 40 turn pull-up back on.
			refreshView.setMode(allLoaded ? PullToRefreshBase.Mode.PULL_FROM_START
					: PullToRefreshBase.Mode.BOTH);
		}
	};

	/**
	 * 显示评价列表
	 */
	private void showEvaluateList(List<EvaluateModel> list) {
		if (evaluateAdapter == null) {
			evaluateAdapter = new GoodsEvaluateAdapter(this);
			listView.setAdapter(evaluateAdapter);
		}
		// Page 0 replaces the adapter's data; any later page appends to it.
		if (pageNo == 0) {
			evaluateAdapter.setDataList(list);
		} else {
			evaluateAdapter.appendList(list);
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initView() {
		refreshView = (PullToRefreshListView) findViewById(R.id.refresh_view);
		listView = refreshView.getRefreshableView();

		refreshView.setOnRefreshListener(refreshListener);

		listView.setCacheColorHint(getResources().getColor(
				R.color.transparent));
		listView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.bg)));
		// The 10 dp divider height is converted to pixels.
		listView.setDividerHeight(AppUtils.dip2px(this, 10));
		listView.setSelector(getResources().getDrawable(
				R.drawable.white_bg_selector));
		listView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * Item clicks currently have no effect.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 预留接口
		}
	};
}
