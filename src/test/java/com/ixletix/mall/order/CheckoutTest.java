/*
 * Covers the path from a ticked cart to payment. checkOutAll ticks every row, submits the cart and
 * follows into OrderConfirmActivity, where the tests read the address, freight, coupon and total,
 * pick an address, submit and follow on into PayActivity. setUp runs before each test to receive a
 * coupon and seed the two cart rows, so the confirm screen starts with one usable coupon and 79.60
 * of goods. The buy-now test skips the cart and builds the confirm screen from a server validation
 * reply instead.
 */
package com.ixletix.mall.order;

import static com.ixletix.mall.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ixletix.mall.MallTestRunner;
import com.ixletix.mall.R;
import com.ixletix.mall.TestSupport;
import com.ixletix.mall.model.OrderConfirmRootModel;
import com.ixletix.mall.ui.MainActivity;
import com.ixletix.mall.ui.common.BaseActivity;
import com.ixletix.mall.ui.order.AddressListActivity;
import com.ixletix.mall.ui.order.OrderConfirmActivity;
import com.ixletix.mall.ui.order.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(MallTestRunner.class)
public class CheckoutTest extends Shop {

    @Before
    public void setUp() {
        Shop.post("coupon/receiveCoupon");
        Shop.twoCartRows();
    }

    private MainActivity openCart() {
        return Shop.openCart(2).get();
    }

    /**
     * Select-all is clicked on an unticked cart, so both rows end up ticked. The test then waits
     * for the started intent before following it into the confirm screen.
     */
    private Activity checkOutAll(MainActivity main) {
        main.findViewById(R.id.choose_checkbox).performClick();
        main.findViewById(R.id.order_submit_btn).performClick();
        TestSupport.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        return TestSupport.follow(main, OrderConfirmActivity.class).get();
    }

    @Test
    public void checkoutRefusesNoTickedRowAndConfirmShowsDefaultAddressFreightAndFirstCoupon() {
        MainActivity main = openCart();
        // With no row ticked, submitting is refused with a toast and no activity starts.
        main.findViewById(R.id.order_submit_btn).performClick();
        assertEquals("请至少选择一个商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).peekNextStartedActivity());

        Activity confirm = checkOutAll(main);
        // The address block becomes visible only once the confirm data has loaded, so the test
        // waits for it before reading the default receiver.
        TestSupport.await(() -> confirm.findViewById(R.id.address_info_layout).getVisibility() == View.VISIBLE);
        assertEquals("收货人：小明", text(confirm, R.id.order_contacts_name));
        assertEquals("收货地址：北京市北京市朝阳区建国路88号", text(confirm, R.id.order_contacts_address));
        assertEquals(2, ((ListView) confirm.findViewById(R.id.order_list_view)).getAdapter().getCount());
        // 79.60 is under the 99 of the freight rule; the largest usable coupon comes first
        assertEquals("快递：¥10.00", text(confirm, R.id.delivery_fee_text));
        assertEquals("新人专享券", text(confirm, R.id.coupon_text));
        assertEquals("¥10.00", text(confirm, R.id.coupon_relief_text));
        // The shown 79.60 agrees with 79.60 of goods plus 10.00 freight less the 10.00 coupon, the
        // same amount the pay screen shows later.
        assertEquals("79.60", text(confirm, R.id.order_total_price_text));
    }

    @Test
    public void submitNeedsAnAddressPickedFromTheListThenOpensPayWithTheAmount() {
        // Clearing the default flag on address 1 and adding a second address leaves no default, so
        // the confirm screen shows the address tip instead of a receiver.
        Shop.post("deliveryAddr/modify", "addressId", 1, "isDefault", 0);
        Shop.post("deliveryAddr/add", "deliveryName", "小红", "deliveryPhone", "13900139000", "locProvince", 330000,
                "locCity", 330100, "locArea", 330106, "address", "文三路1号");
        Activity confirm = checkOutAll(openCart());
        // Waits for the loading dialog to close so that the tip's visibility is read after the
        // load.
        TestSupport.await(() -> !((BaseActivity) confirm).mLoadingDialog.isShowing());
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.address_tip).getVisibility());
        confirm.findViewById(R.id.order_submit).performClick();
        assertEquals("请选择送货地址", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(confirm).peekNextStartedActivity());

        // Robolectric does not deliver activity results by itself, so the test keeps the pick
        // intent and hands the list's result back with receiveResult. Clicking row 1 picks the
        // second address and finishes the list.
        confirm.findViewById(R.id.address_layout).performClick();
        Intent pick = shadowOf(confirm).peekNextStartedActivity();
        AddressListActivity list = TestSupport.follow(confirm, AddressListActivity.class).get();
        ListView rows = list.findViewById(R.id.address_listview);
        TestSupport.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertTrue(list.isFinishing());
        shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("收货人：小红", text(confirm, R.id.order_contacts_name));

        ((EditText) confirm.findViewById(R.id.remark_edit)).setText("放门口");
        // Submitting creates the order with the picked receiver, the remark and a coupon price of
        // 10, empties the cart and finishes the confirm screen. The pay screen receives the
        // order's id as order_id.
        confirm.findViewById(R.id.order_submit).performClick();
        TestSupport.await(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        assertTrue(confirm.isFinishing());
        Map<String, Object> order = Shop.orders().get(0);
        assertEquals("小红", order.get("deliveryName"));
        assertEquals("放门口", order.get("remark"));
        assertEquals(10, ((Number) order.get("couponPrice")).intValue());
        assertTrue(Shop.cart().isEmpty());
        PayActivity pay = TestSupport.follow(confirm, PayActivity.class).get();
        assertEquals(((Number) order.get("id")).longValue(), pay.getIntent().getLongExtra("order_id", -1));
        assertEquals("支付金额：¥79.60", text(pay, R.id.money_text));
    }

    @Test
    public void buyNowSubmitsOnlyTheSpecSheetsValidatedItemAndLeavesTheCart() {
        // what the spec sheet's buy button hands on (SpecSheetTest takes that path)
        OrderConfirmRootModel validated = ((JSONObject) Shop.post("bOrder/validate", "productIdxs", 101, "priceFactor1s", "2.5kg",
                "priceFactor2s", "普通装", "nums", 1, "prices", 29.9)).toJavaObject(OrderConfirmRootModel.class);
        // Starting the confirm screen with order_type 1 and the validated item as order_list_item
        // leaves the cart out of it entirely.
        Activity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, new Intent().putExtra("order_type", 1)
                .putExtra("order_list_item", validated.getMyShopCarDto())).setup().get();
        TestSupport.await(() -> confirm.findViewById(R.id.address_info_layout).getVisibility() == View.VISIBLE);
        // 39.90 is the item's 29.90 plus the 10.00 freight.
        assertEquals("39.90", text(confirm, R.id.order_total_price_text));

        confirm.findViewById(R.id.order_submit).performClick();
        TestSupport.await(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        // Only one order is created, and both seeded cart rows remain.
        assertEquals(1, Shop.orders().size());
        assertEquals(2, Shop.cart().size());
        assertEquals("支付金额：¥39.90", text(TestSupport.follow(confirm, PayActivity.class).get(), R.id.money_text));
    }
}
