/*
 * After isAllowed passes, runs a junk scan through ScanManager. When the reported total is at
 * least the global junkSize in megabytes, it queues a junk notification carrying the formatted
 * size. Below that threshold it only records the check time.
 */
package org.zennolix;

import android.graphics.Bitmap;

import com.ixvidex.security.Iface.JunkCallBack;
import com.ixvidex.security.mgr.ScanManager;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;

import dr.security.drlibrary.config.jsonbean.PushConfigBean;

import org.dragonboy.alog.ALog;

public class JunkCheck extends BasePushCheck {
	
	@Override
	public String getChannel() {
		return "PUSH_JUNK_FOND";
	}

	protected void notifyJunk(String s) {
		PushConfigBean.PushRuleItem push = AppConfigManager.getConfig(App.getAppContext()).getPushConfigBean()
					.getRuleItemByName(getChannel());
		Bitmap icon = BitmapUtils.drawableToBitmap(App.getAppContext().getResources().getDrawable(R.drawable.notification_junk));

		// highlightText carries the readable size for the title.
		JunkPush junkNotice = new JunkPush("%s files is being wasted！", "Try clean now!", "CLEAN", icon, 104,
					push);
		junkNotice.highlightText = s;
		sendNotification(junkNotice);
	}
	
	@Override
	public void dispatch() {
		if (!isAllowed()) {
			ALog.d("PushManager", 2, "doCheck:" + getChannel() + " not allow");
			return;
		}

		// Whether a notification is sent is decided inside the callback, not in dispatch itself.
		ScanManager.getInstance().scanJunk(new JunkCallBack() {

			@Override
			public void onFindJunk(long totalSize) {
				String size = AppUtils.formatSizeWithUnit(totalSize);
				// Converts bytes to megabytes: 314572800 bytes gives 300.0, which is then compared
				// with junkSize.
				float msize = totalSize / (1024 * 1024.0f);
				if (msize >= AppConfigManager.getConfig(App.getAppContext()).getPushConfigBean().globRule.junkSize) {
					notifyJunk(size);
				} else {
					ALog.d("PushManager", 2, " junk  less than " + msize);
					// Saving the time here restarts the check interval even though nothing was
					// sent, so a small result is not rescanned on every call.
					PrefsUtil.putLong(App.getAppContext(), getCheckKey(), System.currentTimeMillis());
				}
			}
		});
	}

}
