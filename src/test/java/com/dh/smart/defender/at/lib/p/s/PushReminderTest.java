package com.dh.smart.defender.at.lib.p.s;

import static com.dh.smart.defender.at.lib.p.s.ConfiguredStart.fireAlarm;
import static com.dh.smart.defender.at.lib.p.s.ConfiguredStart.runPushService;
import static com.dh.smart.defender.at.lib.p.s.ConfiguredStart.setBattery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.dh.smart.defender.at.act.AutoScanActivity;
import com.dh.smart.defender.at.act.BatterySaverActivity;
import com.dh.smart.defender.at.act.MainActivity;
import com.ixvidex.security.constant.Constant;

import dr.security.drlibrary.push.PushConstants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.zennolix.AppSettings;
import org.zennolix.PrefsUtil;
import org.zennolix.PushManager;
import org.zennolix.ScanTestSupport;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Reminders: the app's start fetches the config, whose arrival sets the alarms; an alarm runs its
 * check through PushReceiver and PushService, and the check posts its notification only when the
 * device state and the push rules call for it. The periodic check also opens real-time
 * protection's page while that is on.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReminderTest {

    private static final int JUNK_ID = 104;
    private static final int LOW_POWER_ID = 105;
    private static final int PROMPT_SCAN_ID = 107;
    private static final int LONG_TIME_SCAN_ID = 110;
    private static final int PERSIST_ID = 256;

    private Application app;
    private NotificationManager nm;

    @BeforeClass
    public static void startConfigServer() throws Exception {
        JSONObject config = ConfiguredStart.shippedConfig();
        // The pop-up suggestions run on the same periodic check; here they are off.
        config.getJSONObject("popConfigBean").put("globRule", new JSONObject().put("enable", false));
        ConfiguredStart.serveConfig(config);
    }

    @AfterClass
    public static void stopConfigServer() throws Exception {
        ConfiguredStart.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ConfiguredStart.awaitAlarms(app);
        // Each channel was last checked two hours ago, so its check interval has passed.
        for (String channel : new String[]{"PUSH_LOW_POWER", "PUSH_JUNK_FOND", "PUSH_PROMT_SCAN", "PUSH_PROMT_LONG_TIME_SCAN"}) {
            PrefsUtil.putLong(app, "check_" + channel, System.currentTimeMillis() - 7200 * 1000L);
        }
    }

    @After
    public void tearDown() throws Exception {
        ConfiguredStart.reset();
    }

    @Test
    public void lowBatteryAlarmPostsReminderAndTapOpensBatterySaver() throws Exception {
        // The alarm repeats at the rule's check interval (600 s in the config).
        assertEquals(600000L, ConfiguredStart.alarm(app, PushConstants.AlarmActions.lowPowerAlarm).getIntervalMs());
        setBattery(app, 12);
        fireAlarm(app, PushConstants.AlarmActions.lowPowerAlarm);

        Notification n = shadowOf(nm).getNotification(LOW_POWER_ID);
        assertNotNull(n);

        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        runPushService(app);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(BatterySaverActivity.class.getName(), opened.getComponent().getClassName());
        assertNull(shadowOf(nm).getNotification(LOW_POWER_ID));
    }

    @Test
    public void fullBatteryGivesNoReminder() throws Exception {
        setBattery(app, 90);
        fireAlarm(app, PushConstants.AlarmActions.lowPowerAlarm);
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void secondLowBatteryAlarmSameDayGivesNoSecondReminder() throws Exception {
        setBattery(app, 12);
        fireAlarm(app, PushConstants.AlarmActions.lowPowerAlarm);
        nm.cancelAll();

        PrefsUtil.putLong(app, "check_PUSH_LOW_POWER", System.currentTimeMillis() - 7200 * 1000L);
        fireAlarm(app, PushConstants.AlarmActions.lowPowerAlarm);
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void scanTenDaysAgoGivesTheLongTimeReminderNotTheShortOne() throws Exception {
        PrefsUtil.putLong(app, "APP_SCAN_TIME", System.currentTimeMillis() - 10 * 86400 * 1000L);
        fireAlarm(app, PushConstants.AlarmActions.promptScanAlarm);
        assertNull(shadowOf(nm).getNotification(PROMPT_SCAN_ID));
        fireAlarm(app, PushConstants.AlarmActions.promptLongScanAlarm);
        Notification reminder = shadowOf(nm).getNotification(LONG_TIME_SCAN_ID);
        assertNotNull(reminder);

        reminder.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        runPushService(app);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("com.dh.smart.defender.INTNT_TYPE_RESCAN", opened.getStringExtra(Constant.IntentAction.INTNT_TYPE));
    }

    @Test
    public void swipedAwayReminderFreesItsPlaceForTheWaitingOne() throws Exception {
        // 150 MB of app cache (a sparse file), so the junk check finds more than the 100 MB rule.
        File cache = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName() + "/cache");
        cache.mkdirs();
        RandomAccessFile junk = new RandomAccessFile(new File(cache, "big.tmp"), "rw");
        junk.setLength(150L << 20);
        junk.close();
        fireAlarm(app, PushConstants.AlarmActions.junkFoundAlarm);
        // The junk scan runs on its own thread.
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(nm).getNotification(JUNK_ID) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Notification junkReminder = shadowOf(nm).getNotification(JUNK_ID);
        assertNotNull(junkReminder);

        setBattery(app, 12);
        fireAlarm(app, PushConstants.AlarmActions.lowPowerAlarm);
        assertNotNull(shadowOf(nm).getNotification(LOW_POWER_ID));

        // Last scan four days ago: a scan reminder is due, but two reminders already show (the
        // config's same-time limit), so it waits.
        PrefsUtil.putLong(app, "APP_SCAN_TIME", System.currentTimeMillis() - 4 * 86400 * 1000L);
        fireAlarm(app, PushConstants.AlarmActions.promptScanAlarm);
        assertNull(shadowOf(nm).getNotification(PROMPT_SCAN_ID));

        // The user swipes the junk reminder away; the periodic check then shows the waiting one.
        junkReminder.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        runPushService(app);
        assertNull(shadowOf(nm).getNotification(JUNK_ID));
        fireAlarm(app, PushConstants.PushActions.fastTimeCheck);
        assertNotNull(shadowOf(nm).getNotification(PROMPT_SCAN_ID));
    }

    @Test
    public void persistentNotificationShowsWhileSwitchedOnAndOpensHome() throws Exception {
        // Off as the config ships it.
        fireAlarm(app, PushConstants.PushActions.fastTimeCheck);
        assertNull(shadowOf(nm).getNotification(PERSIST_ID));

        // The settings' notification-bar switch turns it on; the periodic check posts it.
        PushManager.setPersistEnabled(app, true);
        fireAlarm(app, PushConstants.PushActions.fastTimeCheck);
        Notification bar = shadowOf(nm).getNotification(PERSIST_ID);
        assertTrue((bar.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        bar.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        runPushService(app);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        PushManager.setPersistEnabled(app, false);
        assertNull(shadowOf(nm).getNotification(PERSIST_ID));
        fireAlarm(app, PushConstants.PushActions.fastTimeCheck);
        assertNull(shadowOf(nm).getNotification(PERSIST_ID));
    }

    @Test
    public void withRealTimeProtectionOnThePeriodicCheckOpensItsPageAndCountsTheShow() throws Exception {
        // The user turned it on (the consent guide's box or the settings row).
        AppSettings.getInstance().setRealTimeProtection(true);
        // The last scan was a minute ago, so the check starts no background scan that could
        // outlive this test.
        PrefsUtil.putLong(app, "APP_SCAN_TIME", System.currentTimeMillis() - 60000L);
        fireAlarm(app, PushConstants.PushActions.fastTimeCheck);
        // The check opens the page from its own thread.
        ScanTestSupport.waitForActivity(app, AutoScanActivity.class);
        assertEquals(1, AppSettings.getInstance().getPopCount());
    }
}
