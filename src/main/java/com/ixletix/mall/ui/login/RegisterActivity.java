/*
 * Drives phone-number registration through a chain of network round trips. Tapping the verify
 * button first asks the server whether the mobile number can be registered. On a true answer it
 * fetches a captcha token and shows a dialog with the captcha image. Once at least four characters
 * are typed, it asks the server to send an SMS code and then locks the button for a 60-second
 * countdown. The timer field doubles as the "countdown running" flag that the input watcher reads.
 * Registration posts the number, SMS code and password, and on success stores the session and user
 * before closing.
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

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity {

    private EditText mobileEdit;
    private Button verifyButton;
    private EditText verifyCodeEdit;
    private EditText passwordEdit;
    private EditText passwordConfirmEdit;
    private Button registerButton;

    /**
     * Kept across calls so that a captcha refresh while the dialog is open updates the same dialog
     * instead of stacking a second one.
     */
    private Dialog verifyDialog;

    /**
     * Non-null exactly while a countdown runs; inputWatcher reads it to keep the verify button
     * unclickable, and onFinish and onDestroy depend on it.
     */
    private CountDownTimer timer;

    /**
     * Only reached after the server accepts an SMS send; the label shows whole seconds left, e.g.
     * 42 500 ms remaining gives 42500 / 1000 = 42 and the text "42s".
     */
    private void startCountDown(){
        verifyButton.setClickable(false);
        timer = new CountDownTimer(60*1000, 1000) {//第一个参数是总时长（毫秒），第二个参数是代表 ，多少时间跳一次。
            @Override
            public void onTick(long millisUntilFinished) {
                //还剩millisUntilFinished毫秒结束
                //millisUntilFinished/1000 。表示剩余的秒数
                verifyButton.setText(millisUntilFinished / 1000 + "s");
            }

            // The timer is cleared before re-enabling the button so the next inputWatcher pass
            // treats the verify button as available again.
            @Override
            public void onFinish() {
                //计时结束
                timer = null;
                verifyButton.setClickable(true);
                verifyButton.setText(R.string.verify);
            }
        };
        timer.start(); //调用此方法才会开始计时。
    }

    /**
     * A new dialog is built only when none exists or the previous one is hidden. When a fresh
     * token arrives while it is showing, the open dialog is reused: its image is reloaded and its
     * listeners replaced. The text watcher is attached only when the dialog is not yet showing, so
     * repeated refreshes do not stack watchers.
     */
    private void showVerifyCodeDialog(String token) {

        if (verifyDialog == null || !verifyDialog.isShowing()) {
            verifyDialog = new Dialog(this, R.style.alert_dialog);
            verifyDialog.setContentView(R.layout.verify_code_dialog);
        }

        EditText codeEdit = (EditText) verifyDialog.findViewById(R.id.verify_code);
        ImageView codeImage = (ImageView) verifyDialog.findViewById(R.id.verify_code_img);

        Button confirmButton = (Button) verifyDialog.findViewById(R.id.confirm_btn);

        if (!verifyDialog.isShowing()) {
            codeEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Four trimmed characters is the threshold for enabling confirm; fewer
                    // disables it again, e.g. after a deletion.
                    if (codeEdit.getText().toString().trim().length() >= 4) {
                        confirmButton.setBackgroundResource(R.drawable.green_corner_bg_selector);
                        confirmButton.setClickable(true);
                    } else {
                        confirmButton.setBackgroundResource(R.drawable.verify_disable_corner_bg);
                        confirmButton.setClickable(false);
                    }
                }
            });
        }

        // Replaced on every call so confirm always sends the newest token rather than one captured
        // from an earlier captcha.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode(token, codeEdit.getText().toString().trim());
            }
        });

        // Tapping the image requests a new token, which comes back through verifyCodeCallBack into
        // this method and reloads the image in the already open dialog.
        codeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerifyCode();
            }
        });

        // The captcha image is addressed by passing the token as a query parameter on the
        // verify-code URL.
        ImageLoadManager.getInstance().loadImage(codeImage, UrlConfig.VERIFY_CODE + "?token=" + token,
                0);
        // Confirm is reset to disabled on every load; the watcher only reacts to later edits, so
        // leftover text keeps it disabled until the field changes.
        confirmButton.setBackgroundResource(R.drawable.verify_disable_corner_bg);
        confirmButton.setClickable(false);
        if (!verifyDialog.isShowing()) {
            verifyDialog.show();
        }
    }

    /**
     * Shared by all four input fields; every edit recomputes both buttons from the current field
     * contents and ignores the Editable argument, which is why initView can call it with null.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any trimmed length of 11 or more counts as a valid number. The background follows
            // only this length check, while clickability also needs no running countdown, so
            // during a countdown the button can look enabled yet ignore taps.
            boolean isRightMobile = (mobileEdit.getText().toString().trim().length() >= 11);
            verifyButton.setClickable(isRightMobile && timer == null);
            verifyButton.setBackgroundResource(isRightMobile ? R.drawable.verify_enable_corner_bg :
                    R.drawable.verify_disable_corner_bg);

            // Register is enabled only when all four trimmed fields are non-empty; the password
            // match and length checks wait for checkInputAndRegister.
            if (TextUtils.isEmpty(mobileEdit.getText().toString().trim()) ||
                    TextUtils.isEmpty(verifyCodeEdit.getText().toString().trim()) ||
                    TextUtils.isEmpty(passwordEdit.getText().toString().trim()) ||
                    TextUtils.isEmpty(passwordConfirmEdit.getText().toString().trim())) {
                registerButton.setClickable(false);
                registerButton.setBackgroundResource(R.drawable.disable_corner_bg);
            } else {
                registerButton.setClickable(true);
                registerButton.setBackgroundResource(R.drawable.green_corner_bg_selector);
            }
        }
    };

    /**
     * A true answer means the number can be registered and moves on to the captcha step; null or
     * false shows the already-registered toast. Both outcomes re-enable the button that
     * checkMobile disabled.
     */
    private HttpRequestCallBack<Boolean> checkMobileCallBack = new HttpRequestCallBack<Boolean>() {
        @Override
        public void onRequestSuccess(Boolean model, boolean isLocalCache) {
            dismissLoadingDialog();
            verifyButton.setClickable(true);
            if (model != null && model) {
                requestVerifyCode();
            } else {
                showToast(R.string.mobile_registered_toast);
            }
        }

        @Override
        public void onRequestFailed(String msg) {
            verifyButton.setClickable(true);
            dismissLoadingDialog();
            showToast(msg);
        }
    };

    /**
     * Reached both after a successful number check and from captcha image taps; the returned token
     * goes straight into the dialog.
     */
    private HttpRequestCallBack<VerifyCodeTokenModel> verifyCodeCallBack = new HttpRequestCallBack<VerifyCodeTokenModel>() {
        @Override
        public void onRequestSuccess(VerifyCodeTokenModel model, boolean isLocalCache) {
            dismissLoadingDialog();
            showVerifyCodeDialog(model.getToken());
        }

        @Override
        public void onRequestFailed(String msg) {
            dismissLoadingDialog();
            showToast(msg);
        }
    };

    /**
     * On success the captcha dialog closes and the countdown starts; on failure the dialog stays
     * open so the user can retry or refresh the image.
     */
    private HttpRequestCallBack<String> sendVerifyCodeCallBack = new HttpRequestCallBack<String>() {
        @Override
        public void onRequestSuccess(String model, boolean isLocalCache) {
            dismissLoadingDialog();
            verifyDialog.dismiss();
            startCountDown();
        }

        @Override
        public void onRequestFailed(String msg) {
            dismissLoadingDialog();
            showToast(msg);
        }
    };

    /**
     * The session key and user are saved on the application object before AppUtils.registerSuccess
     * runs and the activity finishes.
     */
    private HttpRequestCallBack<LoginModel> registerCallBack = new HttpRequestCallBack<LoginModel>() {
        @Override
        public void onRequestSuccess(LoginModel model, boolean isLocalCache) {
            dismissLoadingDialog();
            MallApplication.getInstance().saveSessionKey(model.getSessionKey());
            MallApplication.getInstance().saveUserInfo(model.getUser());
            AppUtils.registerSuccess(RegisterActivity.this);
            finish();
        }

        @Override
        public void onRequestFailed(String msg) {
            dismissLoadingDialog();
            showToast(msg);
        }
    };


    /**
     * The verify button stays unclickable until checkMobileCallBack answers, so a second tap
     * cannot start another check while one is pending.
     */
    private void checkMobile(String mobile) {
        verifyButton.setClickable(false);
        showLoadingDialog();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mobile", mobile);

        HttpRequestManager.sendRequest(new HttpRequestURL(UrlConfig.CHECK_MOBILE), jsonObject, checkMobileCallBack,
                Boolean.class);
    }

    /**
     * Sent with an empty body; each call yields a new token and therefore a new captcha image.
     */
    private void requestVerifyCode() {
        showLoadingDialog();
        JSONObject jsonObject = new JSONObject();

        HttpRequestManager.sendRequest(new HttpRequestURL(UrlConfig.VERIFY_CODE), jsonObject, verifyCodeCallBack,
                VerifyCodeTokenModel.class);
    }

    /**
     * The mobile number is read from the field at send time and goes along with the captcha token
     * and the typed captcha text.
     */
    private void sendVerifyCode(String token, String verifyCode) {
        showLoadingDialog();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mobile", mobileEdit.getText().toString().trim());
        jsonObject.put("token", token);
        jsonObject.put("verifyCode", verifyCode);

        HttpRequestManager.sendRequest(new HttpRequestURL(UrlConfig.SEND_VERIFY_CODE), jsonObject, sendVerifyCodeCallBack,
                String.class);
    }

    private void register() {
        showLoadingDialog();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mobile", mobileEdit.getText().toString().trim());
        jsonObject.put("mobileCode", verifyCodeEdit.getText().toString().trim());
        jsonObject.put("password", passwordEdit.getText().toString().trim());
        jsonObject.put("password1", passwordEdit.getText().toString().trim());

        HttpRequestManager.sendRequest(new HttpRequestURL(UrlConfig.REG_MOBILE), jsonObject, registerCallBack, LoginModel.class);
    }

    /**
     * The passwords must match first, then the length must be 6 to 20 after trimming: 5 characters
     * or 21 characters show the length toast, while 6 or 20 proceed to register.
     */
    private void checkInputAndRegister() {
        if (!AppUtils.equals(passwordEdit.getText().toString().trim(), passwordConfirmEdit.getText().toString().trim())) {
            showToast(R.string.pwd_toast);
        } else if (passwordEdit.getText().toString().trim().length() > 20 ||
                passwordEdit.getText().toString().trim().length() < 6) {
            showToast(R.string.login_pwd_len_hint);
        } else {
            register();
        }
    }

    @Override
    public void initView() {
        mobileEdit = (EditText) findViewById(R.id.mobile);
        verifyButton = (Button) findViewById(R.id.verify_code_btn);
        verifyCodeEdit = (EditText) findViewById(R.id.verify_code);
        passwordEdit = (EditText) findViewById(R.id.password);
        passwordConfirmEdit = (EditText) findViewById(R.id.password_confirm);
        registerButton = (Button) findViewById(R.id.register);

        mobileEdit.addTextChangedListener(inputWatcher);
        verifyCodeEdit.addTextChangedListener(inputWatcher);
        passwordEdit.addTextChangedListener(inputWatcher);
        passwordConfirmEdit.addTextChangedListener(inputWatcher);
        // One call up front sets the initial disabled states of both buttons before any typing.
        inputWatcher.afterTextChanged(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verify_code_btn:
                // The verify button starts the chain with the number check rather than requesting
                // a captcha directly.
                checkMobile(mobileEdit.getText().toString().trim());
                break;
            case R.id.register:
                checkInputAndRegister();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        init();
        setTitleContent(R.string.register_title);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching the button after the activity is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

}
