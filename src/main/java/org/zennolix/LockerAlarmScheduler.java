/*
 * Schedules wake-up broadcasts to WakeUpReceiver through AlarmManager, one alarm per action
 * string. scheduleAll registers the reboot, config and ad preload alarms without replacing ones
 * already pending. setRebootInterval stores a new reboot interval and replaces that alarm. Both go
 * through setAlarm, which first asks whether a matching PendingIntent already exists.
 */
package org.zennolix;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.dh.smart.defender.at.locker.rcv.WakeUpReceiver;
import com.lorbevik.applock.mgr.PreferenceManager;
import com.lorbevik.applock.service.LockerService;

public class LockerAlarmScheduler
{
    private    AlarmManager alarmManager = null;

    public static LockerAlarmScheduler getInstance() {
        if (instance == null) {
            instance = new LockerAlarmScheduler();
        }
        return instance;
    }

    public     LockerAlarmScheduler() {
         alarmManager = (AlarmManager) LockerSdk.getInstance().getAppContext().getSystemService("alarm");
    }

    private static    LockerAlarmScheduler instance = null;

    public static final void scheduleAlarm(final Context context, final String s, final long delay, final long repeat, final boolean overWrite) {
        setAlarm(context, s, delay, repeat, overWrite);
    }

    // FLAG_NO_CREATE: only checks whether a matching PendingIntent already exists
    private static final boolean isAlarmScheduled(final Context context, final Intent intent) {
        // Matching uses the action, the receiver class and request code 0, so each action string
        // maps to a single alarm.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE) != null;
    }

    private static final void setAlarm(final Context context, final String action, final long triggerDelay, final long repeatInterval, final boolean overWrite) {
        final Context applicationContext = context.getApplicationContext();
        final Intent intent = new Intent(applicationContext, WakeUpReceiver.class);
        intent.setAction(action);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // With overWrite false, an alarm already pending for this action is left as it is.
        if (overWrite || !isAlarmScheduled(applicationContext, intent)) {
            final long elapsedRealtime = SystemClock.elapsedRealtime();
            final PendingIntent broadcast = PendingIntent.getBroadcast(applicationContext, 0, intent, 0);
            // A zero or negative interval schedules nothing, not even a first shot.
            if (repeatInterval > 0L) {
                final AlarmManager alarmManager = (AlarmManager)applicationContext.getSystemService("alarm");
                alarmManager.cancel(broadcast);
                // Below KitKat the alarm repeats on its own. From KitKat on, setExact fires once
                // at elapsedRealtime plus triggerDelay and does not repeat.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, elapsedRealtime + triggerDelay, repeatInterval, broadcast);
                }
                else {
                    alarmManager.setExact(AlarmManager.ELAPSED_REALTIME, elapsedRealtime + triggerDelay, broadcast);
                }
            }
        }
    }



    public void setRebootInterval(long rebootInterval) {
        PreferenceManager.getInstance().setAlarmTime( rebootInterval);
        // Example: an interval of 3,600,000 ms is stored, any pending reboot alarm is cancelled,
        // and the next one is set 30 s from now.
        scheduleAlarm(LockerSdk.getInstance().getAppContext(), "com.lorbevik.locker.REBOOT_SERVICE", 30 * 1000, rebootInterval, true);
    }

    public void scheduleAll() {
        Log.d("AlarmerManager", "Alarm set");

        long rebootInterval = PreferenceManager.getInstance().getAlarmTime();

        scheduleAlarm(LockerSdk.getInstance().getAppContext(), "com.lorbevik.locker.REBOOT_SERVICE", 30 * 1000, rebootInterval, false);

        // Writes back the value just read, so the stored time is unchanged.
        PreferenceManager.getInstance().setAlarmTime( rebootInterval);

        scheduleAlarm(LockerSdk.getInstance().getAppContext(), LockerService.LOCKER_CONFIG_ACTION, 30 * 1000, AlarmManager.INTERVAL_DAY, false);
        // The first preload fires 10 minutes from now, then every 6,000,000 ms (100 minutes) where
        // repeating is used.
        scheduleAlarm(LockerSdk.getInstance().getAppContext(), LockerService.PRELOAD_AD_ACTION, 10 * 60 * 1000, 100 * 60 * 1000, false);


    }

}
