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
  private static final boolean isAlarmRegistered(Context paramContext, Intent paramIntent)
  {
    return PendingIntent.getBroadcast(paramContext, 0, paramIntent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null;
  }
  
  /**
   * Schedules a repeating broadcast to LogoToggleReceiver. When force is false, an alarm already
   * registered for the same action is left untouched. Nothing is scheduled when the interval is
   * zero or negative.
   */
  private static final void scheduleAlarm(Context paramContext, String paramString, long paramLong1, long paramLong2, boolean paramBoolean)
  {
    paramContext = paramContext.getApplicationContext();
    Intent localIntent = new Intent(paramContext, LogoToggleReceiver.class);
    localIntent.setAction(paramString);
    // The broadcast also reaches a stopped app.
    localIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
    if ((paramBoolean) || (!isAlarmRegistered(paramContext, localIntent)))
    {
      paramLong1 = SystemClock.elapsedRealtime() + paramLong1;
      PendingIntent localPendingIntent = PendingIntent.getBroadcast(paramContext, 0, localIntent, PendingIntent.FLAG_IMMUTABLE);
      if (paramLong2 > 0L)
      {
        AlarmManager localAlarmManager = (AlarmManager)paramContext.getSystemService("alarm");
        localAlarmManager.cancel(localPendingIntent);
        // ELAPSED_REALTIME: the alarm counts time since boot and does not wake the device.
        localAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, paramLong1, paramLong2, localPendingIntent);
      }
    }
  }
  
  public static final void schedule(Context paramContext, String paramString, long paramLong1, long paramLong2, boolean paramBoolean)
  {
    scheduleAlarm(paramContext, paramString, paramLong1, paramLong2, paramBoolean);
  }
  
  public static final void scheduleLogo(Context paramContext)
  {
    // The first run comes after one hour and then repeats every two hours. An existing alarm is
    // kept.
    schedule(paramContext, "com.dh.smart.defender.INTNT_TYPE_OPEN_CLOSE_LOGO", 3600000L, 7200000L, false);
  }
}
