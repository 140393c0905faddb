/*
 * Covers the forgotten-password flow from the login screen and its refusals. The first test goes
 * Main, then Login, then the reset screen. It passes the picture-code dialog, reads the SMS code
 * that ShopServer produced, sets a new password, and expects to be logged in with Main started.
 * The second test builds the reset screen directly and checks three refusals in order: an unknown
 * mobile, a short password and a wrong SMS code.
 */
package com.ixletix.mall.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;

import com.ixletix.mall.MallApplication;
import com.ixletix.mall.MallTestRunner;
import com.ixletix.mall.R;
import com.ixletix.mall.TestSupport;
import com.ixletix.mall.ui.MainActivity;
import com.ixletix.mall.ui.login.FindPasswordActivity;
import com.ixletix.mall.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopstub.ShopServer;

@RunWith(MallTestRunner.class)
public class FindPasswordTest {

    @Before
    public void reset() {
        // The success test changes the seeded password to "654321", so the store must be restored
        // before each test.
        ShopServer.store().reset();
    }

    @Test
    public void resetsThePasswordLogsInAndOpensMain() {
        ActivityController<MainActivity> main = Steps.main();
        main.get().findViewById(R.id.tab_me_layout).performClick();
        // With no session, tapping the Me tab starts LoginActivity instead of showing the tab.
        LoginActivity login = TestSupport.follow(main.get(), LoginActivity.class).get();
        FindPasswordActivity find = Steps.open(login, login.getWindow().getDecorView(), R.id.forget_pwd, FindPasswordActivity.class);

        Steps.type(find, R.id.mobile_edit, Steps.MOBILE);
        Button verify = find.findViewById(R.id.verify_code_btn);
        String code = Steps.captcha(verify);
        // The dialog is captured before confirming, because a later toast or dialog could replace
        // the "latest" one.
        Dialog codeDialog = ShadowDialog.getLatestDialog();
        Steps.confirmCaptcha(code);
        // The dialog closes only after the picture code is accepted and the SMS request is sent.
        // The button then shows a countdown such as "59s".
        TestSupport.await(() -> !codeDialog.isShowing());
        assertTrue(verify.getText().toString().matches("\\d+s"));

        // lastSmsCode returns the code that ShopServer generated for this number, so the typed
        // code is always valid.
        Steps.type(find, R.id.verify_code_edit, ShopServer.lastSmsCode(Steps.MOBILE));
        Steps.type(find, R.id.new_pwd_edit, "654321");
        Steps.type(find, R.id.pwd_confirm_edit, "654321");
        find.findViewById(R.id.complete_btn).performClick();
        TestSupport.await(find::isFinishing);
        assertEquals("654321", ShopServer.store().user(Steps.MOBILE).get("password"));

        Intent toMain = shadowOf(find).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // Resetting the password also signs in: a non-empty session key is stored before Main
        // starts.
        assertFalse(MallApplication.getInstance().getSessionKey().isEmpty());
    }

    @Test
    public void refusesAnUnknownMobileAShortPasswordAndAWrongSmsCode() {
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        Steps.type(find, R.id.mobile_edit, "13900139000");
        find.findViewById(R.id.verify_code_btn).performClick();
        // The mobile is checked when verify is clicked, before any picture code is asked for. The
        // toast comes after a request, so it is polled.
        TestSupport.await(() -> find.getString(R.string.mobile_not_registered_toast).equals(ShadowToast.getTextOfLatestToast()));

        Steps.type(find, R.id.mobile_edit, Steps.MOBILE);
        Steps.type(find, R.id.verify_code_edit, "000000");
        Steps.type(find, R.id.new_pwd_edit, "65432");
        Steps.type(find, R.id.pwd_confirm_edit, "65432");
        find.findViewById(R.id.complete_btn).performClick();
        // The five-character password is refused locally. The toast is already there right after
        // the click, so no wait is needed.
        assertEquals(find.getString(R.string.login_pwd_len_hint), ShadowToast.getTextOfLatestToast());

        Steps.type(find, R.id.new_pwd_edit, "654321");
        Steps.type(find, R.id.pwd_confirm_edit, "654321");
        find.findViewById(R.id.complete_btn).performClick();
        // The server's own message is shown as the toast, which is why the exact text is compared.
        TestSupport.await(() -> "短信验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(find.isFinishing());
        assertEquals("", MallApplication.getInstance().getSessionKey());
    }
}
