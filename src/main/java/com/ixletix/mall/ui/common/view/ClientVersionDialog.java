/*
 * Update prompt that shows the newest client version and its description from a ClientInfoModel.
 * initData compares the installed version with the model's minimum required version. When the
 * installed version is at or below that minimum, the dialog becomes non-cancelable and the later
 * button is removed, so the only way forward is the update button. Pressing update forwards the
 * choice to the registered listener, or simply closes the dialog when no model was given.
 */
package com.ixletix.mall.ui.common.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixletix.mall.R;
import com.ixletix.mall.model.ClientInfoModel;
import com.ixletix.mall.ui.common.MyDialog;
import com.ixletix.mall.util.AppUtils;

public class ClientVersionDialog extends MyDialog implements View.OnClickListener {

	public interface UpdateVersionListener {
		/**
		 * This dialog always passes true as noMore.
		 */
		public void update(boolean noMore);
	}

	private TextView mNewVersionText;

	private TextView mUpdateExplanation;

	private Button mLateButton;

	private Button mNowButton;
	
	private UpdateVersionListener mListener;
	
	private ClientInfoModel mClientInfo;
	
	private boolean mMustUpdate = false;
	
	public ClientVersionDialog(Context context) {
		super(context);
		initViews();
	}

	public ClientVersionDialog(Context context, int theme) {
		super(context, theme);
		initViews();
	}

	private int parseVersion(String version) {
		return AppUtils.getVersionInt(version);
	}

	private void initViews() {
		setContentView(R.layout.client_version_dialog);

		mNewVersionText = (TextView) findViewById(R.id.new_version_text);
		mUpdateExplanation = (TextView) findViewById(R.id.update_explanation);

		mLateButton = (Button) findViewById(R.id.update_late);
		mNowButton = (Button) findViewById(R.id.update_now);

		mLateButton.setOnClickListener(this);
		mNowButton.setOnClickListener(this);
	}

	public void initData(ClientInfoModel model) {
		if (model != null) {
			mClientInfo = model;
			mNewVersionText.setText("最新版本：" + model.getClientVersion());
			mUpdateExplanation.setText(model.getUpdateDes());
			
			String appVersion = AppUtils.getAppVersion(getContext());
			String mustVersion = model.getMustVersion();
			// Equal versions also force the update: if both parse to the same number, for example
			// 130 and 130, the later option is removed.
			if (parseVersion(appVersion) <= parseVersion(mustVersion)) {
				mMustUpdate = true;
				setCanceledOnTouchOutside(false);
				setCancelable(false);
				mLateButton.setClickable(false);
				mLateButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.update_late:

			// This button can only be pressed when the update is not forced.
			dismiss();
			break;

		case R.id.update_now:
			
			// If initData never received a model, there is nothing to update to, so the dialog
			// just closes.
			if (mClientInfo == null) {
				dismiss();
			} else if (mListener != null) {
				// The dialog stays open after this call, so closing it is left to the listener.
				mListener.update(true);
			}
			break;

		default:
			break;
		}
	}
	
	public void setUpdateVersionListener(UpdateVersionListener listener) {
		mListener = listener;
	}
}
