/*
 * Tests MainActivity's shell against a reset ShopServer store. It covers tab switching between
 * fragments tagged "0", "1", "3" and "4", the login needed before the cart tab, the badge counting
 * cart items, and leaving with a double back press. It also covers the session check and phone
 * fetch at start, and the later button of the version dialog against the must version. The last
 * test follows the update through Robolectric's DownloadManager shadow to an install intent, then
 * checks the receiver is unregistered.
 */
package com.ixletix.mall.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixletix.mall.MallApplication;
import com.ixletix.mall.MallTestRunner;
import com.ixletix.mall.R;
import com.ixletix.mall.TestSupport;
import com.ixletix.mall.logic.download.DownloadApkBroadcastReceiver;
import com.ixletix.mall.ui.MainActivity;
import com.ixletix.mall.ui.common.view.ClientVersionDialog;
import com.ixletix.mall.ui.common.view.UpdateVersionDialog;
import com.ixletix.mall.ui.login.LoginActivity;
import com.ixletix.mall.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import shopstub.ShopServer;

/** The tab bar and its badge, the session check and merchant phone, the app update. */
@RunWith(MallTestRunner.class)
public class MainScreenTest {

    /**
     * A singleton shared by every test, so the session and user state carry from one test into the
     * next.
     */
    private final MallApplication app = MallApplication.getInstance();

    @Before
    public void reset() {
        ShopServer.store().reset();
    }

    @Test
    public void tabsSwitchTheCartAsksForLoginFirstAndTheBadgeCountsTheCart() {
        // Quantities 3 and 2, so the badge should read 5.
        TestSupport.addToCart(101, "2.5kg", "普通装", 3);
        TestSupport.addToCart(103, "5kg", "中果", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView badge = main.findViewById(R.id.order_num_text);
        main.findViewById(R.id.tab_sort_layout).performClick();
        TestSupport.settle(0);
        assertTrue(main.findViewById(R.id.tab_sort_text).isSelected());
        // Switching tabs hides the home fragment, tag "0", and shows the sort fragment, tag "1".
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("0").isHidden());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("1").isHidden());

        main.findViewById(R.id.tab_order_layout).performClick();
        // With no session saved, the cart tab starts LoginActivity for a result instead of
        // switching, so fragment "3" is not created yet.
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("3"));
        assertEquals(View.INVISIBLE, badge.getVisibility());
        // The login screen is built from the very intent main started.
        LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        ((EditText) loginScreen.findViewById(R.id.account)).setText(TestSupport.SEED_MOBILE);
        ((EditText) loginScreen.findViewById(R.id.password)).setText("123456");
        loginScreen.findViewById(R.id.login).performClick();
        TestSupport.await(loginScreen::isFinishing);
        // Robolectric does not deliver the result by itself, so it is handed back to main here.
        shadowOf(main).receiveResult(login.intent, shadowOf(loginScreen).getResultCode(), null);
        TestSupport.settle(0);
        assertTrue(main.findViewById(R.id.tab_order_text).isSelected());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("3").isHidden());
        // 3 + 2 = 5 items, shown once the cart count arrives.
        TestSupport.await(() -> "5".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);

        main.findViewById(R.id.tab_me_layout).performClick();
        TestSupport.settle(0);
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("4").isHidden());

        // 95 more make 3 + 2 + 95 = 100, yet the badge is expected to read "99".
        TestSupport.addToCart(104, "标准装", "默认", 95);
        // The change notice on ORDER_CHANGE_URI makes main load the count again.
        app.getContentResolver().notifyChange(Constants.ORDER_CHANGE_URI, null);
        TestSupport.await(() -> "99".equals(badge.getText().toString()));

        // The first back press only shows the exit toast.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.exit_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(main).isTaskMovedToBack());
        // A second back press moves the task to the back instead of finishing the activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
    }

    @Test
    public void theSessionCheckKeepsAValidSessionAndClearsAStaleOneAndThePhoneIsFetched() {
        // An earlier test's session check may still be on its way, and would clear the session here.
        TestSupport.settle(300);
        app.saveSessionKey(TestSupport.SEED_SESSION);
        Robolectric.buildActivity(MainActivity.class).setup();
        // A valid session loads the user's info, and the merchant's phone is fetched at start.
        TestSupport.await(() -> app.getUserInfo() != null && "400-600-8888".equals(app.getServicePhone()));
        assertEquals("小明", app.getUserInfo().getName());
        assertEquals(TestSupport.SEED_SESSION, app.getSessionKey());

        // A session the server rejects ends up cleared to an empty key.
        app.saveSessionKey("stale-session");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.await(() -> app.getSessionKey().isEmpty());
    }

    @Test
    public void theOfferClosesWithLaterUnlessTheAppIsAtOrBelowTheMustVersion() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The version dialog opens on its own from main's start-up.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof ClientVersionDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        // With the default must version, the later button is shown.
        assertEquals(View.VISIBLE, offer.findViewById(R.id.update_late).getVisibility());
        offer.findViewById(R.id.update_late).performClick();
        assertFalse(offer.isShowing());

        // With the must version at 1.0.0, the app counts as at or below it, so the update is
        // forced.
        ShopServer.store().setMustVersion("1.0.0");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for a new dialog object, since the first one may still be the latest.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != offer && ShadowDialog.getLatestDialog() instanceof ClientVersionDialog);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, forced.findViewById(R.id.update_late).getVisibility());
        // Back does not close the forced dialog.
        forced.onBackPressed();
        assertTrue(forced.isShowing());

        // A must version whose part has two digits, plus a suffix, still ranks below the app's
        // version, so later shows again.
        ShopServer.store().setMustVersion("0.10.0-rc1");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != forced && ShadowDialog.getLatestDialog() instanceof ClientVersionDialog);
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.update_late).getVisibility());
    }

    @Test
    public void aNewerClientVersionOffersTheUpdateThatDownloadsAndInstallsIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof ClientVersionDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("最新版本：1.2.0", ((TextView) offer.findViewById(R.id.new_version_text)).getText().toString());
        offer.findViewById(R.id.update_now).performClick();
        Application application = RuntimeEnvironment.getApplication();
        // Tapping update registers a receiver for the download-complete broadcast.
        assertTrue(shadowOf(application).getRegisteredReceivers().stream().anyMatch(w ->
                w.broadcastReceiver instanceof DownloadApkBroadcastReceiver
                        && w.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));

        ShadowDownloadManager downloads = shadowOf(main.getSystemService(DownloadManager.class));
        TestSupport.await(() -> downloads.getRequestCount() == 1);
        long id = 0;
        // The request id is not known beforehand, so ids are scanned from 0 to the first one
        // present.
        while (downloads.getRequest(id) == null) {
            id++;
        }
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(downloads.getRequest(id));
        assertEquals("https://download.shop-server.example/mall-1.2.0.apk", request.getUri().toString());
        // The finally leaves the request failed even if an assertion throws, so it is not left
        // running.
        try {
            request.setStatus(DownloadManager.STATUS_PENDING);
            // A pending status brings up the progress dialog.
            TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateVersionDialog && ShadowDialog.getLatestDialog().isShowing());
            Dialog progress = ShadowDialog.getLatestDialog();
            request.setStatus(DownloadManager.STATUS_RUNNING);
            TestSupport.settle(100);
            // A running download keeps the progress dialog open.
            assertTrue(progress.isShowing());
            request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            TestSupport.await(() -> !progress.isShowing());
            // A completion broadcast for another id is ignored: no install is started.
            complete(application, id + 1);
            assertNull(shadowOf(application).getNextStartedActivity());
            // The matching id starts the install intent read below.
            complete(application, id);
        } finally {
            request.setStatus(DownloadManager.STATUS_FAILED);
        }
        Intent install = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The receiver is gone once the install has started.
        assertTrue(shadowOf(application).getRegisteredReceivers().stream().noneMatch(w -> w.broadcastReceiver instanceof DownloadApkBroadcastReceiver));

        // A second tap enqueues a new request, which gets id + 1.
        offer.findViewById(R.id.update_now).performClick();
        TestSupport.await(() -> downloads.getRequestCount() == 2);
        ShadowDownloadManager.ShadowRequest again = Shadow.extract(downloads.getRequest(id + 1));
        again.setStatus(DownloadManager.STATUS_PENDING);
        Dialog progress = ShadowDialog.getLatestDialog();
        TestSupport.await(progress::isShowing);
        // Removing the download closes the progress dialog; a later completion for it starts
        // nothing, and its receiver is gone too.
        main.getSystemService(DownloadManager.class).remove(id + 1);
        TestSupport.await(() -> !progress.isShowing());
        complete(application, id + 1);
        assertNull(shadowOf(application).getNextStartedActivity());
        assertTrue(shadowOf(application).getRegisteredReceivers().stream().noneMatch(w -> w.broadcastReceiver instanceof DownloadApkBroadcastReceiver));
    }

    private static void complete(Application application, long id) {
        application.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // settle(0) runs the receiver's work queued on the main looper before the caller checks.
        TestSupport.settle(0);
    }
}
