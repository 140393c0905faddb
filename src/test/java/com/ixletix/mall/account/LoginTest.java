/*
 * Covers signing in from the Me tab and the two ways sign-in is refused. In the first test, the
 * login button stays unclickable until both fields have text. A good login then finishes with
 * RESULT_OK, stores a new session and the user's name, and notifies LOGIN_URI through the content
 * resolver. In the second test, a short password is refused on the screen itself, and a wrong
 * password is refused with the server's message. Neither refusal stores a session.
 */
package com.ixletix.mall.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ixletix.mall.MallApplication;
import com.ixletix.mall.MallTestRunner;
import com.ixletix.mall.R;
import com.ixletix.mall.TestSupport;
import com.ixletix.mall.ui.MainActivity;
import com.ixletix.mall.ui.login.LoginActivity;
import com.ixletix.mall.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import shopstub.ShopServer;

@RunWith(MallTestRunner.class)
public class LoginTest {

    @Before
    public void reset() {
        ShopServer.store().reset();
    }

    @Test
    public void meTabLogsInAndNotifiesTheLogin() {
        MainActivity main = Steps.main().get();
        main.findViewById(R.id.tab_me_layout).performClick();
        LoginActivity login = TestSupport.follow(main, LoginActivity.class).get();

        // The button is enabled only once both account and password are filled; the account alone
        // is not enough.
        assertFalse(login.findViewById(R.id.login).isClickable());
        Steps.type(login, R.id.account, Steps.MOBILE);
        assertFalse(login.findViewById(R.id.login).isClickable());
        Steps.type(login, R.id.password, "123456");
        assertTrue(login.findViewById(R.id.login).isClickable());
        login.findViewById(R.id.login).performClick();
        TestSupport.await(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        String session = MallApplication.getInstance().getSessionKey();
        assertFalse(session.isEmpty());
        // The key must differ from SEED_SESSION, which shows the login issued a fresh session
        // instead of reusing the seeded one.
        assertNotEquals(Steps.SEED_SESSION, session);
        assertEquals("小明", MallApplication.getInstance().getUserInfo().getName());
        boolean notified = false;
        // Any notification on LOGIN_URI counts, whichever observer triggered it, so the flag is
        // ORed across all recorded URIs.
        for (ShadowContentResolver.NotifiedUri n : shadowOf(main.getContentResolver()).getNotifiedUris()) {
            notified |= n.uri.equals(Constants.LOGIN_URI);
        }
        assertTrue(notified);
    }

    @Test
    public void refusesBadPasswordLengthsAndShowsTheServersMessage() {
        // Built directly, without Main behind it, so no session exists at the start.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Steps.type(login, R.id.account, Steps.MOBILE);
        Steps.type(login, R.id.password, "12345");
        login.findViewById(R.id.login).performClick();
        // A five-character password is refused locally, so the toast is checked right after the
        // click.
        assertEquals(login.getString(R.string.login_pwd_len_hint), ShadowToast.getTextOfLatestToast());
        Steps.type(login, R.id.password, "654321");
        login.findViewById(R.id.login).performClick();
        TestSupport.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", MallApplication.getInstance().getSessionKey());
    }
}
