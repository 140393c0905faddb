/*
 * Opens the message article screen the way a push notification does, and checks that it loads the
 * article and how it leaves. The helper open() builds the screen with a new-task intent carrying
 * the title, the object id and the message type. As the root of its task, back must finish the
 * screen and start Splash. When it is not the root, the title's back button only finishes it.
 */
package com.ixletix.mall.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.ixletix.mall.MallTestRunner;
import com.ixletix.mall.R;
import com.ixletix.mall.TestSupport;
import com.ixletix.mall.ui.SplashActivity;
import com.ixletix.mall.ui.common.MsgWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(MallTestRunner.class)
public class MsgWebViewTest {

    @Test
    public void loadsThePushedArticleAndBackAloneOpensSplash() {
        MsgWebViewActivity article = open();
        assertEquals("消息", article.mTitle.getText().toString());
        WebView web = article.findViewById(R.id.web_view);
        // The article HTML is loaded after a request, so the test waits for the first loadData
        // call before reading it.
        TestSupport.await(() -> shadowOf(web).getLastLoadData() != null);
        assertTrue(shadowOf(web).getLastLoadData().data.contains("新人注册送优惠券"));

        article.onBackPressed();
        assertTrue(article.isFinishing());
        // Alone in its task, closing it would leave nothing behind, so Splash is started in its
        // place.
        assertEquals(SplashActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());

        MsgWebViewActivity above = open();
        // Marks this instance as not the task root, as if other screens lay beneath it, so
        // finishing starts nothing.
        shadowOf(above).setIsTaskRoot(false);
        above.findViewById(R.id.left_img).performClick();
        assertTrue(above.isFinishing());
        assertNull(shadowOf(above).getNextStartedActivity());
    }

    /** The article screen as a push notification starts it. */
    private static MsgWebViewActivity open() {
        // The obj_id extra of 1 selects which article the screen requests, and "消息" becomes the
        // title.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MsgWebViewActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("title", "消息").putExtra("obj_id", 1L).putExtra("msg_type", 1);
        return Robolectric.buildActivity(MsgWebViewActivity.class, push).setup().get();
    }
}
