/*
 * Registers repeating broadcast alarms that deliver named actions to DVLReceiver. scheduleAll
 * schedules three actions with staggered first delays of 10, 30 and 40 seconds (30 with the
 * default interval) and a shared two-hour repeat. schedule only forwards to setAlarm. setAlarm
 * skips an action whose PendingIntent already exists unless immediately is true. The alarms use
 * the elapsed-realtime clock, so they count from boot and do not wake the device.
 */
package org.zennolix;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.format.DateUtils;

import com.dr.avl.DALConstants;
import com.dr.avl.receiver.DVLReceiver;

public class AvlAlarmScheduler {

    /**
     * Non-final, so changing it at runtime changes the configAvl first delay for later scheduleAll
     * calls; at one minute that delay is 30 seconds.
     */
    public static  long DEFAULT_INTERVAL = 1*DateUtils.MINUTE_IN_MILLIS;


    public static final void scheduleAll(Context context, boolean immediately) {
        schedule(context, DALConstants.Action.avlConfigFile, 10*DateUtils.SECOND_IN_MILLIS, DateUtils.HOUR_IN_MILLIS * 2, immediately);
        schedule(context, DALConstants.Action.configAvl, 1 * DEFAULT_INTERVAL / 2, DateUtils.HOUR_IN_MILLIS * 2, immediately);
        schedule(context, DALConstants.Action.configWhiteBlack, 40 * DateUtils.SECOND_IN_MILLIS, DateUtils.HOUR_IN_MILLIS * 2, immediately);
    }

    public static final void schedule(Context context, String action, long time, long toggleTime, boolean immediately) {
        setAlarm(context, action, time, toggleTime, immediately);
    }

    /**
     * With FLAG_NO_CREATE, getBroadcast returns null instead of creating a PendingIntent when none
     * matches, so a non-null result is read as an alarm registered earlier for this action and
     * request code 0.
     */
    private static final boolean isAlarmSet(Context context, Intent intent) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
        return pendingIntent != null;
    }


    private final static void setAlarm(Context context, String action, long triggletime, long toggletime, boolean immediately) {
        DebugLog.log("PushManager  alarm time :" + action + " triggletime:" + triggletime + " toggletime:" + toggletime);
        // The application context is used both for the intent and for looking up the
        // PendingIntent, so callers passing different contexts still match the same alarm.
        context = context.getApplicationContext();
        Intent intent = new Intent(context, DVLReceiver.class);
        intent.setAction(action);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // When immediately is true, the existing alarm is replaced; otherwise an action already
        // registered keeps its current schedule.
        if (immediately || !isAlarmSet(context, intent)) {
            // The trigger time is relative to this call: a triggletime of 10000 fires 10 seconds
            // after now, then repeats every toggletime.
            long elapsedRealtime = SystemClock.elapsedRealtime();
            AlarmManager am;
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            // A toggletime of zero or less registers no alarm. cancel clears any earlier schedule
            // for this same PendingIntent before the new one is set.
            if (toggletime > 0) {
                am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                am.cancel(pendingIntent);
                am.setRepeating(AlarmManager.ELAPSED_REALTIME,
                        elapsedRealtime + triggletime,
                        toggletime, pendingIntent);
            }
        }
    }

}
