/*
 * Logs a user in with mobile and password. A text watcher makes the login button clickable only
 * when both trimmed fields are non-empty, and submitLogin checks the password length before
 * posting. On success the session key and user are saved, observers of Constants.LOGIN_URI are
 * notified, RESULT_OK is set and the screen finishes. The screen also opens the find-password and
 * register screens.
 */
package com.ixletix.mall.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ixletix.mall.MallApplication;
import com.ixletix.mall.R;
import com.ixletix.mall.logic.http.HttpRequestCallBack;
import com.ixletix.mall.logic.http.HttpRequestManager;
import com.ixletix.mall.logic.http.HttpRequestURL;
import com.ixletix.mall.logic.http.UrlConfig;
import com.ixletix.mall.model.LoginModel;
import com.ixletix.mall.ui.common.BaseActivity;
import com.ixletix.mall.util.Constants;

public class LoginActivity extends BaseActivity {
    
    /**
     * These are assigned in initView. The watcher dereferences them, so it must not run before
     * that.
     */
    private EditText accountEdit, passwordEdit;
    private Button loginButton;
    
    /**
     * Holds the most recently created instance; it is assigned in onCreate and cleared when that
     * instance is destroyed.
     */
    public static LoginActivity loginActivity;
    
    private TextWatcher inputWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            // Each field is tested after trimming, so input made only of spaces keeps the button
            // disabled.
            if (TextUtils.isEmpty(accountEdit.getText().toString().trim())
                    || TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
                loginButton.setBackgroundResource(R.drawable.disable_corner_bg);
                loginButton.setClickable(false);

            } else {
                loginButton.setBackgroundResource(R.drawable.green_corner_bg_selector);
                loginButton.setClickable(true);
            }
        }
    };

    private HttpRequestCallBack<LoginModel> loginCallBack = new HttpRequestCallBack<LoginModel>() {

        @Override
        public void onRequestSuccess(LoginModel result, boolean isDataFromCache) {
            handleLoginResult(result, isDataFromCache);
        }

        @Override
        public void onRequestFailed(String errorMsg) {
            dismissLoadingDialog();
            showToast(errorMsg);
        }

        private void handleLoginResult(LoginModel result, boolean isDataFromCache) {
            dismissLoadingDialog();
            MallApplication.getInstance().saveSessionKey(result.getSessionKey());
            MallApplication.getInstance().saveUserInfo(result.getUser());
            // Lets content observers registered for LOGIN_URI react to the new session.
            LoginActivity.this.getContentResolver().notifyChange(Constants.LOGIN_URI, null);
            // The result reaches any caller that started this screen for a result.
            LoginActivity.this.setResult(RESULT_OK);
            LoginActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
        setTitleContent(R.string.login_title);
        loginActivity = this;
    }

    @Override
    protected void onDestroy() {
        // The static is cleared only if it still points to this instance, so a newer instance
        // created meanwhile keeps its reference.
        if (loginActivity == this) {
            loginActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void initView() {
        accountEdit = (EditText) findViewById(R.id.account);
        passwordEdit = (EditText) findViewById(R.id.password);
        loginButton = (Button) findViewById(R.id.login);
        accountEdit.addTextChangedListener(inputWatcher);
        passwordEdit.addTextChangedListener(inputWatcher);
        // Sets the initial disabled state; the null Editable is never read.
        inputWatcher.afterTextChanged(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.login:
            submitLogin();
            break;
        case R.id.forget_pwd:
            // Login stays in the back stack. A successful reset goes straight to the main screen
            // rather than returning here.
            startActivity(new Intent(this, FindPasswordActivity.class));
            break;
        case R.id.register:
            startActivity(new Intent(this, RegisterActivity.class));
            break;

        }
    }

    private void submitLogin() {
        // Length is counted after trimming, as the request sends the trimmed password.
        if (passwordEdit.getText().toString().trim().length() > 20 || passwordEdit.getText().toString().trim().length() < 6) {
            showToast(R.string.login_pwd_len_hint);
            return;
        }
        requestLogin(accountEdit.getText().toString().trim(), passwordEdit.getText().toString().trim());
    }

    /**
     * Both callback paths dismiss the loading dialog; a failure shows the server's message as a
     * toast.
     */
    private void requestLogin(String mobile, String password) {
        showLoadingDialog();
        JSONObject params = new JSONObject();
        params.put("mobile", mobile);
        params.put("password", password);
        HttpRequestManager.sendRequest(new HttpRequestURL(UrlConfig.LOGIN), params, loginCallBack,
                LoginModel.class);
    }
}
