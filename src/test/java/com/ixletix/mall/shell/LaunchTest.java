/*
 * Starts SplashActivity with the package's launcher intent and reads what it starts next. That is
 * the guide on a first run or after the stored version_code changes, and the main screen
 * otherwise. The second test swipes through the guide, checking the dots and the entry image. It
 * then checks that each of the three exits opens MainActivity and finishes the guide.
 */
package com.ixletix.mall.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixletix.mall.MallTestRunner;
import com.ixletix.mall.R;
import com.ixletix.mall.TestSupport;
import com.ixletix.mall.ui.GuidePageActivity;
import com.ixletix.mall.ui.MainActivity;
import com.ixletix.mall.ui.SplashActivity;
import com.ixletix.mall.util.SharedPreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import shopstub.ShopServer;

/** The launcher picks the guide or the main screen; the guide's pages and its ways out. */
@RunWith(MallTestRunner.class)
public class LaunchTest {

    @Before
    public void reset() {
        ShopServer.store().reset();
    }

    @Test
    public void theGuideShowsOnFirstRunAndAfterAnUpgradeOnly() {
        Activity splash = launch();
        // The splash finishes at once, so it never stays on the back stack.
        assertTrue(splash.isFinishing());
        TestSupport.follow(splash, GuidePageActivity.class);
        // A second launch, with nothing changed, goes straight to MainActivity, so the first run
        // left a record that the guide was shown.
        assertEquals(MainActivity.class.getName(), shadowOf(launch()).getNextStartedActivity().getComponent().getClassName());

        // An older stored version_code, as after an upgrade, brings the guide back.
        SharedPreferenceUtils.putString("version_code", "0.9.0", RuntimeEnvironment.getApplication());
        assertEquals(GuidePageActivity.class.getName(), shadowOf(launch()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theGuideTurnsThreePagesAndOpensTheMainScreenByEntryImageBackOrFling() {
        GuidePageActivity guide = TestSupport.follow(launch(), GuidePageActivity.class).get();
        ViewPager pager = guide.findViewById(R.id.guide_page);
        LinearLayout dots = guide.findViewById(R.id.dot_layout);
        View entry = guide.findViewById(R.id.entry_img);
        // One dot per page, three pages in all.
        assertEquals(3, dots.getChildCount());
        // The entry image is hidden while an earlier page shows.
        assertEquals(View.INVISIBLE, entry.getVisibility());

        // Two leftward swipes, from 300 to 20, turn to the third page, index 2.
        Gestures.swipe(guide, 300, 20);
        Gestures.swipe(guide, 300, 20);
        // Lets the pager finish scrolling before its state is read.
        TestSupport.settle(0);
        assertEquals(2, pager.getCurrentItem());
        // The dots are compared by the drawable resource they were created from: dot_hov marks the
        // current page.
        assertEquals(R.drawable.dot_hov, shadowOf(((ImageView) dots.getChildAt(2)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.dot_nor, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, entry.getVisibility());
        assertNull("a fling before the last page only turns it", shadowOf(guide).getNextStartedActivity());

        // A third swipe on the last page leaves the guide.
        Gestures.swipe(guide, 300, 20);
        assertMainOpened(guide);

        // A fresh guide starts on its first page again. performClick fires the image's listener
        // even while the image is invisible.
        guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        guide.findViewById(R.id.entry_img).performClick();
        assertMainOpened(guide);

        guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        // Back on the guide opens the main screen rather than simply closing.
        guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertMainOpened(guide);
    }

    private static void assertMainOpened(Activity guide) {
        // Takes the next started intent, so it must be the main screen.
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    private static Activity launch() {
        // The intent comes from the package manager, so the test follows the manifest's launcher
        // entry.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }
}
