/*
 * Runs the settings screen, which offers a password change, an about page and logout. onCreate
 * loads the setting info, whose only use is the about page URL kept in settingInfo. The password
 * dialog checks its input before updatePassword sends it, and a successful change stores the
 * session key returned by the server. Logout asks for confirmation and then calls requestLogout;
 * on success the application's login state is cleared, MainActivity is started and this activity
 * finishes. Every request shows the loading dialog and both outcomes of each callback dismiss it
 * first.
 */
package com.ixletix.mall.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixletix.mall.MallApplication;
import com.ixletix.mall.R;
import com.ixletix.mall.logic.http.HttpRequestCallBack;
import com.ixletix.mall.logic.http.HttpRequestManager;
import com.ixletix.mall.logic.http.HttpRequestURL;
import com.ixletix.mall.logic.http.UrlConfig;
import com.ixletix.mall.model.LoginModel;
import com.ixletix.mall.model.SettingInfoModel;
import com.ixletix.mall.ui.MainActivity;
import com.ixletix.mall.ui.common.BaseActivity;
import com.ixletix.mall.ui.common.MyDialog;
import com.ixletix.mall.util.AppUtils;

public class SettingActivity extends BaseActivity {
    /**
     * Whether the new password field shows plain text; showModifyPwdDialog resets it to false each
     * time it builds a dialog.
     */
    private boolean seePwdVisible = false;
    /**
     * Kept in a field so updatePwdCallBack can dismiss it on success; a new dialog replaces it
     * each time the row is tapped.
     */
    private MyDialog pwdDialog;
    /**
     * Null until settingInfoCallBack succeeds, and it stays null if that request fails.
     */
    private SettingInfoModel settingInfo;

    private HttpRequestCallBack<String> logoutCallBack = new HttpRequestCallBack<String>() {
        @Override
        public void onRequestSuccess(String data, boolean isCached) {
            dismissLoadingDialog();
            // Clears the login state before MainActivity starts, and finish then removes this
            // screen from the back stack.
            MallApplication.getInstance().logout();
            Intent intent = new Intent(SettingActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void onRequestFailed(String err) {
            dismissLoadingDialog();
            showToast(err);
        }
    };

    private HttpRequestCallBack<SettingInfoModel> settingInfoCallBack = new HttpRequestCallBack<SettingInfoModel>() {
        @Override
        public void onRequestSuccess(SettingInfoModel data, boolean isCached) {
            dismissLoadingDialog();
            settingInfo = data;
        }

        @Override
        public void onRequestFailed(String err) {
            dismissLoadingDialog();
            showToast(err);
        }
    };

    private HttpRequestCallBack<LoginModel> updatePwdCallBack = new HttpRequestCallBack<LoginModel>() {
        @Override
        public void onRequestSuccess(LoginModel data, boolean isCached) {
            dismissLoadingDialog();
            // The dialog closes only on success; on failure it stays open with its text, so the
            // user can retry.
            pwdDialog.dismiss();
            showToast(R.string.update_pwd_success);
            // Stores the session key from the response through MallApplication.
            MallApplication.getInstance().saveSessionKey(data.getSessionKey());
        }

        @Override
        public void onRequestFailed(String err) {
            dismissLoadingDialog();
            showToast(err);
        }
    };

    @Override
    public void initView() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.modify_pwd_layout: {
                showModifyPwdDialog();
                break;
            }
            case R.id.about_layout: {
                // Before the settings arrive, or after they fail, the web view receives an empty
                // URL.
                AppUtils.toWebViewActivity(this, null, settingInfo == null ? "" : settingInfo.getAboutwe());
                break;
            }
            case R.id.logout_btn: {
                showLogoutDialog();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        init();
        setTitleContent(R.string.setting);
        // Runs after the layout and title are set, because the loading dialog shows at once.
        loadSettingInfo();
    }

    private void showModifyPwdDialog() {
        pwdDialog = new MyDialog(this, R.style.alert_dialog);
        pwdDialog.setContentView(R.layout.modify_pwd_dialog);

        // Reset so the toggle starts from the masked state for the new dialog and its fresh
        // fields.
        seePwdVisible = false;
        final EditText oldPwdEdit = (EditText) pwdDialog.findViewById(R.id.old_pwd_edit);
        final EditText newPwdEdit = (EditText) pwdDialog.findViewById(R.id.new_pwd_edit);
        final ImageView seePwdImg = (ImageView) pwdDialog.findViewById(R.id.see_pwd_img);
        TextView confirmText = (TextView) pwdDialog.findViewById(R.id.confirm_text);
        TextView cancelText = (TextView) pwdDialog.findViewById(R.id.cancel_text);

        seePwdImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focuses the new password field and flips the flag, which also sets the icon's
                // selected state; setSelection then puts the cursor back at the end after the
                // transformation changes.
                newPwdEdit.requestFocus();
                seePwdVisible = !seePwdVisible;
                seePwdImg.setSelected(seePwdVisible);
                newPwdEdit.setTransformationMethod(seePwdVisible ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                newPwdEdit.setSelection(newPwdEdit.getText().toString().length());
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed and checked in order: old empty, new empty, new shorter
                // than 6; e.g. " abc12 " trims to "abc12", length 5, and login_pwd_len_hint is
                // shown. Each failed check shows a toast, and the old password's length is never
                // checked.
                String oldPwd = oldPwdEdit.getText().toString().trim();
                String newPwd = newPwdEdit.getText().toString().trim();
                if (TextUtils.isEmpty(oldPwd)) {
                    showToast("请输入原密码");
                } else if (TextUtils.isEmpty(newPwd)) {
                    showToast("请输入新密码");
                } else if (newPwd.length() < 6) {
                    showToast(R.string.login_pwd_len_hint);
                } else {
                    updatePassword(oldPwd, newPwd);
                }
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwdDialog.dismiss();
            }
        });
        pwdDialog.show();
    }

    private void updatePassword(String oldPwd, String newPwd) {
        showLoadingDialog();
        JSONObject object = new JSONObject();
        // The same newPwd goes into both password and password1.
        object.put("oldpassword", oldPwd);
        object.put("password", newPwd);
        object.put("password1", newPwd);
        HttpRequestManager.sendRequest(new HttpRequestURL(UrlConfig.UPDATE_PWD), object, updatePwdCallBack, LoginModel.class);
    }

    private void showLogoutDialog() {
        final MyDialog myDialog = new MyDialog(this, R.style.alert_dialog);
        myDialog.setContentView(R.layout.logout_dialog);
        TextView confirmText = (TextView) myDialog.findViewById(R.id.confirm_text);
        TextView cancelText = (TextView) myDialog.findViewById(R.id.cancel_text);
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog closes before the request starts, so only the loading
                // dialog stays on screen.
                myDialog.dismiss();
                requestLogout();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    private void requestLogout() {
        showLoadingDialog();
        // Sends an empty body; the response is typed as String, and logoutCallBack ignores its
        // content.
        HttpRequestManager.sendRequest(new HttpRequestURL(UrlConfig.LOGOUT), new JSONObject(), logoutCallBack, String.class);
    }

    private void loadSettingInfo() {
        showLoadingDialog();
        // The result reaches settingInfo through settingInfoCallBack, while a failure only shows a
        // toast and leaves the about page URL empty.
        HttpRequestManager.sendRequest(new HttpRequestURL(UrlConfig.SETTING), new JSONObject(), settingInfoCallBack, SettingInfoModel.class);
    }
}
