package com.dh.smart.defender.at.lib.p.s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.dh.smart.defender.at.act.BatterySaverActivity;
import com.ixvidex.security.mgr.ScanManager;

import dr.security.drlibrary.LibConstants;
import dr.security.drlibrary.push.PushConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.zennolix.BatteryLevelProvider;
import org.zennolix.PrefsUtil;
import org.zennolix.PushManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Reminders: the config broadcast sets the alarms, an alarm runs its check through PushReceiver and
 * PushService, and the check posts its notification only when the device state calls for it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReminderTest {

    private static final int LOW_POWER_ID = 105;

    private Application app;
    private NotificationManager nm;

    /** Drops the process-wide managers a former test made on its own application. */
    static void resetSingletons(Class<?>... classes) throws Exception {
        for (Class<?> c : classes) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        resetSingletons(PushManager.class, BatteryLevelProvider.class);
        app = RuntimeEnvironment.getApplication();
        ScanManager.init(app);
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The low-power channel was last checked two hours ago, so its interval has passed.
        PrefsUtil.putLong(app, "check_PUSH_LOW_POWER", System.currentTimeMillis() - 7200 * 1000L);
        // The config arrives: PushReceiver schedules every reminder alarm.
        app.sendBroadcast(new Intent(LibConstants.ConfigAction.appConfigChange).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void setBattery(int level) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /** Fires the scheduled alarm of this action, as AlarmManager would. */
    private void fireAlarm(String action) throws Exception {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                alarm.operation.send();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no alarm for " + action);
    }

    /** Runs the service start that PushReceiver asked for. */
    private void runPushService() {
        // The app's start also starts the locker's services; the alarm's is the push service.
        Intent intent = shadowOf(app).getNextStartedService();
        while (intent != null && !PushService.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        assertEquals(PushService.class.getName(), intent.getComponent().getClassName());
        PushService service = Robolectric.buildService(PushService.class, intent).create().get();
        service.onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lowBatteryAlarmPostsReminderAndTapOpensBatterySaver() throws Exception {
        setBattery(12);
        fireAlarm(PushConstants.AlarmActions.lowPowerAlarm);
        runPushService();

        Notification n = shadowOf(nm).getNotification(LOW_POWER_ID);
        assertNotNull(n);

        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        runPushService();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(BatterySaverActivity.class.getName(), opened.getComponent().getClassName());
        assertNull(shadowOf(nm).getNotification(LOW_POWER_ID));
    }

    @Test
    public void fullBatteryGivesNoReminder() throws Exception {
        setBattery(90);
        fireAlarm(PushConstants.AlarmActions.lowPowerAlarm);
        runPushService();
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void secondLowBatteryAlarmSameDayGivesNoSecondReminder() throws Exception {
        setBattery(12);
        fireAlarm(PushConstants.AlarmActions.lowPowerAlarm);
        runPushService();
        nm.cancelAll();

        PrefsUtil.putLong(app, "check_PUSH_LOW_POWER", System.currentTimeMillis() - 7200 * 1000L);
        fireAlarm(PushConstants.AlarmActions.lowPowerAlarm);
        runPushService();
        assertEquals(0, shadowOf(nm).size());
    }
}
