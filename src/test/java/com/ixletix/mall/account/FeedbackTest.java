/*
 * Sends feedback from the Me tab and checks what ShopServer received. The word counter must follow
 * the typed text, and the screen must show the success toast and close. Exactly one record must
 * then be stored, with the content, the contact and the app version.
 */
package com.ixletix.mall.account;

import static org.junit.Assert.assertEquals;

import com.ixletix.mall.MallTestRunner;
import com.ixletix.mall.R;
import com.ixletix.mall.TestSupport;
import com.ixletix.mall.ui.MainActivity;
import com.ixletix.mall.ui.me.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import shopstub.ShopServer;

@RunWith(MallTestRunner.class)
public class FeedbackTest {

    @Test
    public void countsTheWordsSendsTheFeedbackAndCloses() {
        ShopServer.store().reset();
        MainActivity main = Steps.meTab().get();
        FeedbackActivity feedback = Steps.open(main, Steps.me(main).getView(), R.id.feedback_layout, FeedbackActivity.class);
        Steps.type(feedback, R.id.feedback_content_input, "配送很快");
        // The four typed characters must produce the counter string with 4 filled into
        // me_feedback_count.
        assertEquals(feedback.getString(R.string.me_feedback_count, 4), TestSupport.text(feedback.getWindow().getDecorView(), R.id.feedback_word_count));
        Steps.type(feedback, R.id.feedback_contact_input, "qq 10001");
        // On this screen, address_location_btn is the button that submits; success is seen only
        // when the activity finishes.
        feedback.findViewById(R.id.address_location_btn).performClick();
        TestSupport.await(feedback::isFinishing);

        assertEquals(feedback.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> sent = ShopServer.store().feedback();
        assertEquals(1, sent.size());
        assertEquals("配送很快", sent.get(0).get("content"));
        // The contact field is stored under the key "mobile", not under a contact key.
        assertEquals("qq 10001", sent.get(0).get("mobile"));
        assertEquals("1.0.0", sent.get(0).get("appVersion"));
    }
}
