/*
 * Covers the settings screen opened from the Me tab: the about page, changing the password,
 * refusals and logging out. The @Before method resets ShopServer, opens Main on the Me tab and
 * opens settings. It waits for the loading dialog to close, and every test starts from that
 * screen. The password tests go through passwordDialog, and loggedIn asks the server whether a
 * session key is still valid.
 */
package com.ixletix.mall.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.ixletix.mall.MallApplication;
import com.ixletix.mall.MallTestRunner;
import com.ixletix.mall.R;
import com.ixletix.mall.TestSupport;
import com.ixletix.mall.ui.MainActivity;
import com.ixletix.mall.ui.common.WebViewActivity;
import com.ixletix.mall.ui.me.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shopstub.ShopServer;

@RunWith(MallTestRunner.class)
public class SettingTest {

    /**
     * Kept as a controller so the logout test can deliver a new intent to Main.
     */
    private ActivityController<MainActivity> main;
    private SettingActivity setting;

    @Before
    public void openSettings() {
        ShopServer.store().reset();
        main = Steps.meTab();
        setting = Steps.open(main.get(), Steps.me(main.get()).getView(), R.id.setting_layout, SettingActivity.class);
        // Taps made while the loading dialog is still showing may be swallowed, so every test
        // starts after it closes.
        TestSupport.await(() -> !setting.mLoadingDialog.isShowing());
    }

    @Test
    public void aboutOpensTheAboutPageFromTheSettings() {
        WebViewActivity about = Steps.open(setting, setting.getWindow().getDecorView(), R.id.about_layout, WebViewActivity.class);
        WebView page = about.findViewById(R.id.web_view);
        // The about page's URL is built from the server's base URL that start() returns.
        assertEquals(ShopServer.start() + "about.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void changesThePasswordAndKeepsTheNewSession() throws Exception {
        View dialog = passwordDialog("123456", "abcdef");
        TestSupport.await(() -> setting.getString(R.string.update_pwd_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("abcdef", ShopServer.store().user(Steps.MOBILE).get("password"));
        String session = MallApplication.getInstance().getSessionKey();
        // Changing the password issues a new session, and the app must switch to it. The server
        // must also still accept the new key.
        assertNotEquals(Steps.SEED_SESSION, session);
        assertTrue(loggedIn(session));
        // A successful change closes the dialog.
        assertFalse(dialog.isShown());
    }

    @Test
    public void checksTheOldAndNewPasswords() {
        // Each row holds the old password, the new password and the expected toast. A lone space
        // counts as no new password. Five characters fail the length check. "1234567" passes the
        // local checks, so that refusal comes from the server.
        String[][] cases = {{"", "abcdef", "请输入原密码"}, {"123456", " ", "请输入新密码"},
                {"123456", "abcde", setting.getString(R.string.login_pwd_len_hint)}, {"1234567", "abcdef", "原密码错误"}};
        for (String[] c : cases) {
            // Each row opens a fresh dialog, because a refused attempt leaves it in an unknown
            // state.
            passwordDialog(c[0], c[1]);
            TestSupport.await(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
        }
        assertEquals("123456", ShopServer.store().user(Steps.MOBILE).get("password"));
        // No refused attempt may change the password or replace the seeded session.
        assertEquals(Steps.SEED_SESSION, MallApplication.getInstance().getSessionKey());
    }

    @Test
    public void logsOutAndLeavesMainOnTheHomeTab() throws Exception {
        // Switching to the order tab first creates the fragment tagged "3", so the test can check
        // that logout removes it.
        main.get().findViewById(R.id.tab_order_layout).performClick();
        TestSupport.await(() -> main.get().getSupportFragmentManager().findFragmentByTag("3") != null);
        setting.findViewById(R.id.logout_btn).performClick();
        Steps.dialogView().findViewById(R.id.confirm_text).performClick();
        TestSupport.await(setting::isFinishing);
        assertEquals("", MallApplication.getInstance().getSessionKey());
        // The seeded session must be gone on the server, not only in the app.
        assertFalse(loggedIn(Steps.SEED_SESSION));
        // After logout, Main drops the Me fragment and the order fragment it created.
        TestSupport.await(() -> Steps.me(main.get()) == null);
        assertNull(main.get().getSupportFragmentManager().findFragmentByTag("3"));

        Intent toMain = shadowOf(setting).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // Delivering the intent returns Main to the home tab. The 100 ms settle lets the fragment
        // switch finish before tab "0" is checked.
        main.newIntent(toMain);
        TestSupport.settle(100);
        assertTrue(main.get().findViewById(R.id.tab_main_text).isSelected());
        assertTrue(main.get().getSupportFragmentManager().findFragmentByTag("0").isVisible());
    }

    /** Opens the change-password dialog, types both passwords and confirms; the dialog's view. */
    private View passwordDialog(String oldPassword, String newPassword) {
        setting.findViewById(R.id.modify_pwd_layout).performClick();
        View dialog = Steps.dialogView();
        Steps.type(dialog, R.id.old_pwd_edit, oldPassword);
        Steps.type(dialog, R.id.new_pwd_edit, newPassword);
        dialog.findViewById(R.id.confirm_text).performClick();
        return dialog;
    }

    /**
     * checkSSO reports in data.response.ok whether the server still accepts the session key.
     */
    private static boolean loggedIn(String session) throws Exception {
        return TestSupport.post("checkSSO", "sessionKey", session).getJSONObject("data").getJSONObject("response").getBooleanValue("ok");
    }
}
