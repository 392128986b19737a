/*
 * Schedules a repeating wakeup alarm that broadcasts to this receiver, which records a tracking
 * event on each delivery. The alarm is set only when none exists for the same action.
 */
package com.lorvirio;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.Tracker;

import org.zennolix.Logger;
import org.zennolix.LoggerFactory;

public class AlarmReceiver extends BroadcastReceiver {

    private static final Logger logger = LoggerFactory.getLogger(AlarmReceiver.class.getSimpleName());

    public static void scheduleAlarm(Context context, String action, long interval) {
        final Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(action);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        // A matching PendingIntent counts as scheduled, so repeat calls do not reset the alarm,
        // and an interval of zero or less schedules nothing. The first fire comes after
        // interval/16: 3,600,000 ms gives a first alarm after 225,000 ms, then one every hour.
        if (!isAlarmScheduled(context, intent) && interval > 0) {
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Any alarm already tied to this PendingIntent is cleared before the new repeating one
            // is set.
            alarmManager.cancel(pendingIntent);
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval / 16, interval, pendingIntent);
        }
    }

    /**
     * Checks whether or not the alarm is already set
     */
    private static final boolean isAlarmScheduled(Context context, Intent intent) {
        // FLAG_NO_CREATE returns null instead of creating a PendingIntent, so a non-null result
        // means one already exists.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Tracker.track(context, "receiver");
    }

}
