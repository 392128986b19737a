/*
 * Queues a RAM notification when memory use reaches the global maxMemory percentage. The isAllowed
 * override adds the memory test to the base gate and stores the measured percentage in
 * memoryPercent. notifyMemory then shows that value as highlight text, so isAllowed must run
 * before notifyMemory.
 */
package org.zennolix;

import android.graphics.Bitmap;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;

import dr.security.drlibrary.config.jsonbean.PushConfigBean;

import org.dragonboy.alog.ALog;

public class MemoryCheck extends BasePushCheck {
	/**
	 * Written only by isAllowed and read by notifyMemory.
	 */
	private float memoryPercent = 0.0f;

	@Override
	public String getChannel() {
		return "PUSH_MEMORY_CLEAN";
	}
	
	@Override
	public void dispatch() {
		// Runs on every dispatch, before the allow check and whatever its result.
		AppUtils.applyIconState(App.getAppContext(), AppUtils.isUpdateDue());
		if (!isAllowed()) {
			ALog.d("PushManager", 2, "doCheck:" + getChannel() + " not allow");
			return;
		}
		notifyMemory();
	}

	@Override
	protected boolean isAllowed() {
		boolean allow = false;
		if (super.isAllowed()) {
			memoryPercent = AppManager.getInstance().getProgress();

			// A non-positive value from AppManager falls back to system totals. For example, a
			// total of 4000 and 1000 free gives (4000 - 1000) / 4000 * 100 = 75.
			if (memoryPercent <= 0){
			    long memoryTotal = MemoryInfo.getTotalMemory();
			    long memoryFree = MemoryInfo.getAvailableMemory(App.getInstance());
			    memoryPercent = (int) (100.0f * (memoryTotal - memoryFree) / memoryTotal);
			}

			// Use equal to maxMemory counts as allowed.
			allow = !(memoryPercent < AppConfigManager.getConfig(App.getAppContext()).getPushConfigBean().globRule.maxMemory);
		}
		return allow;
	}

	public void notifyMemory() {
		PushConfigBean.PushRuleItem push = AppConfigManager.getConfig(App.getAppContext()).getPushConfigBean()
				.getRuleItemByName(getChannel());

		String title = "RAM use over ###";
		String content = "Speed up now!";
		String action = "BOOST";

		// memoryPercent is a float, so the text reads like "75.0%".
		String formatnum = memoryPercent + "%";

		Bitmap icon = BitmapUtils.drawableToBitmap(App.getAppContext().getResources().getDrawable(R.drawable.notification_boost));
		int tag = 106;

		MemoryCleanPush lowNotice = new MemoryCleanPush(title, content, action, icon, tag, push);
		lowNotice.highlightText = formatnum;
		sendNotification(lowNotice);
	}

}
