/*
 * Shows one message article in a WebView. The article is chosen by the obj_id and msg_type extras
 * of the current intent, fetched with a READ_MESSAGE request, and the returned content is loaded
 * as HTML. The loading dialog is shown before each request and dismissed in both callback paths,
 * with a toast on failure. The back key and the title bar's left image both leave through
 * exitPage.
 */
package com.ixletix.mall.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.ixletix.mall.R;
import com.ixletix.mall.logic.http.HttpRequestCallBack;
import com.ixletix.mall.logic.http.HttpRequestManager;
import com.ixletix.mall.logic.http.HttpRequestURL;
import com.ixletix.mall.logic.http.UrlConfig;
import com.ixletix.mall.model.MessageArticleModel;
import com.ixletix.mall.ui.SplashActivity;
import com.ixletix.mall.util.AppUtils;

public class MsgWebViewActivity extends BaseActivity implements View.OnClickListener {

	private WebView mWebView;
	
	/**
	 * A single callback instance serves every request, including the ones sent again from
	 * onNewIntent.
	 */
	private HttpRequestCallBack<MessageArticleModel> mCallback = new HttpRequestCallBack<MessageArticleModel>() {

		@Override
		public void onRequestSuccess(MessageArticleModel model, boolean isCached) {
			onArticleLoaded(model, isCached);
		}

		@Override
		public void onRequestFailed(String msg) {
			dismissLoadingDialog();
			showToast(msg);
		}
		
		public void onArticleLoaded(MessageArticleModel model, boolean isCached) {
			dismissLoadingDialog();
			showArticleContent(model.getContent());
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_web);
		init();
		
		// The page title comes from the caller's title extra rather than from the fetched article.
		setTitleContent(getIntent().getStringExtra("title"));
		loadArticleFromIntent();
	}
	
	@Override
	public void initView() {
		mWebView = (WebView) findViewById(R.id.web_view);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// mLeftImg is used here, so it must already be bound when initView runs.
		mLeftImg.setOnClickListener(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent lets loadArticleFromIntent read the new extras; without it,
		// the previous article would be requested again.
		setIntent(intent);
		loadArticleFromIntent();
	}
	
	private void loadArticleFromIntent() {
		// Missing extras default to an id of -1 and a type of 1, and both are sent to the server
		// unchanged.
		requestArticle(getIntent().getLongExtra("obj_id", -1), getIntent().getIntExtra("msg_type", 1));
	}
	
	private void requestArticle(long objId, int type) {
		showLoadingDialog();
		JSONObject body = new JSONObject();
		body.put("objId", objId);
		body.put("type", type);
		HttpRequestURL url = new HttpRequestURL(UrlConfig.READ_MESSAGE);
		HttpRequestManager.sendRequest(url, body, mCallback, MessageArticleModel.class);
	}
	
	private void showArticleContent(String content) {
		// An empty body leaves whatever the WebView last showed in place.
		if (!TextUtils.isEmpty(content)) {
			mWebView.loadData(content, "text/html; charset=UTF-8", null);
		}
	}
	
	@Override
	public void onBackPressed() {
		exitPage();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.left_img:
			exitPage();
			break;

		default:
			break;
		}
	}
	
	private void exitPage() {	// 如果只有当前Activity，必须跳转到首页
		// Starting the splash screen first keeps the user in the app when this page is the only
		// activity in the task, since finish would otherwise leave nothing behind it.
		if (AppUtils.isSingleActivity(this)) {
			Intent intent = new Intent(this, SplashActivity.class);
			startActivity(intent);
		}
		finish();
	}
}
