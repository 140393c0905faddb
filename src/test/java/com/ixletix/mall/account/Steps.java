/*
 * Shared static helpers for the account tests, run on Robolectric's main thread. They log in by
 * saving the seeded session key, start MainActivity, open screens by clicking a view and following
 * the intent that click starts, type into EditTexts, and drive whichever dialog ShadowDialog
 * reports as the latest. meTab builds on main and me. captcha must run before confirmCaptcha,
 * because confirmCaptcha types into the latest dialog, and captcha waits until that dialog is the
 * code dialog.
 */
package com.ixletix.mall.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ixletix.mall.MallApplication;
import com.ixletix.mall.R;
import com.ixletix.mall.TestSupport;
import com.ixletix.mall.ui.MainActivity;
import com.ixletix.mall.ui.me.MeFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import shopstub.ShopServer;

/** Steps the account tests share: the seeded account, typing and tapping, and arranging the stand-in's state. */
final class Steps {

    /**
     * Copies of the TestSupport values, so tests in this package can reach the seeded account
     * through Steps alone.
     */
    static final String MOBILE = TestSupport.SEED_MOBILE;
    static final String SEED_SESSION = TestSupport.SEED_SESSION;

    private Steps() {
    }


    /** MainActivity as the launcher leaves it, on the Home tab. */
    static ActivityController<MainActivity> main() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The seeded account logged in, MainActivity started and its Me tab tapped and loaded. */
    static ActivityController<MainActivity> meTab() {
        // The session key is saved before the activity is built, so MainActivity starts as logged
        // in and fetches the user info that the next await waits for.
        MallApplication.getInstance().saveSessionKey(SEED_SESSION);
        ActivityController<MainActivity> main = main();
        TestSupport.await(() -> MallApplication.getInstance().getUserInfo() != null);
        main.get().findViewById(R.id.tab_me_layout).performClick();
        // The wait needs two things: the fragment must be attached, and its name text must be
        // non-empty. Only then has the Me tab drawn the loaded user.
        TestSupport.await(() -> me(main.get()) != null && TestSupport.text(me(main.get()).getView(), R.id.name_text).length() > 0);
        return main;
    }

    static MeFragment me(MainActivity main) {
        // The Me tab's fragment is looked up by the tag "4". meTab waits for this to be non-null,
        // because the fragment may not be attached yet.
        return (MeFragment) main.getSupportFragmentManager().findFragmentByTag("4");
    }

    /** Taps the view of the id in the root and follows the activity it starts. */
    static <T extends Activity> T open(Activity from, View root, int id, Class<T> expected) {
        root.findViewById(id).performClick();
        // follow takes the intent that the click started from `from` and builds the expected
        // activity; get returns that activity.
        return TestSupport.follow(from, expected).get();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }


    static View dialogView() {
        // This reads the most recently created dialog. If no dialog has been created yet,
        // getLatestDialog gives null and this line throws.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static boolean started(Activity from, Class<?> expected) {
        // Peeking leaves the intent queued, so a later follow or getNextStartedActivity still
        // finds it. If nothing was started, the result is false.
        Intent next = shadowOf(from).peekNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(expected.getName());
    }

    /** Taps the view that asks for a picture code, waits for the code dialog and returns the code the stand-in drew. */
    static String captcha(View tap) {
        tap.performClick();
        // The wait holds until a dialog is showing and contains the code image. This makes sure
        // the code dialog, not an earlier dialog, is the latest before lastCaptchaCode is read.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && dialogView().findViewById(R.id.verify_code_img) != null);
        return ShopServer.lastCaptchaCode();
    }

    /** Types the picture code into the shown code dialog and confirms it. */
    static void confirmCaptcha(String code) {
        type(dialogView(), R.id.verify_code, code);
        // performClick runs a click listener even on a view that is not clickable. This assertion
        // is therefore what catches a confirm button the dialog has not enabled.
        assertTrue(dialogView().findViewById(R.id.confirm_btn).isClickable());
        dialogView().findViewById(R.id.confirm_btn).performClick();
    }
}
