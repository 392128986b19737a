package org.zennolix;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;
import com.dh.smart.defender.at.act.StartPageActivity;

import com.lorvirio.AlarmReceiver;

import dr.security.drlibrary.LibConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.zennolix.server.LoopbackServer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

    @Test
    public void theAppStartSetsOneHourlyWakeUpWhoseFiringIsTracked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Started a second time, the app keeps the alarm its first start set.
        ((App) app).onCreate();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> wakeUps = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent fires = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            if (fires != null && fires.getComponent() != null && AlarmReceiver.class.getName().equals(fires.getComponent().getClassName())) {
                wakeUps.add(alarm);
            }
        }
        assertEquals(1, wakeUps.size());
        assertEquals(AlarmManager.INTERVAL_HOUR, wakeUps.get(0).interval);

        alarms.fireAlarm(wakeUps.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(received("\"event\":\"track\"", "\"label\":\"receiver\""));
        int tracked = 0;
        for (LoopbackServer.Request request : server.received("/event")) {
            tracked += request.bodyText().contains("\"event\":\"track\"") ? 1 : 0;
        }
        assertEquals(1, tracked);
    }
}
