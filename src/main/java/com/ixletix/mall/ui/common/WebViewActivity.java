/*
 * Screen that shows one web page. onCreate sets the layout and runs init, which binds the title
 * bar and calls initView to set up the WebView. It then sets the title and loads the URL taken
 * from the intent extras.
 */
package com.ixletix.mall.ui.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixletix.mall.R;
import com.ixletix.mall.util.Constants;

/**
 * Shows the page at the "url" extra under the "title" extra (AppUtils.toWebViewActivity).
 */
public class WebViewActivity extends BaseActivity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		// init must run before loadUrl, because mWebView is assigned in initView.
		init();

		setTitleContent(getIntent().getStringExtra(Constants.KEY_TITLE));
		String url = getIntent().getStringExtra(Constants.KEY_URL);
		// Without a URL the screen still opens, with a blank page.
		if (!TextUtils.isEmpty(url)) {
			mWebView.loadUrl(url);
		}
	}

	@Override
	public void initView() {
		mWebView = (WebView) findViewById(R.id.web_view);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		mWebView.setWebViewClient(new WebViewClient());
	}

	@Override
	public void onClick(View v) {
	}
}
