/*
 * Tests the order detail and review screens against orders placed on ShopServer through Shop.order
 * or shopCar/submit. Statuses are set on ShopServer.store() to reach each state. open builds
 * OrderDetailActivity for an order id and returns only once the status line is filled. The tests
 * read the fields and buttons shown for unpaid, completed and awaiting-shipment orders, and drive
 * cancel and review through to the server. They also check that a recycled review row writes only
 * to its own item, and deliver a new intent to a live detail.
 */
package com.ixletix.mall.order;

import static com.ixletix.mall.order.Shop.row;
import static com.ixletix.mall.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ixletix.mall.MallTestRunner;
import com.ixletix.mall.R;
import com.ixletix.mall.TestSupport;
import com.ixletix.mall.model.ShoppingCartGoodsModel;
import com.ixletix.mall.ui.order.EvaluateActivity;
import com.ixletix.mall.ui.order.OrderDetailActivity;
import com.ixletix.mall.ui.order.adapter.EvaluateItemAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import shopstub.ShopServer;

@RunWith(MallTestRunner.class)
public class OrderDetailTest extends Shop {

    /** The detail as a row of the order list opens it, once its status shows. */
    private Activity open(long orderId) {
        Activity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("order_id", orderId)).setup().get();
        // The status text starts with its prefix only after the order has loaded, so this wait is
        // what makes the returned activity ready to read.
        TestSupport.await(() -> text(detail, R.id.status_text).startsWith("订单状态"));
        return detail;
    }

    @Test
    public void showsReceiverGoodsAmountsTimeAndTheButtonsOfAnUnpaidOrder() {
        Shop.post("coupon/receiveCoupon");
        Shop.twoCartRows();
        Object coupon = ShopServer.store().coupons(Shop.MOBILE).get(0).get("id");
        // Submits both cart rows as one comma-separated carIds value, with address 1, the first
        // received coupon and a remark. It then looks up the created order on the server by the
        // first returned id.
        JSONObject r = (JSONObject) Shop.post("shopCar/submit", "carIds", Shop.cart().get(0).get("id") + "," + Shop.cart().get(1).get("id"),
                "addressId", 1, "couponId", coupon, "remark", "放门口");
        Map<String, Object> order = Shop.findOrder(r.getJSONArray("orderIdList").getLongValue(0));

        Activity detail = open(((Number) order.get("id")).longValue());
        assertEquals("待付款订单", text(detail, R.id.title));
        assertEquals("订单状态：等待买家付款", text(detail, R.id.status_text));
        assertEquals("收货人：小明", text(detail, R.id.order_contacts_name));
        assertEquals("收货地址：北京市北京市朝阳区建国路88号", text(detail, R.id.order_contacts_address));
        ListView goods = detail.findViewById(R.id.order_goods_listview);
        assertEquals(2, goods.getAdapter().getCount());
        assertEquals("砀山酥梨", text(row(goods, 1), R.id.good_name_text));
        // The 3 pieces are the first row's count of 2 plus the second's 1. The 79.60 total matches
        // 79.60 of goods plus 10.00 freight less the 10.00 coupon.
        assertEquals("共3件商品", text(detail, R.id.order_goods_count));
        assertEquals("放门口", text(detail, R.id.order_leave_msg));
        assertEquals("¥10.00", text(detail, R.id.freight_price_text));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.coupon_layout).getVisibility());
        assertEquals("¥10.00", text(detail, R.id.coupon_text));
        assertEquals("¥79.60", text(detail, R.id.order_total_price));
        assertEquals("订单编号：" + order.get("orderNo"), text(detail, R.id.order_no));
        // The expected text formats the server's createTime with the default time zone and this
        // pattern, so the screen must use the same.
        assertEquals("下单时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date((Long) order.get("createTime"))),
                text(detail, R.id.order_create_time));
        // An unpaid order offers cancel on button 3 and pay on button 4.
        assertEquals("取消订单", text(detail, R.id.operate_btn3));
        assertEquals("去付款", text(detail, R.id.operate_btn4));
    }

    @Test
    public void cancellingAnUnpaidOrderClosesTheDetail() {
        long id = Shop.order(101, "2.5kg", "普通装", 1);
        Activity detail = open(id);
        detail.findViewById(R.id.operate_btn3).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认取消该订单？", text(dialog, R.id.title_text));
        // Confirming the dialog cancels the order on the server, shows the success toast and
        // finishes the detail; the stored status becomes 70.
        dialog.findViewById(R.id.confirm_text).performClick();
        TestSupport.await(detail::isFinishing);
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(70, Shop.findOrder(id).get("status"));
    }

    @Test
    public void reviewsTheGoodsOfACompletedOrder() {
        long id = Shop.order(102, "4kg", "默认", 1);
        // With status 60 the detail shows a completed order: the cancel button is not visible, and
        // button 4 opens the review screen.
        ShopServer.store().setOrderStatus(id, 60);
        Activity detail = open(id);
        assertEquals("已完成订单", text(detail, R.id.title));
        assertNotEquals(View.VISIBLE, detail.findViewById(R.id.operate_btn3).getVisibility());
        detail.findViewById(R.id.operate_btn4).performClick();
        Activity evaluate = TestSupport.follow(detail, EvaluateActivity.class).get();

        ListView items = evaluate.findViewById(R.id.list_view);
        assertEquals("规格：4kg 默认", text(row(items, 0), R.id.goods_spec_text));
        ((EditText) row(items, 0).findViewById(R.id.goods_evaluation_text)).setText("  很新鲜 ");
        evaluate.findViewById(R.id.submit_text).performClick();
        TestSupport.await(evaluate::isFinishing);
        JSONObject latest = ((JSONObject) Shop.post("merchantProductEvaluate/queryEvaluateList", "productIdx", 102))
                .getJSONArray("productList").getJSONObject(0);
        assertEquals("很新鲜", latest.getString("content"));
        assertEquals("4kg", latest.getString("priceFactor1"));
    }

    @Test
    public void aReviewRowRecycledForAnotherItemShowsAndWritesThatItemOnly() {
        // Builds the adapter outside any activity to check view recycling directly: the same row
        // is first bound to item 0, then reused for item 1.
        EvaluateItemAdapter adapter = new EvaluateItemAdapter(RuntimeEnvironment.getApplication());
        ShoppingCartGoodsModel first = new ShoppingCartGoodsModel(), second = new ShoppingCartGoodsModel();
        adapter.setDataList(Arrays.asList(first, second));
        View row = adapter.getView(0, null, null);
        EditText review = row.findViewById(R.id.goods_evaluation_text);
        review.setText("很甜");
        // Rebinding to item 1 must clear the text left from item 0, and later edits must reach
        // item 1 only, keeping 很甜 on the first model.
        adapter.getView(1, row, null);
        assertEquals("", review.getText().toString());
        review.setText("脆");
        assertEquals("很甜", first.getEvaluate());
        assertEquals("脆", second.getEvaluate());
    }

    @Test
    public void aNewIntentAfterAnOrderAwaitingShipmentShowsTheNextOrdersButtons() {
        long waiting = Shop.order(101, "2.5kg", "普通装", 1);
        ShopServer.store().setOrderStatus(waiting, 40);
        long unpaid = Shop.order(102, "2kg", "默认", 1);
        ActivityController<OrderDetailActivity> detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("order_id", waiting)).setup();
        TestSupport.await(() -> text(detail.get(), R.id.title).equals("待发货订单"));
        // The detail is showing the order awaiting shipment; a new intent for the unpaid order
        // must reload the title and have the bottom button bar visible.
        detail.newIntent(new Intent().putExtra("order_id", unpaid));
        TestSupport.await(() -> text(detail.get(), R.id.title).equals("待付款订单"));
        assertEquals(View.VISIBLE, detail.get().findViewById(R.id.bottom_layout).getVisibility());
    }
}
