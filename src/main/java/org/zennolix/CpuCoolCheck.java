/*
 * Compares the device temperature with the global cpuTemp rule. When the temperature is at or
 * above it, queues a CPU cooling notification whose highlight text is the converted temperature
 * followed by ScanManager's temperature unit.
 */
package org.zennolix;

import android.graphics.Bitmap;

import com.ixvidex.security.mgr.ScanManager;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;

import dr.security.drlibrary.config.jsonbean.PushConfigBean;

import org.dragonboy.alog.ALog;

public class CpuCoolCheck extends BasePushCheck {

	@Override
	public String getChannel() {
		return "PUSH_CPU_COOL";
	}

	/**
	 * Any exception thrown while looking up the rule, loading the icon or building the push is
	 * swallowed. In that case nothing is queued and the check time stays unchanged.
	 */
	void notifyCpuTemp(String s) {
		try {
			PushConfigBean.PushRuleItem push = AppConfigManager.getConfig(App.getAppContext()).getPushConfigBean()
					.getRuleItemByName(getChannel());
			String content = "Cool down now";
			String action = "OPTIMIZE";

			Bitmap icon = BitmapUtils.drawableToBitmap(App.getAppContext().getResources().getDrawable(R.drawable.cpu_cool_push));
			int tag = 111;

			CpuCoolPush coolPush = new CpuCoolPush("### CPU overheating!", content, action, icon, tag, push);
			// s arrives as the converted number, for example "45", and gains the unit before it
			// becomes highlightText.
			s += ScanManager.getInstance().getTemperatureUnit();
			coolPush.highlightText = s;
			sendNotification(coolPush);
		} catch (Exception e) {
			// the push is skipped when it cannot be built
		}
	}

	@Override
	public void dispatch() {
		if (!isAllowed()) {
			ALog.d("PushManager", 2, "doCheck:" + getChannel() + " not allow");
			return;
		}

		int deviceTemp = ScanManager.getInstance().getDeviceState();
		int cpuTmp = ScanManager.getInstance().convertTemperature(deviceTemp);
		// The threshold is compared with the raw value from getDeviceState, while the converted
		// cpuTmp is only used for display and logging.
		if (deviceTemp >= AppConfigManager.getConfig(App.getAppContext()).getPushConfigBean().globRule.cpuTemp) {
			notifyCpuTemp("" + cpuTmp);
			ALog.d("PushManager", 2,
					" current temprature:" + cpuTmp + " need less than :"
							+ AppConfigManager.getConfig(App.getAppContext()).getPushConfigBean().globRule.cpuTemp);
		}

	}

}
