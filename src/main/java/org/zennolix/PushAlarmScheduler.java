/*
 * Registers repeating broadcast alarms to PushReceiver, one per push check, on elapsed-real-time
 * scheduling. scheduleAllAlarms reads each rule's check interval from the app config and passes
 * it, with a staggered first delay, through scheduleAlarm to setAlarm. setAlarm leaves an action
 * alone if a matching PendingIntent already exists, unless force is set.
 */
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

	/**
	 * Milliseconds; INTERVAL_1_MIN and INTERVAL_2_MIN pace the fast time check.
	 */
	public static long INTERVAL_2_MIN = 120000L;	// 2Min
	public static long INTERVAL_9_MIN = 540000L;	// 9min
	public static long INTERVAL_29_MIN = 1740000L;
	public static long INTERVAL_57_MIN = 3420000L;

	public static long INTERVAL_1_MIN = 60000L;

	/**
	 * Passes straight through to setAlarm; firstDelay and interval are in milliseconds.
	 */
	public static final void scheduleAlarm(Context context, String action, long firstDelay, long interval, boolean force) {
		setAlarm(context, action, firstDelay, interval, force);
	}

	/**
	 * Each rule goes through the same steps. It starts from a default and uses the rule's check
	 * interval in seconds, times 1000, when the rule exists and is open. If the result is zero or
	 * less, it falls back to the default. A getCheckInteval of 300 gives 300000 ms, while 0 or a
	 * closed rule keeps 600000 ms for low power. First delays grow from 30 s to 800 s, so the
	 * checks do not all fire together.
	 */
	public static final void scheduleAllAlarms(Context context, boolean force) {
		long lowPowerInterval = 600000L;
		PushConfigBean.PushRuleItem pushRuleItem = AppConfigManager.getConfig(context).getPushConfigBean().getRuleItemByName("PUSH_LOW_POWER");
		if ((pushRuleItem != null) && (pushRuleItem.isOpen())) {
			lowPowerInterval = 1000L * pushRuleItem.getCheckInteval();
		}
		if (lowPowerInterval <= 0L) {
			lowPowerInterval = 600000L;
		}
		scheduleAlarm(context, PushConstants.AlarmActions.lowPowerAlarm, 30000, lowPowerInterval, force);



		long cpuCoolInterval = 600000L;
		pushRuleItem = AppConfigManager.getConfig(context).getPushConfigBean().getRuleItemByName("PUSH_CPU_COOL");
		if ((pushRuleItem != null) && (pushRuleItem.isOpen())) {
			cpuCoolInterval = pushRuleItem.getCheckInteval() * 1000L;
		}
		if (cpuCoolInterval <= 0L) {
			cpuCoolInterval = 600000L;
		}
		scheduleAlarm(context, PushConstants.AlarmActions.cpuCoolAlarm, 60000, cpuCoolInterval, force);



		long memoryCleanInterval = 1800000L;
		pushRuleItem = AppConfigManager.getConfig(context).getPushConfigBean().getRuleItemByName("PUSH_MEMORY_CLEAN");
		if ((pushRuleItem != null) && (pushRuleItem.isOpen())) {
			memoryCleanInterval = pushRuleItem.getCheckInteval() * 1000L;
		}
		if (memoryCleanInterval <= 0L) {
			memoryCleanInterval = 1800000L;
		}
		scheduleAlarm(context, PushConstants.AlarmActions.memoryCleanAlarm, 90000, memoryCleanInterval, force);



		long privateCleanInterval = 1800000L;
		pushRuleItem = AppConfigManager.getConfig(context).getPushConfigBean().getRuleItemByName("PUSH_PRIVATE_CLEAN");
		if ((pushRuleItem != null) && (pushRuleItem.isOpen())) {
			privateCleanInterval = pushRuleItem.getCheckInteval() * 1000L;
		}
		if (privateCleanInterval <= 0L) {
			privateCleanInterval = 1800000L;
		}
		scheduleAlarm(context, PushConstants.AlarmActions.privateCleanAlarm, 120000, privateCleanInterval, force);



		long junkFoundInterval = 3600000L;
		pushRuleItem = AppConfigManager.getConfig(context).getPushConfigBean().getRuleItemByName("PUSH_JUNK_FOND");
		if ((pushRuleItem != null) && (pushRuleItem.isOpen())) {
			junkFoundInterval = pushRuleItem.getCheckInteval() * 1000L;
		}
		if (junkFoundInterval <= 0L) {
			junkFoundInterval = 3600000L;
		}
		scheduleAlarm(context, PushConstants.AlarmActions.junkFoundAlarm, 150000, junkFoundInterval, force);



		long promptScanInterval = 3600000L;
		pushRuleItem = AppConfigManager.getConfig(context).getPushConfigBean().getRuleItemByName("PUSH_PROMT_SCAN");
		if ((pushRuleItem != null) && (pushRuleItem.isOpen())) {
			promptScanInterval = pushRuleItem.getCheckInteval() * 1000L;
		}
		if (promptScanInterval <= 0L) {
			promptScanInterval = 3600000L;
		}
		scheduleAlarm(context, PushConstants.AlarmActions.promptScanAlarm, 450000, promptScanInterval, force);



		long promptLongScanInterval = 7200000L;
		pushRuleItem = AppConfigManager.getConfig(context).getPushConfigBean().getRuleItemByName("PUSH_PROMT_LONG_TIME_SCAN");
		if ((pushRuleItem != null) && (pushRuleItem.isOpen())) {
			promptLongScanInterval = pushRuleItem.getCheckInteval() * 1000L;
		}
		if (promptLongScanInterval <= 0L) {
			promptLongScanInterval = 7200000L;
		}
		scheduleAlarm(context, PushConstants.AlarmActions.promptLongScanAlarm, 800000, promptLongScanInterval, force);



		// The fast time check passes false for force, so an existing schedule for it is kept.
		scheduleAlarm(context, PushConstants.PushActions.fastTimeCheck, INTERVAL_1_MIN, INTERVAL_2_MIN, false);
	}

	/**
	 * FLAG_NO_CREATE returns null instead of creating a PendingIntent when none exists, so this
	 * reports whether one with this action and request code 0 is registered. The intent must be
	 * built the same way as in setAlarm for the match to hold.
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

	/**
	 * All alarms share request code 0 and are told apart by their action.
	 * FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast be delivered while the app is in the
	 * stopped state.
	 */
	private static final void setAlarm(Context context, String action, long firstDelay, long interval, boolean force) {
		ALog.d("PushManager", Integer.valueOf(2), " alarm time :" + action + " triggletime:" + firstDelay + " toggletime:" + interval);
		Context appContext = context.getApplicationContext();
		Intent intent = new Intent(appContext, PushReceiver.class);
		intent.setAction(action);
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		if ((force) || (!isAlarmSet(appContext, intent))) {
			long now = SystemClock.elapsedRealtime();
			PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
			// An interval of zero or less schedules nothing.
			if (interval > 0L) {
				AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
				alarmManager.cancel(pendingIntent);
				// ELAPSED_REALTIME counts from boot, ignores wall-clock changes, and
				// does not wake the device. Cancelling first replaces any earlier schedule for
				// this action.
				alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, now + firstDelay, interval, pendingIntent);
			}
		}
	}


}
