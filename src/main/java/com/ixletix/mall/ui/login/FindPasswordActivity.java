/*
 * Resets a forgotten password in steps. The verify button first asks the server whether the mobile
 * number is registered; if it is, the screen fetches an image captcha token and shows it in a
 * dialog. Confirming the typed captcha requests an SMS code, then closes the dialog and starts a
 * 60-second countdown on the verify button. The complete button checks the new password's length,
 * then posts the mobile, the SMS code and both password fields. On success it saves the session
 * and user and opens the main screen. The timer field is shared state: it is non-null only while
 * the countdown runs.
 */
package com.ixletix.mall.ui.login;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.ixletix.mall.MallApplication;
import com.ixletix.mall.R;
import com.ixletix.mall.logic.http.HttpRequestCallBack;
import com.ixletix.mall.logic.http.HttpRequestManager;
import com.ixletix.mall.logic.http.HttpRequestURL;
import com.ixletix.mall.logic.http.ImageLoadManager;
import com.ixletix.mall.logic.http.UrlConfig;
import com.ixletix.mall.model.LoginModel;
import com.ixletix.mall.model.VerifyCodeTokenModel;
import com.ixletix.mall.ui.common.BaseActivity;
import com.ixletix.mall.util.AppUtils;

public class FindPasswordActivity extends BaseActivity {
    
    /**
     * Captcha dialog. It is reused while still showing, so refreshing the captcha updates the same
     * dialog. It is dismissed once the SMS code has been sent.
     */
    private Dialog dialog;
    
    /**
     * Non-null only between startCountDown and onFinish. The input watcher reads it to keep the
     * verify button unclickable during the countdown.
     */
    private CountDownTimer timer;
    
    private HttpRequestCallBack<Boolean> checkMobileCallBack = new HttpRequestCallBack<Boolean>() {

        @Override
        public void onRequestSuccess(Boolean result, boolean isDataFromCache) {
            handleCheckMobileResult(result, isDataFromCache);
        }

        @Override
        public void onRequestFailed(String errorMsg) {
            // Re-enables the verify button that requestCheckMobile disabled, so the user can
            // retry.
            getVerifyCodeButton().setClickable(true);
            dismissLoadingDialog();
            showToast(errorMsg);
        }
        
        private void handleCheckMobileResult(Boolean isUnregistered, boolean isDataFromCache){
            dismissLoadingDialog();
            getVerifyCodeButton().setClickable(true);
            // Only an explicit false from the server continues to the captcha step. Both true and
            // null show the not-registered toast.
            if (isUnregistered!=null && !isUnregistered) {
                requestVerifyCode();
            } else{
                showToast(R.string.mobile_not_registered_toast);
            }
            
        }
    };
    
    private HttpRequestCallBack<VerifyCodeTokenModel> verifyTokenCallBack = new HttpRequestCallBack<VerifyCodeTokenModel>() {

        @Override
        public void onRequestSuccess(VerifyCodeTokenModel result, boolean isDataFromCache) {
            handleVerifyTokenResult(result, isDataFromCache);
        }

        @Override
        public void onRequestFailed(String errorMsg) {
            dismissLoadingDialog();
            showToast(errorMsg);
        }
        
        private void handleVerifyTokenResult(VerifyCodeTokenModel result, boolean isDataFromCache) {
            dismissLoadingDialog();
            // The token is used twice: it builds the captcha image url, and it is sent back with
            // the typed captcha.
            showVerifyCodeDialog(result.getToken());
        }
    };
    
    private TextWatcher inputWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            // The verify button needs at least 11 characters in the trimmed mobile field (longer
            // input also passes) and no countdown running.
            boolean isOK = getMobileEdit().getText().toString().trim().length()>=11;
            getVerifyCodeButton().setClickable(isOK && timer == null);
            // The background follows the length test alone, not the timer.
            getVerifyCodeButton().setBackgroundResource(isOK ? R.drawable.verify_enable_corner_bg : R.drawable.verify_disable_corner_bg);
            
            // The complete button needs all four trimmed fields to be non-empty. Password length
            // is checked later in submitReset, and both password fields are sent to the server
            // unchanged.
            isOK = !TextUtils.isEmpty(getMobileEdit().getText().toString().trim()) && !TextUtils.isEmpty(getVerifyCodeEdit().getText().toString().trim()) 
                    && !TextUtils.isEmpty(getNewPwdEdit().getText().toString().trim()) && !TextUtils.isEmpty(getPwdConfirmEdit().getText().toString().trim());
            getCompleteButton().setBackgroundResource(isOK ? R.drawable.green_corner_bg_selector : R.drawable.disable_corner_bg);
            getCompleteButton().setClickable(isOK);
        }
    };
    
    private HttpRequestCallBack<String> sendCodeCallBack = new HttpRequestCallBack<String>() {

        @Override
        public void onRequestSuccess(String result, boolean isDataFromCache) {
            handleSendCodeResult(result, isDataFromCache);
        }

        @Override
        public void onRequestFailed(String errorMsg) {
            dismissLoadingDialog();
            showToast(errorMsg);
        }
        
        private void handleSendCodeResult(String result, boolean isDataFromCache) {
            dismissLoadingDialog();
            // The dialog is set here, because this request is only sent from the dialog's confirm
            // button.
            dialog.dismiss();
            startCountDown();
        }
    };
    
    private HttpRequestCallBack<LoginModel> resetPwdCallBack = new HttpRequestCallBack<LoginModel>() {

        @Override
        public void onRequestSuccess(LoginModel result, boolean isDataFromCache) {
            handleResetPwdResult(result, isDataFromCache);
        }

        @Override
        public void onRequestFailed(String errorMsg) {
            dismissLoadingDialog();
            showToast(errorMsg);
        }
        
        private void handleResetPwdResult(LoginModel result, boolean isDataFromCache) {
            dismissLoadingDialog();
            // A successful reset also logs the user in, storing the session key and user from the
            // response.
            MallApplication.getInstance().saveSessionKey(result.getSessionKey());
            MallApplication.getInstance().saveUserInfo(result.getUser());
            AppUtils.toMainActivity(FindPasswordActivity.this);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        init();
        setTitleContent(R.string.find_pwd_title);
    }

    @Override
    protected void onDestroy() {
        // Cancels a running countdown so its callbacks do not touch this screen's views after
        // destroy.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void initView() {
        getMobileEdit().addTextChangedListener(inputWatcher);
        getVerifyCodeEdit().addTextChangedListener(inputWatcher);
        getNewPwdEdit().addTextChangedListener(inputWatcher);
        getPwdConfirmEdit().addTextChangedListener(inputWatcher);
        // Runs the watcher once to set the initial button states from the empty fields; the null
        // argument is never read.
        inputWatcher.afterTextChanged(null);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.verify_code_btn:
            requestCheckMobile(getMobileEdit().getText().toString().trim());
            break;
        case R.id.complete_btn:
            submitReset();
            break;
        }
    }
    
    /**
     * Each of these getters calls findViewById again on every use; nothing is cached.
     */
    private EditText getMobileEdit() {
        return (EditText) findViewById(R.id.mobile_edit);
    }
    
    private EditText getVerifyCodeEdit() {
        return (EditText) findViewById(R.id.verify_code_edit);
    }
    
    private EditText getNewPwdEdit() {
        return (EditText) findViewById(R.id.new_pwd_edit);
    }
    
    private EditText getPwdConfirmEdit() {
        return (EditText) findViewById(R.id.pwd_confirm_edit);
    }
    
    private Button getVerifyCodeButton() {
        return (Button) findViewById(R.id.verify_code_btn);
    }
    
    private Button getCompleteButton() {
        return (Button) findViewById(R.id.complete_btn);
    }
    
    private void startCountDown() {
        getVerifyCodeButton().setClickable(false);
        // Runs for 60000 ms with a 1000 ms tick. Each tick shows whole seconds by integer
        // division, so 42500 ms remaining shows "42s".
        timer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                getVerifyCodeButton().setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                timer = null;
                getVerifyCodeButton().setClickable(true);
                getVerifyCodeButton().setText(R.string.verify);
            }
        }.start();
    }
    
    private void showVerifyCodeDialog(final String token) {
        // A new dialog is built only when none is showing. When it is already showing, as after
        // tapping the image to refresh, its existing views are reused.
        if (null == dialog || !dialog.isShowing()) {
            dialog = new Dialog(this, R.style.alert_dialog);
            dialog.setContentView(R.layout.verify_code_dialog);
        }
        final EditText verifyCodeEdit = (EditText) dialog.findViewById(R.id.verify_code);
        final ImageView verifyCodeImg = (ImageView) dialog.findViewById(R.id.verify_code_img);
        final Button confirmButton = (Button) dialog.findViewById(R.id.confirm_btn);
        // The watcher is added only to a freshly built dialog, so repeated refreshes do not stack
        // watchers on the same field.
        if (!dialog.isShowing()) {
            verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
            
                @Override
                public void afterTextChanged(Editable s) {
                    if (verifyCodeEdit.getText().toString().trim().length() >= 4) {
                        confirmButton.setBackgroundResource(R.drawable.green_corner_bg_selector);
                        confirmButton.setClickable(true);
                    } else {
                        confirmButton.setBackgroundResource(R.drawable.verify_disable_corner_bg);
                        confirmButton.setClickable(false);
                    }
                }
            });
        }
        // Both click listeners are replaced on every call, so they capture the current token.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                requestSendPwdCode(token, verifyCodeEdit.getText().toString().trim());
            }
        });
        verifyCodeImg.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Fetches a new token. Its callback comes back into this method while the dialog
                // is still showing.
                requestVerifyCode();
            }
        });
        // The image url is the token-issuing VERIFY_CODE address with the token appended as a
        // query parameter.
        ImageLoadManager.getInstance().loadImage(verifyCodeImg,UrlConfig.VERIFY_CODE + "?token=" + token, 0);
        // Starts unclickable and grey for each token until the watcher sees 4 characters.
        confirmButton.setBackgroundResource(R.drawable.verify_disable_corner_bg);
        confirmButton.setClickable(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
    
    private void requestVerifyCode() {
        showLoadingDialog();
        JSONObject params = new JSONObject();
        // The token request sends no parameters.
        HttpRequestManager.sendRequest(new HttpRequestURL(UrlConfig.VERIFY_CODE), params, verifyTokenCallBack,
                VerifyCodeTokenModel.class);
    }
    
    private void requestCheckMobile(String mobile) {
        // The button stays unclickable until either checkMobileCallBack path re-enables it, which
        // blocks duplicate checks.
        getVerifyCodeButton().setClickable(false);
        showLoadingDialog();
        JSONObject params = new JSONObject();
        params.put("mobile", mobile);
        HttpRequestManager.sendRequest(new HttpRequestURL(UrlConfig.CHECK_MOBILE), params, checkMobileCallBack,
                Boolean.class);
    }
    
    private void requestResetPwd(){
        showLoadingDialog();
        JSONObject params = new JSONObject();
        params.put("mobile", getMobileEdit().getText().toString().trim());
        params.put("mobileCode", getVerifyCodeEdit().getText().toString().trim());
        params.put("password", getNewPwdEdit().getText().toString().trim());
        // password1 carries the confirmation field's text.
        params.put("password1", getPwdConfirmEdit().getText().toString().trim());
        HttpRequestManager.sendRequest(new HttpRequestURL(UrlConfig.RESET_PWD), params, resetPwdCallBack, LoginModel.class);
    }
    
    private void submitReset(){
        // Accepts 6 to 20 characters counted after trimming, as the request sends trimmed text.
        if (getNewPwdEdit().getText().toString().trim().length() > 20 || getNewPwdEdit().getText().toString().trim().length() < 6) {
            showToast(R.string.login_pwd_len_hint);
            return;
        }
        requestResetPwd();
    }
    
    
    /**
     * The mobile is read from the screen field when the request is sent, not when the token was
     * fetched.
     */
    private void requestSendPwdCode(String token,String verifyCode){
        showLoadingDialog();
        JSONObject params = new JSONObject();
        params.put("mobile", getMobileEdit().getText().toString().trim());
        params.put("token", token);
        params.put("verifyCode", verifyCode);
        HttpRequestManager.sendRequest(new HttpRequestURL(UrlConfig.SEND_PWD_CODE), params, sendCodeCallBack, String.class);
    }
}
