/*
 * Feedback form with a content box and a contact box, plus a live character count for the content.
 * The button with id address_location_btn sends content, contact and app version as JSON. A
 * loading dialog stays up until the callback arrives. On success a toast is shown and the screen
 * closes; on failure the server message is toasted and the form stays open with its text.
 */
package com.ixletix.mall.ui.me;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixletix.mall.R;
import com.ixletix.mall.logic.http.HttpRequestCallBack;
import com.ixletix.mall.logic.http.HttpRequestManager;
import com.ixletix.mall.logic.http.HttpRequestURL;
import com.ixletix.mall.logic.http.UrlConfig;
import com.ixletix.mall.ui.common.BaseActivity;
import com.ixletix.mall.util.AppUtils;

public class FeedbackActivity extends BaseActivity {
    private TextView wordCount;
    private EditText contentInput;
    private EditText contactInput;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		
		init();
		
		// Comes after init() because setupListeners uses contentInput, which initView assigns.
		setupListeners();
        setupTitle();
	}
    
    private void setupTitle() {
        // mTitle comes from BaseActivity and is expected to be bound by the time this runs.
        mTitle.setText(getString(R.string.me_feedback_title));
    }
    
    private void setupListeners(){
		findViewById(R.id.address_location_btn).setOnClickListener(this);
		
		contentInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
		        // The count is the content's current length in characters; typing "abc" shows 3
		        // through the me_feedback_count format string.
		        wordCount.setText(getString(R.string.me_feedback_count, s.length()));
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
    }
    
    private void submitFeedback(){
    	showLoadingDialog();
    	
        JSONObject json = new JSONObject();
        json.put("content", contentInput.getText().toString());
        // The contact text is sent under the key "mobile". Both fields are sent as typed, empty
        // strings included.
        json.put("mobile", contactInput.getText().toString());
        json.put("app_version", AppUtils.getAppVersion(this));
        
        HttpRequestManager.sendRequest(new HttpRequestURL(UrlConfig.URL_ADD_FEEDBACK), 
        		json, 
        		submitCallback, 
        		String.class);
    }
    
    private HttpRequestCallBack<String> submitCallback = new HttpRequestCallBack<String>() {
		@Override
		public void onRequestFailed(String failMsg) {
			// The dialog is dismissed on both outcomes so it never outlives the request.
			dismissLoadingDialog();
			showToast(failMsg);
		}
		@Override
		public void onRequestSuccess(String data, boolean isCache) {
			handleSuccess(data, isCache);
		}
	};
	
	private void handleSuccess(String data, boolean isCache){
		dismissLoadingDialog();
		showToast(R.string.submit_success);
		// Finishing right after the toast returns the user to the previous screen.
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_location_btn:
			submitFeedback();
			break;

		default:
			break;
		}
	}
	
    @Override
    public void initView() {
        wordCount = (TextView) findViewById(R.id.feedback_word_count);
        contentInput = (EditText) findViewById(R.id.feedback_content_input);
        contactInput = (EditText) findViewById(R.id.feedback_contact_input);
    }
}
