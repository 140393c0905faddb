/*
 * Checks the coupon list screen, opened from the Me tab, across its three pager pages. It first
 * resets ShopServer and has the seeded account claim coupons through the API, then checks each
 * page in turn. Clicking a tab header comes before looking up that page. The helper page finds a
 * page's fragment by the tag a FragmentPagerAdapter gives it, and waits until that fragment exists
 * before returning its view.
 */
package com.ixletix.mall.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.ixletix.mall.MallTestRunner;
import com.ixletix.mall.R;
import com.ixletix.mall.TestSupport;
import com.ixletix.mall.ui.MainActivity;
import com.ixletix.mall.ui.me.CouponListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import shopstub.ShopServer;

@RunWith(MallTestRunner.class)
public class CouponListTest {

    @Test
    public void showsEachTabsCouponsOrTheTip() throws Exception {
        // The later checks count coupons exactly, such as one expired coupon, so any coupons left
        // from another test would break them.
        ShopServer.store().reset();
        // Coupons are claimed before the screen is opened, so the screen's first load already
        // includes them.
        TestSupport.post("coupon/receiveCoupon", "sessionKey", Steps.SEED_SESSION);
        MainActivity main = Steps.meTab().get();
        CouponListActivity coupons = Steps.open(main, Steps.me(main).getView(), R.id.coupon_layout, CouponListActivity.class);

        View notUsed = page(coupons, 0);
        TestSupport.await(() -> notUsed.findViewById(R.id.list_view).isShown());
        List<String> shown = TestSupport.texts(notUsed);
        // Passing the whole list as the message shows every text that was on the page when the
        // check fails.
        assertTrue(shown.toString(), shown.contains("新人专享券") && shown.contains("无门槛券") && !shown.contains("端午限时券"));

        coupons.findViewById(R.id.has_use_text).performClick();
        assertTrue(coupons.findViewById(R.id.has_use_text).isSelected());
        View used = page(coupons, 1);
        TestSupport.await(() -> used.findViewById(R.id.tip_layout).isShown());
        // An empty page shows the tip layout and hides the list entirely rather than showing an
        // empty list.
        assertEquals(View.GONE, used.findViewById(R.id.list_view).getVisibility());

        coupons.findViewById(R.id.out_of_date_text).performClick();
        View outOfDate = page(coupons, 2);
        TestSupport.await(() -> outOfDate.findViewById(R.id.list_view).isShown());
        // After the reset, exactly one coupon is out of date, so the adapter must hold one row.
        assertEquals(1, ((ListView) outOfDate.findViewById(R.id.list_view)).getAdapter().getCount());
        assertTrue(TestSupport.texts(outOfDate).contains("端午限时券"));
    }

    private static View page(CouponListActivity coupons, int index) {
        // A FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>". For
        // index 2, that is the pager id followed by ":2". Pages are added after layout, so the
        // lookup is polled until it returns a fragment.
        TestSupport.await(() -> coupons.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + index) != null);
        Fragment page = coupons.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + index);
        return page.getView();
    }
}
