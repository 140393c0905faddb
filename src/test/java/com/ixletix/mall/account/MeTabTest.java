/*
 * Checks the Me tab's profile header, order counts, avatar and entry points against data in
 * ShopServer. The first test sets an avatar and places three orders, one per status. It checks the
 * counts and the decoded avatar. It then damages the cached avatar, drops the image loader
 * singleton, places a fourth order, and expects a pull-to-refresh to update the unpaid count. The
 * second test clicks every entry and checks which screen starts. order() is the shared way both
 * tests create orders for the seeded account.
 */
package com.ixletix.mall.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.ixletix.mall.MallTestRunner;
import com.ixletix.mall.R;
import com.ixletix.mall.TestSupport;
import com.ixletix.mall.logic.http.ImageLoadManager;
import com.ixletix.mall.shell.Gestures;
import com.ixletix.mall.ui.MainActivity;
import com.ixletix.mall.ui.me.CouponListActivity;
import com.ixletix.mall.ui.me.FeedbackActivity;
import com.ixletix.mall.ui.me.SettingActivity;
import com.ixletix.mall.ui.me.UserInfoActivity;
import com.ixletix.mall.ui.order.AddressListActivity;
import com.ixletix.mall.ui.order.OrderListActivity;
import com.ixletix.mall.util.DiskLruCacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import java.time.Duration;

import shopstub.ShopServer;

@RunWith(MallTestRunner.class)
public class MeTabTest {

    @Before
    public void reset() {
        ShopServer.store().reset();
    }

    @Test
    public void showsNameAvatarAndOrderCountsAndReloadsOnPull() throws Exception {
        // start() gives the server's base URL, so the avatar points at an image the server serves.
        TestSupport.post("user/updateUserBaseInfo", "sessionKey", Steps.SEED_SESSION, "headPic", ShopServer.start() + "img/avatar.png");
        // The first order stays unpaid. The next two are moved to 40 and 50, so each of the three
        // count fields must show 1.
        order();
        ShopServer.store().setOrderStatus(order(), 40);
        ShopServer.store().setOrderStatus(order(), 50);
        View me = Steps.me(Steps.meTab().get()).getView();
        assertEquals("小明", TestSupport.text(me, R.id.name_text));
        assertEquals("1", TestSupport.text(me, R.id.pay_num_text));
        assertEquals("1", TestSupport.text(me, R.id.send_num_text));
        assertEquals("1", TestSupport.text(me, R.id.has_send_num_text));
        ImageView avatar = me.findViewById(R.id.header_img);
        // The avatar loads off the main thread. Each poll advances the main looper 100 ms so its
        // posted result can run, and a width of 120 shows a real decoded bitmap has arrived.
        TestSupport.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 120;
        });

        // after a restart the avatar's disk-cache file is cut off, so it decodes to nothing
        for (File cached : DiskLruCacheUtil.getInstance().getDiskLruCache().getDirectory().listFiles((dir, name) -> name.endsWith(".0"))) {
            // DiskLruCache names an entry's first value file with the suffix ".0". Overwriting it
            // with one byte leaves a file that cannot be decoded.
            Files.write(cached.toPath(), new byte[] {1});
        }
        // Clearing the singleton makes the next load create a new ImageLoadManager that reads from
        // the disk cache.
        ReflectionHelpers.setStaticField(ImageLoadManager.class, "instance", null);
        // With invalid data no longer allowed, the one-byte file fails to decode instead of giving
        // a placeholder bitmap. The refresh must still work despite the failed decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        order();
        Gestures.pull(me.findViewById(R.id.refresh_view), false);
        // The fourth order is unpaid, so after the pull the unpaid count goes from 1 to 2.
        TestSupport.await(() -> TestSupport.text(me, R.id.pay_num_text).equals("2"));
    }

    @Test
    public void eachEntryOpensItsScreen() {
        MainActivity main = Steps.meTab().get();
        View me = Steps.me(main).getView();
        int[] orderEntries = {R.id.my_order_layout, R.id.pay_layout, R.id.send_layout, R.id.has_send_layout, R.id.has_complete_layout};
        int[] orderTabs = {R.id.order_all_text, R.id.order_pay_text, R.id.order_deliver_text, R.id.order_receiver_text, R.id.order_complete_text};
        // The two arrays pair by index. For example, pay_layout must open the order list with
        // order_pay_text selected.
        for (int i = 0; i < orderEntries.length; i++) {
            OrderListActivity orders = Steps.open(main, me, orderEntries[i], OrderListActivity.class);
            assertTrue(orders.findViewById(orderTabs[i]).isSelected());
        }
        int[] entries = {R.id.coupon_layout, R.id.feedback_layout, R.id.address_manager_layout, R.id.setting_layout, R.id.edit_info_text};
        Class<?>[] screens = {CouponListActivity.class, FeedbackActivity.class, AddressListActivity.class, SettingActivity.class, UserInfoActivity.class};
        for (int i = 0; i < entries.length; i++) {
            me.findViewById(entries[i]).performClick();
            // Passing the simple name as the message shows which entry failed to open its screen.
            assertTrue(screens[i].getSimpleName(), Steps.started(main, screens[i]));
            TestSupport.follow(main, screens[i].asSubclass(Activity.class));
        }
    }

    /** An unpaid order of the seeded account, placed through the stand-in's API; its id. */
    private static long order() throws Exception {
        return TestSupport.post("bOrder/submit", "sessionKey", Steps.SEED_SESSION, "addressId", "1", "productIdxs", "104",
                "priceFactor1s", "标准装", "priceFactor2s", "默认", "nums", "1")
                .getJSONObject("data").getJSONObject("response").getJSONArray("orderIdList").getLongValue(0);
    }
}
