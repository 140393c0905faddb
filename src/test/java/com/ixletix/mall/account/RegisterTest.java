/*
 * Covers registering a new mobile number and the checks that come before it. The success test goes
 * Main, then Login, then Register. It passes the picture code, watches the 60-second resend
 * countdown, registers with the SMS code from ShopServer, and hands the register-success intent to
 * Main. It then follows the new-user coupon dialog to the coupon list. The second test builds the
 * register screen alone. It checks, in order, a short mobile, a registered mobile, a wrong picture
 * code, mismatched passwords and a short password. None of these may close the screen.
 */
package com.ixletix.mall.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.ixletix.mall.MallApplication;
import com.ixletix.mall.MallTestRunner;
import com.ixletix.mall.R;
import com.ixletix.mall.TestSupport;
import com.ixletix.mall.ui.MainActivity;
import com.ixletix.mall.ui.login.LoginActivity;
import com.ixletix.mall.ui.login.RegisterActivity;
import com.ixletix.mall.ui.me.CouponListActivity;
import com.ixletix.mall.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import shopstub.ShopServer;

@RunWith(MallTestRunner.class)
public class RegisterTest {

    /**
     * This number is not in the reset store, so it can be registered once per test.
     */
    private static final String NEW_MOBILE = "13900139000";

    @Before
    public void reset() {
        ShopServer.store().reset();
    }

    @Test
    public void registersFromLoginAndReceivesTheNewUserCoupon() {
        ActivityController<MainActivity> main = Steps.main();
        main.get().findViewById(R.id.tab_me_layout).performClick();
        LoginActivity login = TestSupport.follow(main.get(), LoginActivity.class).get();
        RegisterActivity register = Steps.open(login, login.getWindow().getDecorView(), R.id.register, RegisterActivity.class);

        Steps.type(register, R.id.mobile, NEW_MOBILE);
        Button verify = register.findViewById(R.id.verify_code_btn);
        String code = Steps.captcha(verify);
        Dialog codeDialog = ShadowDialog.getLatestDialog();
        Steps.confirmCaptcha(code);
        TestSupport.await(() -> !codeDialog.isShowing());
        // Once the SMS is sent, the button is disabled and its text becomes a countdown such as
        // "59s".
        assertFalse(verify.isClickable());
        assertTrue(verify.getText().toString().matches("\\d+s"));
        Steps.type(register, R.id.password, "a");
        // Typing into another field must not re-enable the button while the countdown runs.
        assertFalse(verify.isClickable());
        // Advancing 60 seconds runs the whole countdown. The text goes back to R.string.verify and
        // the button becomes clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(register.getString(R.string.verify), verify.getText().toString());
        assertTrue(verify.isClickable());

        Steps.type(register, R.id.verify_code, ShopServer.lastSmsCode(NEW_MOBILE));
        Steps.type(register, R.id.password, "abc123");
        Steps.type(register, R.id.password_confirm, "abc123");
        register.findViewById(R.id.register).performClick();
        TestSupport.await(register::isFinishing);
        assertNotNull(ShopServer.store().user(NEW_MOBILE));
        // The registered number is now the app's current user, so registering also logs in.
        assertEquals(NEW_MOBILE, MallApplication.getInstance().getUserInfo().getPhone());

        Intent toMain = shadowOf(register).getNextStartedActivity();
        assertTrue(toMain.getBooleanExtra(Constants.KEY_REGISTER_SUCCESS, false));
        // newIntent hands the intent to the running Main, which reads the register-success flag
        // and shows the new-user coupon dialog.
        main.newIntent(toMain);
        Steps.dialogView().findViewById(R.id.receive_coupon_img).performClick();
        TestSupport.await(() -> Steps.started(main.get(), CouponListActivity.class));
        CouponListActivity coupons = TestSupport.follow(main.get(), CouponListActivity.class).get();
        // The coupon list loads after a request, so the test polls until the new-user coupon
        // appears.
        TestSupport.await(() -> TestSupport.texts(coupons.getWindow().getDecorView()).contains("新人专享券"));
    }

    @Test
    public void checksTheMobileThePictureCodeAndThePasswords() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Button verify = register.findViewById(R.id.verify_code_btn);
        Steps.type(register, R.id.mobile, "1380013800");
        // Ten digits are one short of a mobile number, so verify stays disabled.
        assertFalse(verify.isClickable());
        Steps.type(register, R.id.mobile, Steps.MOBILE);
        verify.performClick();
        TestSupport.await(() -> register.getString(R.string.mobile_registered_toast).equals(ShadowToast.getTextOfLatestToast()));

        Steps.type(register, R.id.mobile, NEW_MOBILE);
        String code = Steps.captcha(verify);
        Dialog codeDialog = ShadowDialog.getLatestDialog();
        // Always sends the other of "0000" and "1111", so the entry never matches. For example, if
        // the real code is "0000", "1111" is sent.
        Steps.confirmCaptcha(code.equals("0000") ? "1111" : "0000");
        TestSupport.await(() -> "图片验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong picture code keeps the dialog open so it can be entered again.
        assertTrue(codeDialog.isShowing());

        Steps.type(register, R.id.verify_code, "123456");
        Steps.type(register, R.id.password, "abc123");
        Steps.type(register, R.id.password_confirm, "abc124");
        register.findViewById(R.id.register).performClick();
        // "abc123" and "abc124" are both six characters, so only the mismatch can cause this
        // toast.
        assertEquals(register.getString(R.string.pwd_toast), ShadowToast.getTextOfLatestToast());
        Steps.type(register, R.id.password, "abc12");
        Steps.type(register, R.id.password_confirm, "abc12");
        register.findViewById(R.id.register).performClick();
        assertEquals(register.getString(R.string.login_pwd_len_hint), ShadowToast.getTextOfLatestToast());
        // The pause lets any queued work run, so a late finish would show up in the next check.
        TestSupport.settle(300);
        assertFalse(register.isFinishing());
    }
}
