package org.zennolix;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.dh.smart.defender.at.lib.p.rev.PushReceiver;

import dr.security.drlibrary.config.jsonbean.PushConfigBean;
import dr.security.drlibrary.push.PushConstants;

import org.dragonboy.alog.ALog;

public class PushAlarmScheduler {

	public static long INTERVAL_2_MIN = 120000L;	// 2Min
	public static long INTERVAL_9_MIN = 540000L;	// 9min
	public static long INTERVAL_29_MIN = 1740000L;
	public static long INTERVAL_57_MIN = 3420000L;

	public static long INTERVAL_1_MIN = 60000L;

	/**
	 * Times are in ms: the first is the delay before the first run, the second is the repeat
	 * interval.
	 */
	public static final void scheduleAlarm(Context context, String paramString, long l1, long l2, boolean flag) {
		setAlarm(context, paramString, l1, l2, flag);
	}

	/**
	 * Each rule's check interval is in seconds. For example, 900 gives 900,000 ms. A missing or
	 * closed rule, or a non-positive value, falls back to the default shown. First triggers are
	 * staggered from 30 s to 800 s.
	 */
	public static final void scheduleAllAlarms(Context context, boolean paramBoolean) {
		long localLong1 = 600000L;
		PushConfigBean.PushRuleItem pushRuleItem = AppConfigManager.getConfig(context).getPushConfigBean().getRuleItemByName("PUSH_LOW_POWER");
		if ((pushRuleItem != null) && (pushRuleItem.isOpen())) {
			localLong1 = 1000L * pushRuleItem.getCheckInteval();
		}
		if (localLong1 <= 0L) {
			localLong1 = 600000L;
		}
		scheduleAlarm(context, PushConstants.AlarmActions.lowPowerAlarm, 30000, localLong1, paramBoolean);



		long localLong2 = 600000L;
		pushRuleItem = AppConfigManager.getConfig(context).getPushConfigBean().getRuleItemByName("PUSH_CPU_COOL");
		if ((pushRuleItem != null) && (pushRuleItem.isOpen())) {
			localLong2 = pushRuleItem.getCheckInteval() * 1000L;
		}
		if (localLong2 <= 0L) {
			localLong2 = 600000L;
		}
		scheduleAlarm(context, PushConstants.AlarmActions.cpuCoolAlarm, 60000, localLong2, paramBoolean);



		long localLong3 = 1800000L;
		pushRuleItem = AppConfigManager.getConfig(context).getPushConfigBean().getRuleItemByName("PUSH_MEMORY_CLEAN");
		if ((pushRuleItem != null) && (pushRuleItem.isOpen())) {
			localLong3 = pushRuleItem.getCheckInteval() * 1000L;
		}
		if (localLong3 <= 0L) {
			localLong3 = 1800000L;
		}
		scheduleAlarm(context, PushConstants.AlarmActions.memoryCleanAlarm, 90000, localLong3, paramBoolean);



		long localLong4 = 1800000L;
		pushRuleItem = AppConfigManager.getConfig(context).getPushConfigBean().getRuleItemByName("PUSH_PRIVATE_CLEAN");
		if ((pushRuleItem != null) && (pushRuleItem.isOpen())) {
			localLong4 = pushRuleItem.getCheckInteval() * 1000L;
		}
		if (localLong4 <= 0L) {
			localLong4 = 1800000L;
		}
		scheduleAlarm(context, PushConstants.AlarmActions.privateCleanAlarm, 120000, localLong4, paramBoolean);



		long localLong5 = 3600000L;
		pushRuleItem = AppConfigManager.getConfig(context).getPushConfigBean().getRuleItemByName("PUSH_JUNK_FOND");
		if ((pushRuleItem != null) && (pushRuleItem.isOpen())) {
			localLong5 = pushRuleItem.getCheckInteval() * 1000L;
		}
		if (localLong5 <= 0L) {
			localLong5 = 3600000L;
		}
		scheduleAlarm(context, PushConstants.AlarmActions.junkFoundAlarm, 150000, localLong5, paramBoolean);



		long localLong6 = 3600000L;
		pushRuleItem = AppConfigManager.getConfig(context).getPushConfigBean().getRuleItemByName("PUSH_PROMT_SCAN");
		if ((pushRuleItem != null) && (pushRuleItem.isOpen())) {
			localLong6 = pushRuleItem.getCheckInteval() * 1000L;
		}
		if (localLong6 <= 0L) {
			localLong6 = 3600000L;
		}
		scheduleAlarm(context, PushConstants.AlarmActions.promptScanAlarm, 450000, localLong6, paramBoolean);



		long localLong7 = 7200000L;
		pushRuleItem = AppConfigManager.getConfig(context).getPushConfigBean().getRuleItemByName("PUSH_PROMT_LONG_TIME_SCAN");
		if ((pushRuleItem != null) && (pushRuleItem.isOpen())) {
			localLong7 = pushRuleItem.getCheckInteval() * 1000L;
		}
		if (localLong7 <= 0L) {
			localLong7 = 7200000L;
		}
		scheduleAlarm(context, PushConstants.AlarmActions.promptLongScanAlarm, 800000, localLong7, paramBoolean);



		// Always passes false, so an existing periodic check is kept. A new one first runs after 1
		// min and then every 2 min.
		scheduleAlarm(context, PushConstants.PushActions.fastTimeCheck, INTERVAL_1_MIN, INTERVAL_2_MIN, false);
	}

	/**
	 * Request code 0 and the action must match setAlarm exactly. FLAG_NO_CREATE only looks up an
	 * existing PendingIntent.
	 */
	private static final boolean isAlarmSet(Context context, Intent intent) {
		boolean flag;
		if (PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null) {
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	private static final void setAlarm(Context context, String paramString, long paramLong1, long paramLong2, boolean paramBoolean) {
		ALog.d("PushManager", Integer.valueOf(2), " alarm time :" + paramString + " triggletime:" + paramLong1 + " toggletime:" + paramLong2);
		Context localContext = context.getApplicationContext();
		Intent localIntent = new Intent(localContext, PushReceiver.class);
		localIntent.setAction(paramString);
		localIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		// With force set, the alarm is rebuilt; otherwise an existing one is left as it is.
		if ((paramBoolean) || (!isAlarmSet(localContext, localIntent))) {
			long l1 = SystemClock.elapsedRealtime();
			PendingIntent localPendingIntent = PendingIntent.getBroadcast(localContext, 0, localIntent, PendingIntent.FLAG_IMMUTABLE);
			// A non-positive interval schedules nothing.
			if (paramLong2 > 0L) {
				AlarmManager localAlarmManager = (AlarmManager) localContext.getSystemService(Context.ALARM_SERVICE);
				localAlarmManager.cancel(localPendingIntent);
				// ELAPSED_REALTIME counts from boot, ignores wall-clock changes, and
				// does not wake the device. Cancelling first replaces any earlier schedule for
				// this action.
				localAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, l1 + paramLong1, paramLong2, localPendingIntent);
			}
		}
	}


}
