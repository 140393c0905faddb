/*
 * Shows the products of one category in pages of 20 with pull-to-refresh, taking first- and
 * second-level category ids and a title from the intent. The title fills the search box and is
 * passed on as the search key when the box is tapped. pageNo drives both the request and whether
 * results replace or append. Pull-down resets it, pull-up advances it and a failure steps it back,
 * while each success sets the pull mode from loaded count against the total. Tapping a row opens
 * the detail screen for that product.
 */
package com.ixletix.mall.ui.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixletix.mall.R;
import com.ixletix.mall.logic.http.HttpRequestCallBack;
import com.ixletix.mall.logic.http.HttpRequestManager;
import com.ixletix.mall.logic.http.HttpRequestURL;
import com.ixletix.mall.logic.http.UrlConfig;
import com.ixletix.mall.model.GoodsModel;
import com.ixletix.mall.model.PageModel;
import com.ixletix.mall.model.SortGoodsListModel;
import com.ixletix.mall.ui.common.BaseActivity;
import com.ixletix.mall.ui.common.view.refresh.PullToRefreshBase;
import com.ixletix.mall.ui.common.view.refresh.PullToRefreshListView;
import com.ixletix.mall.ui.main.adapter.GoodsAdapter;
import com.ixletix.mall.util.AppUtils;

import java.util.List;

/**
 * @Description 商品列表界面
 */
public class GoodsListActivity extends BaseActivity {
	private TextView searchView;
	private PullToRefreshListView refreshView;
	private ListView listView;

	private GoodsAdapter goodsAdapter;
	/**
	 * Each is -1 when its extra is absent and is sent as is.
	 */
	private long firstCategoryId, secondCategoryId;
	private int pageNo = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_list);
		// Runs first because the title is written into searchView, which initView looks up.
		initView();
		firstCategoryId = getIntent().getLongExtra("first_menu", -1);
		secondCategoryId = getIntent().getLongExtra("second_menu", -1);
		String menuName = getIntent().getStringExtra("title");
		// The text is null when the title extra is missing.
		searchView.setText(menuName);
		requestGoodsList();
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			pageNo = 0;
			requestGoodsList();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Advanced before the request so the callbacks and showGoodsList see the page being
			// loaded.
			pageNo++;
			requestGoodsList();
		}
	};

	/**
	 * 商品分类列表
	 */
	private void requestGoodsList() {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("firstCategoryId", firstCategoryId);
		jsonObj.put("secondCategoryId", secondCategoryId);
		jsonObj.put("pageNo", pageNo);
		jsonObj.put("pageSize", 20);
		HttpRequestURL reqURL = new HttpRequestURL(UrlConfig.SORT_GOODS_LIST_URL);
		HttpRequestManager.sendRequest(reqURL, jsonObj, listCallBack,
				SortGoodsListModel.class);
	}

	private HttpRequestCallBack<SortGoodsListModel> listCallBack = new HttpRequestCallBack<SortGoodsListModel>() {
		@Override
		public void onRequestSuccess(SortGoodsListModel param, boolean isCached) {
			handleGoodsList(param, isCached);
		}

		@Override
		public void onRequestFailed(String errorMessage) {
			refreshView.onRefreshComplete();
			showToast(errorMessage);
			if (pageNo > 0) {
				// Undoes the pull-up increment: if page 3 fails, pageNo returns to 2 so the next
				// pull-up retries page 3.
				pageNo--; // 加载失败的页，下次上拉重新加载
			}
		}

		public void handleGoodsList(SortGoodsListModel param, boolean isCached) {
			refreshView.onRefreshComplete();
			showGoodsList(param.getProductList()); // 显示商品分类列表
			PageModel page = param.getPage();
			// With 60 products in total, 60 loaded rows leave only pull-down, while 40 rows keep
			// pull-up enabled.
			boolean allLoaded = (goodsAdapter.getCount() >= page.getTotalCounts());
			refreshView.setMode(allLoaded ? PullToRefreshBase.Mode.PULL_FROM_START
					: PullToRefreshBase.Mode.BOTH);// 已全部加载时关闭上拉加载
		}
	};

	/**
	 * 显示商品分类列表
	 * 
	 * @param list
	 */
	private void showGoodsList(List<GoodsModel> list) {
		if (goodsAdapter == null) {
			goodsAdapter = new GoodsAdapter(this);
			listView.setAdapter(goodsAdapter);
		}
		// Page 0 replaces the adapter's data; any later page appends to it.
		if (pageNo == 0) {
			goodsAdapter.setDataList(list);
		} else {
			goodsAdapter.appendList(list);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			break;
		case R.id.search_layout:
		case R.id.search_text:
			Intent intent = new Intent(this, SearchActivity.class);
			// The search key comes from the intent's title again, not from the search box text.
			String title = getIntent().getStringExtra("title");
			intent.putExtra("search_key", title);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void initView() {
		searchView = (TextView) findViewById(R.id.search_layout);
		refreshView = (PullToRefreshListView) findViewById(R.id.refresh_view);
		listView = refreshView.getRefreshableView();

		refreshView.setOnRefreshListener(refreshListener);
		listView.setCacheColorHint(getResources().getColor(
				R.color.transparent));
		// A divider height of zero leaves no visible gap between rows.
		listView.setDividerHeight(AppUtils.dip2px(this, 0));
		listView.setSelector(getResources().getDrawable(R.color.transparent));
		listView.setOnItemClickListener(itemClickListener);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 跳转至商品详情界面
			Intent intent = new Intent(GoodsListActivity.this,
					GoodsDetailActivity.class);
			// The clicked position is reduced by one before indexing the adapter, so position 1
			// opens adapter item 0.
			intent.putExtra("product_id", goodsAdapter.getItem(position - 1)
					.getIdx());
			startActivity(intent);
		}
	};

}
