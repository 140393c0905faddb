/*
 * Runs a keyword product search and shows the results page by page in a pull-to-refresh list. A
 * search starts from the soft keyboard's search key, from a click on the view with id search_text,
 * or at creation when the launching intent carries a search_key extra. requestSearch sends the
 * trimmed keyword, pageIndex and a page size of 20, and searchCallBack hands the reply to
 * showResults. pageIndex is the state these paths share: a new search or a pull-down sets it to 0,
 * a pull-up advances it, and a failed request steps it back.
 */
package com.ixletix.mall.ui.goods;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixletix.mall.R;
import com.ixletix.mall.logic.http.HttpRequestCallBack;
import com.ixletix.mall.logic.http.HttpRequestManager;
import com.ixletix.mall.logic.http.HttpRequestURL;
import com.ixletix.mall.logic.http.UrlConfig;
import com.ixletix.mall.model.SortGoodsListModel;
import com.ixletix.mall.ui.common.BaseActivity;
import com.ixletix.mall.ui.common.view.refresh.PullToRefreshBase;
import com.ixletix.mall.ui.common.view.refresh.PullToRefreshListView;
import com.ixletix.mall.ui.main.adapter.GoodsAdapter;
import com.ixletix.mall.util.AppUtils;

public class SearchActivity extends BaseActivity
{
	private EditText				searchContentEdit;
	private PullToRefreshListView	refreshListView;
	private ListView				resultListView;
	/**
	 * Page number sent as pageNo, starting at 0; a value of 0 also tells showResults to replace
	 * the list rather than append to it.
	 */
	private int						pageIndex	= 0;
	private GoodsAdapter			goodsAdapter;
	private LinearLayout			emptyTipLayout;

	private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2()
	{
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView)
		{
			// A pull-down reloads from the first page, so showResults replaces the whole list.
			pageIndex = 0;
			requestSearch();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView)
		{
			// A pull-up asks for the next page; if that request fails, onRequestFailed undoes this
			// increment.
			pageIndex++;
			requestSearch();
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Intent intent = new Intent(SearchActivity.this, GoodsDetailActivity.class);
			// The click position is shifted down by one before the adapter is indexed, so position
			// 1 opens the first goods item, whose idx is passed as product_id.
			intent.putExtra("product_id", goodsAdapter.getItem(position - 1).getIdx());
			startActivity(intent);
		}
	};

	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener()
	{
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			boolean isHandled = false;
			// 点击搜索键后
			if (actionId == EditorInfo.IME_ACTION_SEARCH)
			{
				InputMethodManager imm = (InputMethodManager) searchContentEdit.getContext()
						.getSystemService(INPUT_METHOD_SERVICE);
				// The window token comes from getCurrentFocus(), so a view must have focus when
				// the key is pressed.
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// A blank or whitespace-only keyword hides the keyboard but sends no request, and
				// the action still counts as handled.
				if (!TextUtils.isEmpty(searchContentEdit.getText().toString().trim()))
				{
					pageIndex = 0;
					requestSearch();
				}
				isHandled = true;
			}
			return isHandled;
		}
	};

	private HttpRequestCallBack<SortGoodsListModel> searchCallBack = new HttpRequestCallBack<SortGoodsListModel>()
	{
		@Override
		public void onRequestSuccess(SortGoodsListModel data, boolean isCached)
		{
			handleSuccess(data, isCached);
		}

		// The loading dialog and the refresh animation are ended first, so both stop even when the
		// model is null and the list stays as it was.
		public void handleSuccess(SortGoodsListModel resultModel, boolean isCached)
		{
			dismissLoadingDialog();
			refreshListView.onRefreshComplete();
			if (resultModel != null)
			{
				showResults(resultModel);
			}
		}

		@Override
		public void onRequestFailed(String message)
		{
			dismissLoadingDialog();
			showToast(message);
			refreshListView.onRefreshComplete();
			// A failed page is asked for again by the next pull-up.
			if (pageIndex > 0)
			{
				pageIndex--;
			}
		}
	};


	/**
	 * The keyword is read from the field on every call, so a pull-up page uses whatever the field
	 * holds at that moment.
	 */
	private void requestSearch()
	{
		JSONObject params = new JSONObject();
		params.put("kw", searchContentEdit.getText().toString().trim());
		params.put("pageNo", pageIndex);
		params.put("pageSize", 20);
		HttpRequestManager.sendRequest(new HttpRequestURL(UrlConfig.URL_GET_SEARCH_PRODUCT),
				params, searchCallBack, SortGoodsListModel.class);
	}

	private void showResults(SortGoodsListModel model)
	{
		// The adapter is created on the first reply and reused for every later one.
		if (goodsAdapter == null)
		{
			goodsAdapter = new GoodsAdapter(this);
			resultListView.setAdapter(goodsAdapter);
		}
		// Page 0 replaces the adapter's data; any later page is appended after the items already
		// shown.
		if (pageIndex == 0)
		{
			goodsAdapter.setDataList(model.getProductList());
		} else
		{
			goodsAdapter.appendList(model.getProductList());
		}
		// Once the loaded count reaches the server total, pull-up is switched off. For example,
		// with totalCounts 45 and pages of 20, the count is 45 after pages 0, 1 and 2, so only
		// pull-down remains. A shorter list turns both directions back on.
		if (goodsAdapter.getCount() >= model.getPage().getTotalCounts())
		{
			refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else
		{
			refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		// With zero items the list is hidden behind the empty tip, so pull-down cannot be reached
		// until a new search brings results.
		if (goodsAdapter.getCount() == 0)
		{
			emptyTipLayout.setVisibility(View.VISIBLE);
			refreshListView.setVisibility(View.GONE);
		} else
		{
			refreshListView.setVisibility(View.VISIBLE);
			emptyTipLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void initView()
	{
		searchContentEdit = (EditText) findViewById(R.id.search_content_edit);
		refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_view);
		// Both directions stay enabled until the first reply lets showResults decide whether more
		// pages exist.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(refreshListener);
		resultListView = refreshListView.getRefreshableView();
		resultListView.setCacheColorHint(getResources().getColor(R.color.transparent));
		resultListView.setDivider(new ColorDrawable(getResources().getColor(R.color.line)));
		resultListView.setDividerHeight(AppUtils.dip2px(this, 0.5f));
		resultListView.setSelector(getResources().getDrawable(R.drawable.white_bg_selector));
		resultListView.setOnItemClickListener(itemClickListener);
		emptyTipLayout = (LinearLayout) findViewById(R.id.empty_tip_layout);
		searchContentEdit.setOnEditorActionListener(editorActionListener);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.search_text:
				InputMethodManager imm = (InputMethodManager) searchContentEdit.getContext()
						.getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				if (!TextUtils.isEmpty(searchContentEdit.getText().toString().trim()))
				{
					pageIndex = 0;
					requestSearch();
				}
				break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		init();
		// A search_key extra fills the field, puts the cursor at its end and searches at once with
		// the initial page 0; without the extra, the screen waits for the user.
		final String searchKey = getIntent().getStringExtra("search_key");
		if (!TextUtils.isEmpty(searchKey))
		{
			searchContentEdit.setText(searchKey);
			searchContentEdit.setSelection(searchKey.length());
			requestSearch();
		}
	}
}
