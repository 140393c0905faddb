/*
 * Tests PayActivity's Alipay and WeChat paths for one unpaid order of 39.90. setUp places the
 * order, opens its detail, presses pay and follows into PayActivity, so pay and orderId are set
 * before each test. Both paths end, on success only, with the same order's detail started and the
 * pay screen finishing, which assertOpensTheOrderDetail checks. For WeChat, answerFromWeChat plays
 * the reply by sending a PayResp to the app's pay entry activity through the SDK's message
 * channel.
 */
package com.ixletix.mall.order;

import static com.ixletix.mall.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.ixletix.mall.MallTestRunner;
import com.ixletix.mall.R;
import com.ixletix.mall.TestSupport;
import com.ixletix.mall.ui.order.OrderDetailActivity;
import com.ixletix.mall.ui.order.PayActivity;
import com.ixletix.mall.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(MallTestRunner.class)
public class PayTest extends Shop {

    private long orderId;
    private PayActivity pay;

    /** An unpaid order's detail, then its pay button, as the user reaches payment again. */
    @Before
    public void setUp() {
        orderId = Shop.order(101, "2.5kg", "普通装", 1);
        Activity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("order_id", orderId)).setup().get();
        // Waits for the detail to load before pressing pay. The amount 39.90 is the item's 29.90
        // plus 10.00 freight.
        TestSupport.await(() -> text(detail, R.id.operate_btn4).equals("去付款"));
        detail.findViewById(R.id.operate_btn4).performClick();
        pay = TestSupport.follow(detail, PayActivity.class).get();
        assertEquals("支付金额：¥39.90", text(pay, R.id.money_text));
    }

    private void assertOpensTheOrderDetail() {
        // getNextStartedActivity consumes the intent, so this check works once per started
        // activity.
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(orderId, next.getLongExtra("order_id", -1));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void alipayUnpaidStaysAndPaidOpensTheOrderDetail() {
        // With no status set on PayTask, the first attempt reports failure, starts nothing and
        // keeps the screen open. After setNextResultStatus, the next attempt succeeds.
        pay.findViewById(R.id.confirm_btn).performClick();
        TestSupport.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(pay).peekNextStartedActivity());
        assertFalse(pay.isFinishing());

        PayTask.setNextResultStatus("9000");
        pay.findViewById(R.id.confirm_btn).performClick();
        TestSupport.await(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertOpensTheOrderDetail();
    }

    @Test
    public void wechatRequestGoesToTheSdkAndOnlyASuccessfulAnswerOpensTheOrderDetail() {
        ListView methods = pay.findViewById(R.id.list_view);
        // Item 1 selects WeChat. The request is seen reaching the SDK through its send-failure log
        // line, and nothing is started at that point.
        methods.performItemClick(methods.getChildAt(1), 1, 1);
        pay.findViewById(R.id.confirm_btn).performClick();
        TestSupport.await(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.startsWith("sendReq failed")));
        assertNull(shadowOf(pay).peekNextStartedActivity());

        // A cancelled answer leaves the pay screen in place; only ERR_OK opens the order detail.
        answerFromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertNull(shadowOf(pay).peekNextStartedActivity());
        answerFromWeChat(BaseResp.ErrCode.ERR_OK);
        assertOpensTheOrderDetail();
    }

    /** WeChat's answer: a PayResp bundle sent to the app's pay entry through the SDK's own message channel. */
    private void answerFromWeChat(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token key is added to the bundle next to the response fields, and the channel sends
        // to the package and class named in args.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://pay";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // The sent intent is taken from the application and used to build the entry activity,
        // which must finish once it has handled the answer.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        TestSupport.settle(50);
        assertTrue(entry.isFinishing());
    }
}
