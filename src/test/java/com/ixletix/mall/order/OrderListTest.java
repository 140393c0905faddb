/*
 * Exercises the order list screen: a ViewPager of status tabs, each holding a pull-to-refresh list
 * of orders loaded from ShopServer. open builds the activity on a given tab. page finds a tab's
 * fragment by the tag FragmentPagerAdapter gives it and waits until its list holds a set number of
 * orders. Tests check tab selection and row content, paging by pull-up including recovery from a
 * failed page, the empty-tab tip, a rebuilt tab starting over, and the cancel and confirm-receipt
 * buttons on rows.
 */
package com.ixletix.mall.order;

import static com.ixletix.mall.order.Shop.row;
import static com.ixletix.mall.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.ixletix.mall.MallApplication;
import com.ixletix.mall.MallTestRunner;
import com.ixletix.mall.R;
import com.ixletix.mall.TestSupport;
import com.ixletix.mall.shell.Gestures;
import com.ixletix.mall.ui.MainActivity;
import com.ixletix.mall.ui.order.OrderDetailActivity;
import com.ixletix.mall.ui.order.OrderListActivity;
import com.ixletix.mall.ui.common.view.refresh.PullToRefreshListView;
import com.ixletix.mall.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(MallTestRunner.class)
public class OrderListTest extends Shop {

    private OrderListActivity activity;

    /** The order screen as the Me tab opens it, on the given tab. */
    private void open(int tab) {
        activity = Robolectric.buildActivity(OrderListActivity.class, new Intent().putExtra("order_tab", tab)).setup().get();
        TestSupport.settle(50);
    }

    /** The list of the pager's page, once it holds the given number of orders. */
    private PullToRefreshListView page(int index, int orders) {
        // The tag has the form android:switcher:<pager id>:<index>, so index is the page position;
        // the tests pass the Constants tab value as that position.
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + index);
        PullToRefreshListView list = f.getView().findViewById(R.id.order_pull_listview);
        // The adapter holds one entry more than the orders, so 10 orders means a count of 11. The
        // wait checks only the count, and the extra settle runs pending main-thread work before
        // rows are read.
        TestSupport.await(() -> list.getRefreshableView().getAdapter() != null
                && list.getRefreshableView().getAdapter().getCount() == orders + 1);
        TestSupport.settle(30);
        return list;
    }

    @Test
    public void tabsShowTheOrdersOfTheirStatusAndARowOpensItsDetail() {
        // Three orders are placed: 101 and 104 stay unpaid, and 102 is set to status 50, which
        // makes it the only order on the receive tab.
        long unpaid = Shop.order(101, "2.5kg", "普通装", 1);
        long shipped = Shop.order(102, "2kg", "默认", 1);
        shopstub.ShopServer.store().setOrderStatus(shipped, 50);
        Shop.order(104, "标准装", "默认", 1);

        open(Constants.ORDER_TAB_RECEIVER);
        assertEquals("待收货", text(activity, R.id.title));
        assertTrue(activity.findViewById(R.id.order_receiver_text).isSelected());
        ListView list = page(Constants.ORDER_TAB_RECEIVER, 1).getRefreshableView();
        assertEquals("待收货", text(row(list, 0), R.id.order_status));
        assertEquals("确认收货", text(row(list, 0), R.id.order_option_btn4));

        activity.findViewById(R.id.order_pay_text).performClick();
        TestSupport.settle(50);
        assertEquals("待付款", text(activity, R.id.title));
        list = page(Constants.ORDER_TAB_PAY, 2).getRefreshableView();
        // The pay tab lists the two unpaid orders newest first, so row 1 is order 101 at 39.90.
        // The click position is 2 because of the same one-entry offset that page waits on.
        assertEquals("¥39.90", text(row(list, 1), R.id.order_price));
        list.performItemClick(row(list, 1), 2, 2);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(unpaid, detail.getLongExtra("order_id", -1));
    }

    @Test
    public void pullUpAppendsTheNextPageAfterAFailedOneAnEmptyTabShowsTheTipAndARebuiltTabStartsOver() {
        // Twelve orders fill a first page of 10 and leave 2 for the next.
        for (int i = 0; i < 12; i++) {
            Shop.order(301, "标准装", "默认", 1);
        }
        open(Constants.ORDER_TAB_ALL);
        PullToRefreshListView all = page(Constants.ORDER_TAB_ALL, 10);
        ListView list = all.getRefreshableView();
        // Scrolling to the last entry puts the list where a pull-up loads more.
        list.setSelection(list.getCount() - 1);
        TestSupport.settle(50);
        // A replaced session key makes the next page request fail with the not-logged-in toast.
        // Restoring SESSION and pulling again must still append the remaining 2, giving 12.
        MallApplication.getInstance().saveSessionKey("lapsed");
        Gestures.pull(all, true);
        TestSupport.await(() -> "用户未登陆".equals(ShadowToast.getTextOfLatestToast()));
        MallApplication.getInstance().saveSessionKey(SESSION);
        TestSupport.settle(50);
        Gestures.pull(all, true);
        page(Constants.ORDER_TAB_ALL, 12);

        // Page 2, the deliver tab, has no orders, so it shows the tip whose button starts
        // MainActivity on its main tab.
        activity.findViewById(R.id.order_deliver_text).performClick();
        TestSupport.settle(50);
        View empty = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":2").getView();
        TestSupport.await(() -> empty.findViewById(R.id.tip_layout).getVisibility() == View.VISIBLE);
        empty.findViewById(R.id.walk_around_btn).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Constants.TAB_MAIN, home.getIntExtra("tab_index", -1));

        // the pager keeps every page until its smooth scroll ends, which the frames drive
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Moving to the complete tab and back makes the pager rebuild the all tab, which must then
        // load from the start and hold only the first 10.
        for (int id : new int[] {R.id.order_complete_text, R.id.order_all_text}) {
            activity.findViewById(id).performClick();
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                pager.computeScroll();
            }
        }
        page(Constants.ORDER_TAB_ALL, 10);
    }

    @Test
    public void rowButtonsCancelAnUnpaidOrderAndConfirmReceiptOfAShippedOne() {
        long unpaid = Shop.order(101, "2.5kg", "普通装", 1);
        long shipped = Shop.order(102, "2kg", "默认", 1);
        shopstub.ShopServer.store().setOrderStatus(shipped, 50);
        open(Constants.ORDER_TAB_ALL);
        ListView list = page(Constants.ORDER_TAB_ALL, 2).getRefreshableView();

        // The newer, shipped order is row 0 and the unpaid one is row 1. Cancelling row 1 through
        // its dialog updates its status text in place and stores 70 on the server.
        row(list, 1).findViewById(R.id.order_option_btn3).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认取消该订单？", text(dialog, R.id.title_text));
        dialog.findViewById(R.id.confirm_text).performClick();
        TestSupport.await(() -> text(row(list, 1), R.id.order_status).equals("已取消"));
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(70, Shop.findOrder(unpaid).get("status"));

        // Button 4 on the shipped row confirms receipt with no dialog, shows the completed status
        // and stores 60.
        row(list, 0).findViewById(R.id.order_option_btn4).performClick();
        TestSupport.await(() -> text(row(list, 0), R.id.order_status).equals("已完成"));
        assertEquals("已确认收货", ShadowToast.getTextOfLatestToast());
        assertEquals(60, Shop.findOrder(shipped).get("status"));
    }
}
