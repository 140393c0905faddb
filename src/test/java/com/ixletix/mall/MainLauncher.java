/*
 * Drives a full start of the app under Robolectric and reports what the home screen shows.
 * launchToMain follows the chain of started activities from the manifest's launcher entry to
 * MainActivity, and AppStartTest uses it too. launch then lets the requests settle, dismisses any
 * update dialog, prints the visible texts and saves a picture through screenshot.
 */
package com.ixletix.mall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * Not a test: the start command. Launches the app as Android would, from the manifest's launcher
 * activity on to MainActivity, against the shop server stand-in; prints the update offer and closes
 * it with 以后再说, prints the texts on screen and writes target/launch-MainActivity.png. Its name is
 * outside surefire's default includes, so run it with: mvn -q test -Dtest=MainLauncher
 */
@RunWith(MallTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainLauncher {

    @Test
    public void launch() throws Exception {
        Activity main = launchToMain();
        // Three seconds of looper and clock time let the home screen's requests and the delayed
        // picture hand-overs finish before anything is read.
        TestSupport.settle(3000);
        // getLatestDialog returns the last dialog created, which may already be dismissed, hence
        // the isShowing check.
        Dialog offer = ShadowDialog.getLatestDialog();
        if (offer != null && offer.isShowing()) {
            // the update offer: its texts, then 以后再说 as a user would tap it
            System.out.println(TestSupport.texts(offer.getWindow().getDecorView()));
            // performClick runs the button's listener as a tap would.
            offer.findViewById(R.id.update_late).performClick();
        }
        View decor = main.getWindow().getDecorView();
        for (String text : TestSupport.texts(decor)) {
            System.out.println(text);
        }
        screenshot(main, "launch-MainActivity.png");
    }

    /** The launcher activity from the manifest, then whatever it opens, until MainActivity shows. */
    static Activity launchToMain() throws ClassNotFoundException {
        // Robolectric builds the package manager from the manifest, so this is the intent the
        // launcher would send.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start and resume, so its own code may already
        // have started the next activity.
        Activity current = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Each step reads the intent the current activity started and builds that activity in
        // turn. Every screen on the way must start another, either by itself or on Back.
        while (!(current instanceof com.ixletix.mall.ui.MainActivity)) {
            Intent next = org.robolectric.Shadows.shadowOf(current).getNextStartedActivity();
            if (next == null) {
                // the first-run guide waits for the user: leave it with Back
                current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                next = org.robolectric.Shadows.shadowOf(current).getNextStartedActivity();
            }
            current = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        return current;
    }

    static void screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which is the project folder when Maven
        // runs it.
        try (FileOutputStream out = new FileOutputStream("target/" + name)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/" + name);
    }
}
