package org.zennolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.zennolix.LockerTestSupport.CHAT;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.priteren.ProcessKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The keep-alive service: the lock service has it poll which app is in front, and it tells the
 * app of each switch.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

    @Test
    public void theLockServiceStartsProcessKeeperWhichReportsEachAppSwitch() throws Exception {
        Application app = LockerTestSupport.start();
        LockerTestSupport.lockWithPin(app, CHAT, "1234");
        // The app starts again with the lock on; its lock service asks ProcessKeeper to poll.
        LockerTestSupport.start();
        Intent keeper = null;
        for (Intent started; keeper == null && (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (ProcessKeeper.class.getName().equals(started.getComponent().getClassName())) {
                keeper = started;
            }
        }
        assertNotNull("ProcessKeeper started", keeper);
        assertEquals("LockerService", keeper.getStringExtra(ProcessKeeper.EXTRA_SERVICE_CLASS));

        final List<String> switches = Collections.synchronizedList(new ArrayList<String>());
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switches.add(intent.getStringExtra(ProcessKeeper.EXTRA_CURRENT_PKG));
            }
        }, new IntentFilter(ProcessKeeper.ACTION_APP_CHANGED));
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent(CHAT, System.currentTimeMillis() - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);

        Robolectric.buildService(ProcessKeeper.class, keeper).create().startCommand(0, 1);
        for (int i = 0; i < 200 && !switches.contains(CHAT); i++) {
            LockerTestSupport.idle(50);
            Thread.sleep(20);
        }
        assertTrue("the switch to Chat is reported", switches.contains(CHAT));
    }
}
