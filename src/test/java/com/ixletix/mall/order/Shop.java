/*
 * Shared base for the order tests, which extend it for its set-up. Before each test it resets the
 * ShopServer store and logs the seed account in. Its static helpers post to the server as that
 * account, and read the cart, orders and addresses straight from the store. They also open the
 * cart tab in a Robolectric MainActivity. The view helpers, openCart and row, call
 * TestSupport.settle or await so that pending work finishes before a list is read.
 */
package com.ixletix.mall.order;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ixletix.mall.MallApplication;
import com.ixletix.mall.R;
import com.ixletix.mall.TestSupport;
import com.ixletix.mall.ui.MainActivity;
import com.ixletix.mall.ui.common.view.refresh.PullToRefreshListView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import shopstub.ShopServer;

/**
 * The order tests' shared steps: the seed account's state on the shop stand-in, set up the way the app's own posts
 * would, and the screens' rows and texts. Test classes extend it for its set-up.
 */
public abstract class Shop {

    static final String MOBILE = TestSupport.SEED_MOBILE;
    static final String SESSION = TestSupport.SEED_SESSION;

    /** Fresh stand-in data, the seed account logged in on the app. */
    @Before
    public void resetShop() {
        // The store is reset before the session is saved, so each test starts from the same seed
        // data whatever an earlier test posted.
        ShopServer.store().reset();
        MallApplication.getInstance().saveSessionKey(SESSION);
    }

    /** Posts to the stand-in as the seed account; returns the answer's "response". */
    static Object post(String path, Object... kv) {
        JSONObject answer = TestSupport.post(path, kv);
        // Any code other than 200 fails the test at once, naming the path and the whole answer, so
        // callers can use "response" without checking it.
        if (answer.getIntValue("code") != 200) {
            throw new AssertionError(path + ": " + answer);
        }
        return answer.getJSONObject("data").get("response");
    }

    /** A bought-now order of one line to the seed address; its id. */
    static long order(long idx, String f1, String f2, int num) {
        // Each array-named key gets a single value, so the order has exactly one line; addressId 1
        // and the empty remark are sent as they stand.
        JSONObject r = (JSONObject) post("bOrder/submit", "productIdxs", idx, "priceFactor1s", f1, "priceFactor2s", f2,
                "nums", num, "addressId", 1, "remark", "");
        // Only the first id is read; a one-line order is expected to give one order.
        return r.getJSONArray("orderIdList").getLongValue(0);
    }

    /** The cart the order tests start from: 2 × 烟台红富士苹果 at ¥29.90 and 1 × 砀山酥梨 at ¥19.80. */
    static void twoCartRows() {
        // Arguments are product idx, the two price factors and the quantity, so the cart holds 2 +
        // 1 = 3 items in two rows.
        TestSupport.addToCart(101, "2.5kg", "普通装", 2);
        TestSupport.addToCart(102, "2kg", "默认", 1);
    }

    static List<Map<String, Object>> cart() {
        // Reads the store directly rather than through the app, so the app's own view of the cart
        // cannot hide a wrong server state.
        return ShopServer.store().cart(MOBILE);
    }

    static List<Map<String, Object>> orders() {
        return ShopServer.store().orders(MOBILE);
    }

    static Map<String, Object> findOrder(long id) {
        for (Map<String, Object> o : orders()) {
            // The id is read through Number, so the match works whatever numeric type the store
            // keeps it in.
            if (((Number) o.get("id")).longValue() == id) {
                return o;
            }
        }
        // Null when no order has this id; callers must check before use.
        return null;
    }

    static List<Map<String, Object>> addresses() {
        return ShopServer.store().addresses(MOBILE);
    }

    /** Home, then the cart tab as the user taps it, once its list holds the given number of rows. */
    static ActivityController<MainActivity> openCart(int rows) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The tab is tapped as a user would tap it, so the app's own tab logic runs rather than a
        // direct fragment switch.
        controller.get().findViewById(R.id.tab_order_layout).performClick();
        TestSupport.settle(50);
        ListView list = cartList(controller.get());
        // The adapter ListView returns also counts the list's extra view, so two cart rows wait
        // for a count of 3. With rows 0 the wait ends at once, even before an adapter is set.
        TestSupport.await(() -> rows == 0 || list.getAdapter() != null && list.getAdapter().getCount() == rows + 1);
        return controller;
    }

    static ListView cartList(MainActivity main) {
        // The pull-to-refresh widget wraps the real ListView, and getRefreshableView hands that
        // inner list back.
        return ((PullToRefreshListView) main.findViewById(R.id.order_shop_goods_listview)).getRefreshableView();
    }

    /** The row view showing adapter position i, once the list has been laid out. */
    static View row(ListView list, int i) {
        TestSupport.settle(30);
        // getChildAt counts only visible children, so the position is shifted by the header views
        // and by the first visible position. For example, with one header, first visible 0 and i
        // 1, this takes child 2. The result is null when the row is off screen.
        return list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }
}
