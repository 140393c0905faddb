/*
 * Receives WeChat's payment result. The SDK's handleIntent reads the incoming intent and calls
 * onResp, which signals success through a ContentResolver change on a shared URI and then closes
 * the activity. onCreate and onNewIntent both pass the intent to the same api, so a result that
 * arrives while the activity already exists is handled too.
 */
package com.ixletix.mall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixletix.mall.util.Constants;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's pay callback: a successful payment is passed on to PayActivity through
 * Constants.WX_PAY_RESULT_URI.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() in step with the newest result.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	/**
	 * Requests sent from WeChat are ignored.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			// notifyChange reaches only the observers registered on this URI at that moment, and
			// it carries no data, only the signal.
			getContentResolver().notifyChange(Constants.WX_PAY_RESULT_URI, null);
		}
		// Any other errCode, a cancel for example, notifies nothing, and the activity finishes in
		// every case.
		finish();
	}
}
