/*
 * Gate and send path shared by channel-based push checks. A subclass whose dispatch calls
 * isAllowed builds a notification once its own condition holds, then hands it to sendNotification.
 * One stored timestamp per channel, under getCheckKey, links the two. sendNotification writes it
 * on every enqueue, and isAllowed refuses the channel until the rule's check interval has passed
 * since that time.
 */
package org.zennolix;

import android.text.TextUtils;

import com.ixvidex.security.mgr.ScanManager;
import com.dh.smart.defender.at.App;

import dr.security.drlibrary.config.jsonbean.PushConfigBean;

import org.dragonboy.alog.ALog;

/**
 * Base class for push checks.
 * 
 *      all the subclasses implement getChannel() and dispatch()
 * 
 *      sendNotification() is protected, it queues the push and stores the check time
 * 
 *      isAllowed() is protected, it applies the network state, the user switches and the push rule
 */

public abstract class BasePushCheck implements PushTask {

	/**
	 * A null push is ignored and leaves the stored check time unchanged. Otherwise the push is
	 * enqueued and the current time is saved, which restarts the interval wait that isAllowed
	 * applies to this channel.
	 */
	protected void sendNotification(AbstractPushNotification push) {
		if (push != null) {
			PushManager.getInstance(App.getAppContext()).enqueue(push);
			PrefsUtil.putLong(App.getAppContext(), getCheckKey(), System.currentTimeMillis());// checktime
		}
	}

	/**
	 * There is one key per channel, for example check_PUSH_CPU_COOL. JunkCheck also writes this
	 * key directly, so it shares the same timer.
	 */
	protected String getCheckKey() {
		return "check_" + getChannel();
	}

	/**
	 * Without a network connection this returns false. Otherwise it applies, in order, the user
	 * switch for the five channels mapped below, then the rule's open flag, its daily limit and
	 * its check interval. A channel with no matching rule passes once the network and switch tests
	 * pass.
	 */
	protected boolean isAllowed() {
		if (NetworkStatus.isConnected(App.getAppContext())) {
			String check = getChannel();
			ALog.d("PushManager", 2, "check:" + check);
			if (!TextUtils.isEmpty(check)) {

				boolean enable = true;
				// Channels not listed here keep enable true, so they have no user switch.
				if (check.equalsIgnoreCase("PUSH_PRIVATE_CLEAN"))
					enable = ScanManager.getInstance().isAutoCleanEnabled();
				else if (check.equalsIgnoreCase("PUSH_JUNK_FOND"))
					enable = ScanManager.getInstance().isDeepScanEnabled();
				else if (check.equalsIgnoreCase("PUSH_LOW_POWER"))
					enable = ScanManager.getInstance().isPhoneBoostEnabled();
				else if (check.equalsIgnoreCase("PUSH_MEMORY_CLEAN"))
					enable = ScanManager.getInstance().isLockNotifyEnabled();
				else if (check.equalsIgnoreCase("PUSH_RISK_FOND"))
					enable = ScanManager.getInstance().isAutoScanEnabled();

				if (!enable) {
					ALog.d("PushManager", 2, " user off :" + check);
					return false;
				}
			}
			PushConfigBean.PushRuleItem push = AppConfigManager.getConfig(App.getAppContext()).getPushConfigBean()
					.getRuleItemByName(check);

			// Without a rule there is no open flag, daily limit or interval to apply, so the check
			// is allowed.
			if (push != null) {

				if (!push.isOpen()) {
					return false;
				}

				// With dailyTimes 3, two pops today still pass and a third count fails. A
				// dailyTimes of zero or below skips the limit altogether.
				int pushCount = AbstractPushNotification.getDailyPopCount(App.getAppContext(), push);
				int maxPushNum = push.getDailyTimes();

				if (maxPushNum > 0 && pushCount >= maxPushNum) {// 取永远时不判断
					ALog.d("PushManager", 2, "can not check pushNum exceed:" + check + " " + pushCount);
					return false;
				}

				long now = System.currentTimeMillis();
				long checkTime = PrefsUtil.getLong(App.getAppContext(), getCheckKey(), 0L);

				// A missing or non-positive stored time is replaced by now and saved. The first
				// check of a channel therefore starts the interval instead of passing at once.
				if (checkTime <= 0) {
					checkTime = System.currentTimeMillis();
					PrefsUtil.putLong(App.getAppContext(), getCheckKey(), checkTime);
				}

				// The interval is in seconds and is widened to long before scaling. With an
				// interval of 3600 and a check time T, the check fails until now reaches T +
				// 3,600,000 ms.
				if (checkTime + ((long) push.getCheckInteval()) * 1000 > now) {
					ALog.d("PushManager", 2, "check time limit:" + getChannel() + checkTime + " interval:"
							+ push.getCheckInteval() + " now:" + now);
					return false;
				}
			}
			return true;
		}
		return false;
	}

}
