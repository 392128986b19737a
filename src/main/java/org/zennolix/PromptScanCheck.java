/*
 * Reminds the user to scan when the last scan is neither too recent nor too old. After isAllowed
 * passes, it queues a prompt-scan notification only while the time since the last scan lies
 * strictly between the global promtShort and promtLong values.
 */
package org.zennolix;

import android.graphics.Bitmap;

import com.ixvidex.security.mgr.ScanManager;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;

import dr.security.drlibrary.config.jsonbean.PushConfigBean;

import org.dragonboy.alog.ALog;

public class PromptScanCheck extends BasePushCheck {

	private void notifyScanResult() {
		PushConfigBean.PushRuleItem push = AppConfigManager.getConfig(App.getAppContext()).getPushConfigBean()
				.getRuleItemByName(getChannel());
		String title = "Problems detected!";
		String content = "Try to optimize now";
		String action = "OPTIMIZE";
		Bitmap icon = BitmapUtils.drawableToBitmap(App.getAppContext().getResources().getDrawable(R.drawable.notification_default));
		int tag = 107;

		PromptScanPush promptScanPush = new PromptScanPush(title, content, action, icon, tag, push);
		sendNotification(promptScanPush);
	}

	@Override
	public String getChannel() {
		return "PUSH_PROMT_SCAN";
	}

	@Override
	public void dispatch() {
		if (!isAllowed()) {
			ALog.d("PushManager", 2, "doCheck:" + getChannel() + " not allow");
			return;
		}

		long lastScanTime = ScanManager.getInstance().getOrRecordScanTime();
		long now = System.currentTimeMillis();
		// Both limits are in seconds and are widened to long before scaling, so large values do
		// not overflow int.
		long shortNotice = ((long) AppConfigManager.getConfig(App.getAppContext()).getPushConfigBean().globRule.promtShort) * 1000;
		long longNotice = ((long) AppConfigManager.getConfig(App.getAppContext()).getPushConfigBean().globRule.promtLong) * 1000;

		// With promtShort 3600 and promtLong 86400, a scan 5 hours ago sends a notification, while
		// one 30 minutes or 2 days ago does not. If promtLong is not above promtShort, the window
		// is empty and nothing is ever sent.
		if (lastScanTime + shortNotice < now && lastScanTime + longNotice > now) {
			notifyScanResult();
		}
	}

}
