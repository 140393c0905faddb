/*
 * Drives the home screen of a Robolectric MainActivity against a freshly reset ShopServer store.
 * openHome finds the banner pager, the category and suggestion grids and the ad list, then waits
 * until the four ad rows are bound. The tests check the bound index data, the pull-down reload,
 * and where each picture or grid item leads, read from the next started Intent. They also cover
 * the screen with no index or no ads, and the phone permission flow before dialling the merchant.
 * setCallPermission edits Robolectric's package info so that CALL_PHONE starts out not granted.
 */
package com.ixletix.mall.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletix.mall.MallApplication;
import com.ixletix.mall.MallTestRunner;
import com.ixletix.mall.R;
import com.ixletix.mall.TestSupport;
import com.ixletix.mall.ui.MainActivity;
import com.ixletix.mall.ui.common.adapter.BaseListAdapter;
import com.ixletix.mall.ui.common.WebViewActivity;
import com.ixletix.mall.ui.goods.GoodsDetailActivity;
import com.ixletix.mall.ui.goods.SortFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import shopstub.ShopServer;

/** The home page, what its pictures and grids open, calling the merchant. */
@RunWith(MallTestRunner.class)
public class HomeTest {

    /**
     * Set anew by openHome before each test, from a fresh activity.
     */
    private MainActivity main;
    private ViewPager banners;
    private AdapterView<?> categories;
    private AdapterView<?> suggestions;
    private ListView rows;

    @Before
    public void openHome() {
        ShopServer.store().reset();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The auto-play view's first child is the ViewPager that holds the banners.
        banners = (ViewPager) ((ViewGroup) main.findViewById(R.id.auto_play_view)).getChildAt(0);
        categories = main.findViewById(R.id.category_grid_view);
        suggestions = main.findViewById(R.id.first_recommend_gridview);
        rows = main.findViewById(R.id.advertising_listview);
        // Four ad rows mean the index answer is bound; every test reads the views only after this.
        TestSupport.await(() -> rows.getChildCount() == 4);
    }

    @Test
    public void theHomePageShowsTheIndexAndPullingDownReloadsIt() {
        assertEquals(3, banners.getAdapter().getCount());
        assertEquals(Arrays.asList("水果", "蔬菜", "零食", "饮品"), TestSupport.texts(categories));
        // texts gives each suggestion's name, then its price, in grid order.
        assertEquals(Arrays.asList("烟台红富士苹果", "¥29.90", "赣南脐橙", "¥32.00", "海南香蕉", "¥15.90"), TestSupport.texts(suggestions));
        assertNotNull(rows.getChildAt(0).findViewById(R.id.advertising_img));
        assertEquals(3, ((AdapterView<?>) rows.getChildAt(1).findViewById(R.id.second_recommend_gridview)).getCount());
        assertNotNull(rows.getChildAt(2).findViewById(R.id.advertising_img));
        assertEquals(3, ((AdapterView<?>) rows.getChildAt(3).findViewById(R.id.second_recommend_gridview)).getCount());
        // Gives the first ad's picture time to load before its drawable is checked.
        TestSupport.settle(300);
        assertNotNull(((ImageView) main.findViewById(R.id.first_recommend_img)).getDrawable());

        View refresh = main.findViewById(R.id.refresh_view);
        // The bound data list is kept so that a reload can be told apart by object identity.
        List<?> shown = ((BaseListAdapter<?>) categories.getAdapter()).getData();
        // Drags from 20 to 400 inside the refresh view, which pulls its header down.
        Gestures.drag(refresh, 20, 400);
        assertTrue(TestSupport.texts(refresh).contains("正在刷新..."));
        TestSupport.await(() -> !TestSupport.texts(refresh).contains("正在刷新..."));
        // A different list object proves that a new answer was bound, not the old one kept.
        assertNotSame("the answer of a new app/index request is bound", shown, ((BaseListAdapter<?>) categories.getAdapter()).getData());
        assertEquals(4, categories.getCount());
    }

    @Test
    public void bannersAdsAndSuggestionsOpenTheirPagesAndACategoryOpensTheSortTab() {
        banners.getChildAt(0).performClick();
        // follow builds the detail screen from the started intent, so its product name can be
        // awaited.
        GoodsDetailActivity detail = TestSupport.follow(main, GoodsDetailActivity.class).get();
        TestSupport.await(() -> ((TextView) detail.findViewById(R.id.goods_name)).getText().toString().startsWith("烟台红富士苹果"));
        banners.getChildAt(1).performClick();
        // opened takes the next started intent, so each check reads the intent of the click just
        // before it; the order of clicks and checks must match.
        assertTrue(opened(WebViewActivity.class).getStringExtra("url").endsWith("about.html"));
        main.findViewById(R.id.first_recommend_img).performClick();
        assertEquals(103, productOpened());
        rows.getChildAt(0).findViewById(R.id.advertising_img).performClick();
        assertEquals(351, productOpened());
        rows.getChildAt(2).findViewById(R.id.advertising_img).performClick();
        assertTrue(opened(WebViewActivity.class).getStringExtra("url").endsWith("about.html"));
        // Position and id are both 1, the second suggestion.
        suggestions.performItemClick(suggestions.getChildAt(1), 1, 1);
        assertEquals(103, productOpened());
        AdapterView<?> row = rows.getChildAt(3).findViewById(R.id.second_recommend_gridview);
        row.performItemClick(row.getChildAt(2), 2, 2);
        assertEquals(402, productOpened());

        // Tapping the third category, position 2, switches to the sort tab.
        categories.performItemClick(categories.getChildAt(2), 2, 2);
        // settle(0) runs the work already queued, such as the fragment switch.
        TestSupport.settle(0);
        assertTrue(main.findViewById(R.id.tab_sort_text).isSelected());
        // The sort tab's fragment is found by tag "1".
        SortFragment sort = (SortFragment) main.getSupportFragmentManager().findFragmentByTag("1");
        AdapterView<?> children = sort.getView().findViewById(R.id.second_sort_grid_view);
        // The grid then fills with the children of the category that was tapped.
        TestSupport.await(() -> Arrays.asList("薯片膨化", "坚果炒货").equals(TestSupport.texts(children)));
    }

    @Test
    public void theFirstAdOpensNothingBeforeTheIndexOrWhenItHasNoAds() {
        // Offline, the first ad is tapped before any index arrives; this part checks only that
        // nothing throws.
        TestSupport.offline(() -> Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.first_recommend_img).performClick());
        // The toast count is taken only now, so toasts from the offline part are not counted.
        int toasts = ShadowToast.shownToastCount();
        // A canned index with no banners and a single category.
        TestSupport.network(TestSupport.answering("{\"bannerList\":[],\"categoryList\":[{\"name\":\"水果\"}]}"), () -> {
            MainActivity noAds = Robolectric.buildActivity(MainActivity.class).setup().get();
            // A category count of 1 shows the canned answer is bound before the ad is tapped.
            TestSupport.await(() -> ((AdapterView<?>) noAds.findViewById(R.id.category_grid_view)).getCount() == 1);
            noAds.findViewById(R.id.first_recommend_img).performClick();
            assertNull(shadowOf(noAds).getNextStartedActivity());
        });
        // The tap on the screen with no ads showed no toast.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void callingTheMerchantAsksForThePhonePermissionFirstThenDials() {
        // The service phone comes from a request MainActivity starts, so the test waits for it
        // before tapping call.
        TestSupport.await(() -> MallApplication.getInstance().getServicePhone() != null);
        setCallPermission(false);
        main.findViewById(R.id.call_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("400-600-8888", ((TextView) dialog.findViewById(R.id.message_text)).getText().toString());
        // Tapping cancel_text closes the dialog and also leads on to the permission request
        // checked below.
        dialog.findViewById(R.id.cancel_text).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(1000, asked.requestCode);
        assertEquals(List.of(Manifest.permission.CALL_PHONE), Arrays.asList(asked.requestedPermissions));
        // Robolectric records the permission prompt as a started activity with this action, so no
        // call intent was started.
        assertEquals("the system's prompt, not a call", "android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());

        // An empty result, as the system gives when a request is cancelled, comes first; the grant
        // follows with the permission in place.
        main.onRequestPermissionsResult(1000, new String[0], new int[0]);
        // The permission is granted before the result is delivered, so a permission check in the
        // handler finds it granted.
        setCallPermission(true);
        main.onRequestPermissionsResult(1000, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertDialled();

        main.findViewById(R.id.tab_sort_layout).performClick();
        TestSupport.settle(0);
        // The sort tab's own call button leads to the same dialog, and with the permission now
        // held it dials directly.
        main.getSupportFragmentManager().findFragmentByTag("1").getView().findViewById(R.id.call_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_text).performClick();
        assertDialled();
    }

    /**
     * Robolectric's PackageManager answers granted for every permission the app's manifest asks for;
     * to play a fresh install, where CALL_PHONE is not granted yet, the app's entry is renamed until the user grants it.
     */
    private void setCallPermission(boolean granted) {
        // Arrays.asList is backed by the package info's array, so set writes straight into it.
        List<String> asked = Arrays.asList(shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).requestedPermissions);
        String call = Manifest.permission.CALL_PHONE, hidden = "not." + call;
        // Swaps the name between CALL_PHONE and the prefixed one. indexOf gives -1 if the list is
        // not in the expected state, and set then throws, so calls must go false first, then true.
        asked.set(asked.indexOf(granted ? hidden : call), granted ? call : hidden);
        if (granted) {
            // grantPermissions makes the permission check report granted once the name is
            // restored.
            shadowOf(main.getApplication()).grantPermissions(call);
        }
    }

    private void assertDialled() {
        // Takes the next started intent, so a call must be the very next thing started.
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-600-8888", call.getDataString());
    }

    private Intent opened(Class<?> screen) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private long productOpened() {
        // Gives -1 when the intent has no product_id extra.
        return opened(GoodsDetailActivity.class).getLongExtra("product_id", -1);
    }
}
