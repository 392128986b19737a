package org.zennolix;

import dr.security.drlibrary.LibConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.zennolix.server.LoopbackServer;

import java.util.ArrayList;
import java.util.List;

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

    private String events(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        List<LoopbackServer.Request> received = server.received("/event");
        while (received.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            received = server.received("/event");
        }
        List<String> bodies = new ArrayList<String>();
        for (LoopbackServer.Request request : received) {
            bodies.add(request.method + " " + request.bodyText());
        }
        return bodies.toString();
    }

    @Test
    public void appAndLockerEventsReachMetricsServer() throws Exception {
        MainPageEvents.reportMenuClick("settings");
        // The locker's events go through the statistics backend that App hands to EventTracker.
        LockEventTracker.trackUsageHead("0");

        String bodies = events(2);
        assertTrue(bodies, bodies.contains("POST {") && bodies.contains("\"event\":\"app_menu_click\""));
        assertTrue(bodies, bodies.contains("\"values\":[\"settings\"]"));
        assertTrue(bodies, bodies.contains("\"event\":\"app_lock_usage_head\"") && bodies.contains("\"label\":\"0\""));
    }
}
