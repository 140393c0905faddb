/*
 * Drives the cart screen of MainActivity against ShopServer. Each test seeds cart rows through
 * Shop and opens the cart with showCart. It then clicks the row checkboxes, the select-all box,
 * the count dialog and the delete button, and reads the total, the badge and the server cart.
 * showCart resets the controller, activity and list fields at the start of every test, so a test
 * must call it before touching them. The two seeded rows give the totals used throughout: the
 * first is 2 × 29.90 = 59.80, the second 19.80, together 79.60 with a badge of 3.
 */
package com.ixletix.mall.order;

import static com.ixletix.mall.order.Shop.row;
import static com.ixletix.mall.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.ixletix.mall.MallTestRunner;
import com.ixletix.mall.R;
import com.ixletix.mall.TestSupport;
import com.ixletix.mall.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(MallTestRunner.class)
public class CartTest extends Shop {

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ListView list;

    /**
     * Sets all three fields from one cart opened with the given number of rows; a test that passes
     * 0 gets the empty cart.
     */
    private void showCart(int rows) {
        controller = Shop.openCart(rows);
        main = controller.get();
        list = Shop.cartList(main);
    }

    /**
     * The badge number is filled in from a server reply, so this polls until it matches rather
     * than reading it once.
     */
    private void awaitBadge(String expected) {
        TestSupport.await(() -> text(main, R.id.order_num_text).equals(expected));
    }

    @Test
    public void ticksAndSelectAllTotalPriceTimesCountOfTickedRows() {
        Shop.twoCartRows();
        showCart(2);
        CheckBox all = main.findViewById(R.id.choose_checkbox);
        assertEquals("烟台红富士苹果", text(row(list, 0), R.id.good_name_text));

        // Ticking only row 0 gives 2 × 29.90 = 59.80 and leaves select-all off because row 1 is
        // still unticked. Ticking row 1 as well adds 19.80 and turns select-all on by itself.
        row(list, 0).findViewById(R.id.choose_checkbox).performClick();
        assertEquals("¥59.80", text(main, R.id.cart_price_text));
        assertFalse(all.isChecked());
        row(list, 1).findViewById(R.id.choose_checkbox).performClick();
        assertEquals("¥79.60", text(main, R.id.cart_price_text));
        assertTrue(all.isChecked());

        // With every row ticked, select-all unticks them all and the total is 0.00; a second click
        // ticks both back to 79.60. settle lets queued main-thread work run before the total is
        // read.
        all.performClick();
        TestSupport.settle(50);
        assertEquals("¥0.00", text(main, R.id.cart_price_text));
        all.performClick();
        TestSupport.settle(50);
        assertEquals("¥79.60", text(main, R.id.cart_price_text));
        assertTrue(all.isChecked());
    }

    @Test
    public void emptyCartShowsTheTipWhoseButtonReturnsHome() {
        showCart(0);
        View tip = main.findViewById(R.id.tip_layout);
        TestSupport.await(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.order_layout).getVisibility());

        // The button starts MainActivity again. Handing that intent back with newIntent models the
        // running activity receiving it, which must switch the selected tab from order to main.
        main.findViewById(R.id.to_sort).performClick();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        controller.newIntent(home);
        TestSupport.settle(50);
        assertTrue(main.findViewById(R.id.tab_main_text).isSelected());
        assertFalse(main.findViewById(R.id.tab_order_text).isSelected());
    }

    @Test
    public void countDialogKeepsOneTo999AndTheServerBadgeAndTotalFollow() {
        Shop.twoCartRows();
        showCart(2);
        // Row 0 is ticked first so that its new count shows up in the total.
        awaitBadge("3");
        row(list, 0).findViewById(R.id.choose_checkbox).performClick();

        row(list, 0).findViewById(R.id.good_count_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText count = dialog.findViewById(R.id.good_count_edit);
        assertEquals("2", count.getText().toString());
        // From 2, the first reduce gives 1 and the second is held at 1, the lower bound. At 999
        // the add is refused with the limit toast and the text stays 999.
        dialog.findViewById(R.id.reduce_img).performClick();
        dialog.findViewById(R.id.reduce_img).performClick();
        assertEquals("1", count.getText().toString());
        count.setText("999");
        dialog.findViewById(R.id.add_img).performClick();
        assertEquals("999", count.getText().toString());
        assertEquals("选购数量已达上限", ShadowToast.getTextOfLatestToast());

        // Confirming 5 closes the dialog and updates the row. The total becomes 5 × 29.90 =
        // 149.50, the badge 5 + 1 = 6, and the server cart's num field 5.
        count.setText("5");
        dialog.findViewById(R.id.confirm_text).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("5", text(row(list, 0), R.id.good_count_text));
        assertEquals("¥149.50", text(main, R.id.cart_price_text));
        awaitBadge("6");
        assertEquals(5, Shop.cart().get(0).get("num"));
    }

    @Test
    public void removesARowAfterTheConfirmDialogAndTheTickedRowsTotal() {
        Shop.twoCartRows();
        showCart(2);
        awaitBadge("3");
        CheckBox all = main.findViewById(R.id.choose_checkbox);
        // Ticks both rows so that the remaining row is still ticked after the delete.
        all.performClick();
        TestSupport.settle(50);

        row(list, 0).findViewById(R.id.delete_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认删除该商品？", text(dialog, R.id.title_text));
        dialog.findViewById(R.id.confirm_text).performClick();

        // After the delete the adapter count drops to 2 while the server cart holds one row,
        // productIdx 102. Its 19.80 stays the ticked total and its count of 1 becomes the badge.
        TestSupport.await(() -> list.getAdapter().getCount() == 2);
        assertEquals("砀山酥梨", text(row(list, 0), R.id.good_name_text));
        assertEquals(1, Shop.cart().size());
        assertEquals(102L, ((Number) Shop.cart().get(0).get("productIdx")).longValue());
        awaitBadge("1");
        assertEquals("¥19.80", text(main, R.id.cart_price_text));
        // Unticking the last row must clear select-all again.
        row(list, 0).findViewById(R.id.choose_checkbox).performClick();
        assertFalse(all.isChecked());
    }

    @Test
    public void removingTheOnlyTickedRowLeavesTheSelectAllBoxFollowingTheRest() {
        Shop.twoCartRows();
        showCart(2);
        // Row 0 is the only ticked row when it is deleted. Ticking the remaining row then has to
        // check select-all, since every row left is ticked.
        row(list, 0).findViewById(R.id.choose_checkbox).performClick();
        row(list, 0).findViewById(R.id.delete_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_text).performClick();
        TestSupport.await(() -> list.getAdapter().getCount() == 2);
        row(list, 0).findViewById(R.id.choose_checkbox).performClick();
        assertTrue(((CheckBox) main.findViewById(R.id.choose_checkbox)).isChecked());
    }
}
