package com.ixletix.mall.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixletix.mall.MallApplication;
import com.ixletix.mall.R;
import com.ixletix.mall.TestSupport;
import com.ixletix.mall.ui.MainActivity;
import com.ixletix.mall.ui.me.MeFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;


/** Steps the account tests share: the seeded account, typing and tapping, and arranging the stand-in's state. */
final class Steps {

    static final String MOBILE = TestSupport.SEED_MOBILE;
    static final String SEED_SESSION = TestSupport.SEED_SESSION;

    private static final List<Integer> SEGMENT_DIGITS = Arrays.asList(0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F);

    private Steps() {
    }


    /** MainActivity as the launcher leaves it, on the Home tab. */
    static ActivityController<MainActivity> main() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The seeded account logged in, MainActivity started and its Me tab tapped and loaded. */
    static ActivityController<MainActivity> meTab() {
        MallApplication.getInstance().saveSessionKey(SEED_SESSION);
        ActivityController<MainActivity> main = main();
        TestSupport.await(() -> MallApplication.getInstance().getUserInfo() != null);
        main.get().findViewById(R.id.tab_me_layout).performClick();
        TestSupport.await(() -> me(main.get()) != null && TestSupport.text(me(main.get()).getView(), R.id.name_text).length() > 0);
        return main;
    }

    static MeFragment me(MainActivity main) {
        return (MeFragment) main.getSupportFragmentManager().findFragmentByTag("4");
    }

    /** Taps the view of the id in the root and follows the activity it starts. */
    static <T extends Activity> T open(Activity from, View root, int id, Class<T> expected) {
        root.findViewById(id).performClick();
        return TestSupport.follow(from, expected).get();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }


    static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static boolean started(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).peekNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(expected.getName());
    }

    /**
     * Taps the view that asks for a picture code, waits until the code dialog shows its captcha
     * image and reads the digits off it as the user would: the stand-in draws them as
     * seven-segment figures (needs the NATIVE graphics mode for real pixels).
     */
    static String captcha(View tap) {
        tap.performClick();
        ImageView[] image = new ImageView[1];
        TestSupport.await(() -> {
            // Volley's ImageLoader hands its answers on after a 100 ms batching delay
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            image[0] = ShadowDialog.getLatestDialog() == null ? null : dialogView().findViewById(R.id.verify_code_img);
            return image[0] != null && image[0].getDrawable() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        Bitmap bitmap = ((BitmapDrawable) image[0].getDrawable()).getBitmap();
        StringBuilder code = new StringBuilder();
        for (int i = 0, x = 10, y = 7; i < 4; i++, x += 22) {
            int[][] centres = {{x + 7, y + 1}, {x + 12, y + 6}, {x + 12, y + 19}, {x + 7, y + 24}, {x + 1, y + 19}, {x + 1, y + 6}, {x + 7, y + 13}};
            int segments = 0;
            for (int s = 0; s < 7; s++) {
                segments |= Color.red(bitmap.getPixel(centres[s][0], centres[s][1])) < 0x80 ? 1 << s : 0;
            }
            code.append(SEGMENT_DIGITS.indexOf(segments));
        }
        return code.toString();
    }

    /** Types the picture code into the shown code dialog and confirms it. */
    static void confirmCaptcha(String code) {
        type(dialogView(), R.id.verify_code, code);
        assertTrue(dialogView().findViewById(R.id.confirm_btn).isClickable());
        dialogView().findViewById(R.id.confirm_btn).performClick();
    }
}
