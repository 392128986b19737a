package org.zennolix;

import android.graphics.Bitmap;

import com.ixvidex.security.mgr.ScanManager;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;

import dr.security.drlibrary.config.jsonbean.PushConfigBean;

import org.dragonboy.alog.ALog;

/**
 * The check of the long-time scan alarm: once the last scan is older than globRule.promtLong,
 * where PromptScanCheck's window ends, it pushes LongTimeScanPush.
 */
public class LongTimeScanCheck extends BasePushCheck {

	@Override
	public String getChannel() {
		return "PUSH_PROMT_LONG_TIME_SCAN";
	}

	@Override
	public void dispatch() {
		if (!isAllowed()) {
			ALog.d("PushManager", 2, "doCheck:" + getChannel() + " not allow");
			return;
		}
		long longNotice = ((long) AppConfigManager.getConfig(App.getAppContext()).getPushConfigBean().globRule.promtLong) * 1000;
		if (ScanManager.getInstance().getOrRecordScanTime() + longNotice >= System.currentTimeMillis()) {
			return;
		}
		PushConfigBean.PushRuleItem push = AppConfigManager.getConfig(App.getAppContext()).getPushConfigBean()
				.getRuleItemByName(getChannel());
		Bitmap icon = BitmapUtils.drawableToBitmap(App.getAppContext().getResources().getDrawable(R.drawable.notification_default));
		// Style 110 highlights the closing "N days" of the title.
		String title = "Phone not scanned for " + (longNotice / 86400000L) + " days";
		sendNotification(new LongTimeScanPush(title, "Scan now to stay safe", "SCAN", icon, 110, push));
	}

}
