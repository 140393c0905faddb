/*
 * Checks that a cold start reaches MainActivity and that its category grid fills with at least one
 * item from ShopServer's answers.
 */
package com.ixletix.mall;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import com.ixletix.mall.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MallTestRunner.class)
public class AppStartTest {

    @Test
    public void startsFromTheLauncherAndShowsTheHomeTab() throws Exception {
        Activity main = MainLauncher.launchToMain();
        assertTrue(main instanceof MainActivity);
        GridView categories = main.findViewById(R.id.category_grid_view);
        // await runs the main looper until the adapter exists and is not empty, and fails after 10
        // seconds.
        TestSupport.await(() -> categories.getAdapter() != null && categories.getAdapter().getCount() > 0);
    }
}
