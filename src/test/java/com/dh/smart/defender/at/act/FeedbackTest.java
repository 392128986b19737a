package com.dh.smart.defender.at.act;

import android.os.Looper;
import android.widget.EditText;

import com.dh.smart.defender.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.zennolix.AppConfigManager;
import org.zennolix.server.LoopbackServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Feedback, from the home screen's drawer, goes to the feedback address of the app config; an
 * empty message or a bad email is refused on the spot.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private LoopbackServer server;

    @Before
    public void startServer() throws Exception {
        server = new LoopbackServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private FeedbackActivity open() throws Exception {
        FeedbackActivity page = SettingsTest.follow(HomeStart.tapDrawer(HomeStart.open(), R.string.nav_feedback), FeedbackActivity.class);
        AppConfigManager.getConfig(page).getProtocolUrl().feedback = server.url() + "/feedback";
        return page;
    }

    private static void fill(FeedbackActivity page, String text, String email) {
        ((EditText) page.findViewById(R.id.feedback_desc)).setText(text);
        ((EditText) page.findViewById(R.id.feedback_email)).setText(email);
        page.findViewById(R.id.feedback_submit).performClick();
    }

    @Test
    public void feedbackIsPostedToTheConfiguredAddressAndThePageCloses() throws Exception {
        FeedbackActivity page = open();
        fill(page, "The scan never ends", "user@example.com");

        long end = System.currentTimeMillis() + 10000;
        while (!page.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(page.isFinishing());
        String body = server.received("/feedback").get(0).bodyText();
        assertTrue(body, body.contains("content=The+scan+never+ends"));
        assertTrue(body, body.contains("email=user%40example.com"));
        assertEquals(page.getString(R.string.lbl_feedback_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyMessageOrABadEmailIsRefused() throws Exception {
        FeedbackActivity page = open();
        fill(page, "", "user@example.com");
        assertEquals(page.getString(R.string.lbl_feedback_no_empty), ShadowToast.getTextOfLatestToast());
        fill(page, "Hello", "not-an-email");
        assertEquals(page.getString(R.string.lbl_feedback_not_email), ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("/feedback").isEmpty());
    }
}
