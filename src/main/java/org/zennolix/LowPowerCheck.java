/*
 * Reads the battery level as a percentage. When it is below the global battery threshold, queues a
 * low-power notification whose title begins with the formatted level and a percent sign.
 */
package org.zennolix;

import android.graphics.Bitmap;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;

import dr.security.drlibrary.config.jsonbean.PushConfigBean;

import java.text.DecimalFormat;

import org.dragonboy.alog.ALog;

public class LowPowerCheck extends BasePushCheck {

	@Override
	public String getChannel() {
		return "PUSH_LOW_POWER";
	}

	void notifyLowPower(String power) {
		PushConfigBean.PushRuleItem push = AppConfigManager.getConfig(App.getAppContext()).getPushConfigBean()
				.getRuleItemByName(getChannel());

		String title = power + " power left!";
		String content = "Speed up your phone now";
		String action = "CLEAN";

		Bitmap icon = BitmapUtils.drawableToBitmap(App.getAppContext().getResources().getDrawable(R.drawable.notification_battery));
		int tag = 105;

		LowPowerPush lowNotice = new LowPowerPush(title, content, action, icon, tag, push);

		sendNotification(lowNotice);
	}

	@Override
	public void dispatch() {
		if (!isAllowed()) {
			ALog.d("PushManager", 2, "doCheck:" + getChannel() + " not allow");
			return;
		}

		// The provider's value is multiplied by 100, so 0.153 becomes 15.3 before the comparison.
		float current = BatteryLevelProvider.getInstance(App.getAppContext()).getBatteryLevel() * 100.0f;
		// A level equal to the threshold counts as enough charge, so no notification is sent.
		if (current >= AppConfigManager.getConfig(App.getAppContext()).getPushConfigBean().globRule.battery) {
			ALog.d("PushManager", 2,
					" current battery:" + current + " need less than :"
							+ AppConfigManager.getConfig(App.getAppContext()).getPushConfigBean().globRule.battery);
			return;
		}

		// Keeps at most one decimal and drops a zero fraction, so 15.0 becomes "15" and 15.34
		// becomes "15.3".
		String text = new DecimalFormat("###.#").format(current);
		notifyLowPower(text + "% ");

	}

}
