/*
 * Tests the spec sheet dialog that the goods detail opens from its spec line, its add-to-cart
 * button and its buy-now button. openSheet waits for the detail to load, taps a button, and
 * advances the main looper until ChooseGoodSpecDialog shows. chip taps one option in a row of
 * choices, and shown reads a text. The tests cover the price and stock for each choice, the count
 * dialog, and adding to the cart and its badges. They also cover refusals for a missing login, an
 * unpriced spec, no stock or an empty count, and a late price reply that must not overwrite a
 * newer choice.
 */
package com.ixletix.mall.goods;

import static com.ixletix.mall.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Network;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.ixletix.mall.MallApplication;
import com.ixletix.mall.MallTestRunner;
import com.ixletix.mall.R;
import com.ixletix.mall.TestSupport;
import com.ixletix.mall.model.OrderConfirmModel;
import com.ixletix.mall.model.ShoppingCartGoodsModel;
import com.ixletix.mall.ui.MainActivity;
import com.ixletix.mall.ui.goods.ChooseGoodSpecDialog;
import com.ixletix.mall.ui.goods.GoodsDetailActivity;
import com.ixletix.mall.ui.login.LoginActivity;
import com.ixletix.mall.ui.order.OrderConfirmActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;

import shopstub.ShopServer;

/** The spec sheet prices a choice, sets the count, adds to the cart or buys now, and refuses what it cannot sell. */
@RunWith(MallTestRunner.class)
public class SpecSheetTest {

    @Before
    public void reset() {
        ShopServer.store().reset();
    }

    @Test
    public void theSheetPricesEachChoiceAndAddsTheChosenCountToTheCartAndItsBadges() {
        // The user logs in before MainActivity is built, so its tab badge counts the seeded user's
        // cart.
        MallApplication.getInstance().saveSessionKey(TestSupport.SEED_SESSION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity stays alive behind the detail, so its order badge can be checked after the
        // add.
        GoodsDetailActivity detail = GoodsDetailTest.open(101);
        Dialog sheet = openSheet(detail, R.id.goods_property_msg);
        TestSupport.await(() -> "¥29.90".equals(shown(sheet, R.id.goods_price_text)));
        assertEquals("库存50件", shown(sheet, R.id.goods_surplus_count));
        assertEquals("已选：2.5kg 普通装", shown(sheet, R.id.goods_selected_msg));
        // The second type changes both the price and the stock, and the wait covers both.
        chip(sheet, R.id.goods_type_layout, 1);
        TestSupport.await(() -> "¥39.90".equals(shown(sheet, R.id.goods_price_text)) && "库存20件".equals(shown(sheet, R.id.goods_surplus_count)));

        sheet.findViewById(R.id.good_count_layout).performClick();
        Dialog count = ShadowDialog.getLatestDialog();
        // Two taps on add raise the count from 1 to 3. Confirming writes it back into the sheet.
        count.findViewById(R.id.add_img).performClick();
        count.findViewById(R.id.add_img).performClick();
        count.findViewById(R.id.confirm_text).performClick();
        assertEquals("3", shown(sheet, R.id.good_count_layout));
        sheet.findViewById(R.id.add_btn).performClick();
        // Both the detail's badge and MainActivity's tab badge must read the new count of 3.
        TestSupport.await(() -> "3".equals(text(detail, R.id.count)) && "3".equals(text(main, R.id.order_num_text)));
        assertEquals(main.getString(R.string.add_to_car_success), ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> cart = ShopServer.store().cart(TestSupport.SEED_MOBILE);
        assertEquals(1, cart.size());
        // The cart holds a single line, whose second factor is the type chosen with the chip.
        assertEquals("礼盒装", cart.get(0).get("priceFactor2"));
        assertEquals(3, cart.get(0).get("num"));
    }

    @Test
    public void theSheetAsksForLoginAndRefusesASpecWithoutPriceAndACountOfZero() {
        // No session has been saved yet, so adding must lead to LoginActivity instead of the cart.
        GoodsDetailActivity detail = GoodsDetailTest.open(101);
        Dialog sheet = openSheet(detail, R.id.goods_add_cart);
        TestSupport.await(() -> "¥29.90".equals(shown(sheet, R.id.goods_price_text)));
        sheet.findViewById(R.id.add_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // Logging in while the sheet stays open lets the later taps get past the login check.
        MallApplication.getInstance().saveSessionKey(TestSupport.SEED_SESSION);

        // This colour prices at 55.00. Adding the second type gives a combination with no spec, so
        // a toast appears and adding is refused.
        chip(sheet, R.id.goods_color_layout, 1);
        TestSupport.await(() -> "¥55.00".equals(shown(sheet, R.id.goods_price_text)));
        chip(sheet, R.id.goods_type_layout, 1);
        TestSupport.await(() -> "没有该种规格商品，请选择其他商品！".equals(ShadowToast.getTextOfLatestToast()));
        sheet.findViewById(R.id.add_btn).performClick();
        assertEquals(detail.getString(R.string.no_goods_toast), ShadowToast.getTextOfLatestToast());

        chip(sheet, R.id.goods_color_layout, 0);
        TestSupport.await(() -> "¥39.90".equals(shown(sheet, R.id.goods_price_text)));
        sheet.findViewById(R.id.good_count_layout).performClick();
        Dialog count = ShadowDialog.getLatestDialog();
        ((EditText) count.findViewById(R.id.good_count_edit)).setText("");
        count.findViewById(R.id.confirm_text).performClick();
        sheet.findViewById(R.id.add_btn).performClick();
        assertEquals(detail.getString(R.string.choose_goods_num_toast), ShadowToast.getTextOfLatestToast());
        // The settle gives any stray request time to arrive; the cart must still be empty.
        TestSupport.settle(300);
        assertTrue(ShopServer.store().cart(TestSupport.SEED_MOBILE).isEmpty());
    }

    @Test
    public void buyNowValidatesTheChoiceAndOpensTheOrderConfirmationWithIt() {
        MallApplication.getInstance().saveSessionKey(TestSupport.SEED_SESSION);
        GoodsDetailActivity detail = GoodsDetailTest.open(103);
        Dialog sheet = openSheet(detail, R.id.goods_shop_now);
        // Opened by buy-now, the sheet hides its add button and offers only buy.
        assertEquals(View.GONE, sheet.findViewById(R.id.add_btn).getVisibility());
        TestSupport.await(() -> "¥32.00".equals(shown(sheet, R.id.goods_price_text)));
        chip(sheet, R.id.goods_type_layout, 1);
        // Product 103's second type shows a stock of 0, so buying must fail with a stock toast.
        TestSupport.await(() -> "库存0件".equals(shown(sheet, R.id.goods_surplus_count)));
        sheet.findViewById(R.id.buy_btn).performClick();
        TestSupport.await(() -> "赣南脐橙 库存不足".equals(ShadowToast.getTextOfLatestToast()));

        chip(sheet, R.id.goods_color_layout, 1);
        TestSupport.await(() -> "¥58.00".equals(shown(sheet, R.id.goods_price_text)));
        sheet.findViewById(R.id.buy_btn).performClick();
        // The confirmation starts only after a reply, so the test waits for the intent before
        // taking it.
        TestSupport.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        // Buy-now passes order_type 1 and one line: product 103, its two chosen factors and a
        // count of 1.
        assertEquals(1, confirm.getIntExtra("order_type", -1));
        ShoppingCartGoodsModel line = ((OrderConfirmModel) confirm.getSerializableExtra("order_list_item")).getDtoList().get(0);
        assertEquals(103, line.getProductIdx());
        assertEquals("5kg 大果 1", line.getPriceFactor1() + " " + line.getPriceFactor2() + " " + line.getNum());
    }

    @Test
    public void aPriceThatArrivesLateForAnEarlierChoiceIsNotShownForTheNewOne() {
        Dialog sheet = openSheet(GoodsDetailTest.open(101), R.id.goods_property_msg);
        TestSupport.await(() -> "¥29.90".equals(shown(sheet, R.id.goods_price_text)));
        // Requests go over HurlStack to the real ShopServer. The wrapper delays only the first
        // one.
        Network server = new BasicNetwork(new HurlStack());
        AtomicBoolean first = new AtomicBoolean(true);
        TestSupport.network(request -> {
            if (first.getAndSet(false)) {
                // The first request waits 0.5 s, so the reply for type 1 arrives after the reply
                // for type 0, which was asked later.
                LockSupport.parkNanos(500_000_000L);
            }
            return server.performRequest(request);
        }, () -> {
            chip(sheet, R.id.goods_type_layout, 1);
            chip(sheet, R.id.goods_type_layout, 0);
            // One second is enough for the delayed reply to arrive and be handled.
            TestSupport.settle(1000);
        });
        // The sheet still shows type 0's price and selection, so the late reply for type 1 was
        // dropped.
        assertEquals("¥29.90", shown(sheet, R.id.goods_price_text));
        assertEquals("已选：2.5kg 普通装", shown(sheet, R.id.goods_selected_msg));
    }

    /** A tap on the detail's button; the sheet fills its choices 600 ms later. */
    private static Dialog openSheet(GoodsDetailActivity detail, int button) {
        TestSupport.await(() -> text(detail, R.id.goods_name).length() > 1);
        detail.findViewById(button).performClick();
        // idleFor moves the paused main looper's clock forward by 600 ms. This runs the sheet's
        // delayed fill without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The check also makes sure the latest dialog is the sheet itself and not some other
        // dialog.
        assertTrue(sheet instanceof ChooseGoodSpecDialog && sheet.isShowing());
        return sheet;
    }

    private static void chip(Dialog sheet, int layout, int index) {
        ((ViewGroup) sheet.findViewById(layout)).getChildAt(index).performClick();
    }

    private static String shown(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
