package org.zennolix;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.act.StartPageActivity;

import dr.security.drlibrary.LibConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.zennolix.server.LoopbackServer;

import static org.junit.Assert.assertTrue;

/**
 * Usage events of the app and of the locker reach the metrics API (here a server on this machine).
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private LoopbackServer server;
    private String savedApiUrl;

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer();
        savedApiUrl = LibConstants.ServerUrls.apiUrl;
        LibConstants.ServerUrls.apiUrl = server.url();
    }

    @After
    public void tearDown() {
        LibConstants.ServerUrls.apiUrl = savedApiUrl;
        server.stop();
    }

    /** Waits until an event POSTed to the metrics API contains every part; true when one does. */
    private boolean received(String... parts) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (LoopbackServer.Request request : server.received("/event")) {
                boolean all = request.method.equals("POST");
                for (String part : parts) {
                    all &= request.bodyText().contains(part);
                }
                if (all) {
                    return true;
                }
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void theFirstLaunchAndItsConsentAreReported() throws Exception {
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        start.findViewById(R.id.guide_btn).performClick();

        assertTrue(received("\"event\":\"app_active_first_launch\""));
        assertTrue(received("\"event\":\"guid_page\""));
        assertTrue("the guide accepted", received("\"event\":\"click_guid\"", "\"values\":[\"1\"]"));
    }

    @Test
    public void lockerEventsGoThroughTheBackendAppHandsToEventTracker() throws Exception {
        LockEventTracker.trackUsageHead("0");
        assertTrue(received("\"event\":\"app_lock_usage_head\"", "\"label\":\"0\""));
    }
}
