/*
 * Schedules repeating broadcasts to LogoToggleReceiver through AlarmManager, and the action string
 * tells the receiver which task to run. schedule hands straight to scheduleAlarm, which does
 * nothing when a matching alarm already exists unless forced. scheduleLogo fixes the logo action
 * at a one-hour first delay and a two-hour interval.
 */
package org.zennolix;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class AlarmScheduler
{
  public static long delayMillis = 180000L;
  public static long intervalMillis = 180000L;
  
  // FLAG_NO_CREATE: only looks up an existing broadcast
  private static final boolean isAlarmRegistered(Context context, Intent intent)
  {
    return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null;
  }
  
  private static final void scheduleAlarm(Context context, String action, long firstDelay, long interval, boolean force)
  {
    context = context.getApplicationContext();
    Intent intent = new Intent(context, LogoToggleReceiver.class);
    intent.setAction(action);
    // The broadcast also reaches a stopped app.
    intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
    // The lookup matches on the action and the receiver component, so each action string keeps its
    // own single alarm.
    if ((force) || (!isAlarmRegistered(context, intent)))
    {
      firstDelay = SystemClock.elapsedRealtime() + firstDelay;
      PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
      // With an interval of zero or less nothing is scheduled, even when forced.
      if (interval > 0L)
      {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService("alarm");
        // Cancelling first makes the new timing replace any earlier alarm for the same intent
        // rather than add a second one.
        alarmManager.cancel(pendingIntent);
        // ELAPSED_REALTIME: the alarm counts time since boot and does not wake the device.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, firstDelay, interval, pendingIntent);
      }
    }
  }
  
  public static final void schedule(Context context, String action, long firstDelay, long interval, boolean force)
  {
    scheduleAlarm(context, action, firstDelay, interval, force);
  }
  
  public static final void scheduleLogo(Context context)
  {
    schedule(context, "com.dh.smart.defender.INTNT_TYPE_OPEN_CLOSE_LOGO", 3600000L, 7200000L, false);
  }
}
