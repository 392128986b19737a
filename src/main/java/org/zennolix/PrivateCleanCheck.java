/*
 * After isAllowed passes, asks ScanManager for clipboard text, then browser history, then search
 * history. It queues one privacy-cleanup notification as soon as one of these sources is
 * non-empty.
 */
package org.zennolix;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixvidex.security.mgr.ScanManager;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;

import dr.security.drlibrary.config.jsonbean.PushConfigBean;

import org.dragonboy.alog.ALog;

public class PrivateCleanCheck extends BasePushCheck {

	@Override
	public String getChannel() {
		return "PUSH_PRIVATE_CLEAN";
	}
	
	@Override
	public void dispatch() {
		if (!isAllowed()) {
			ALog.d("PushManager", 2, "doCheck:" + getChannel() + " not allow");
			return;
		}
		// Each branch returns as soon as it finds data, so at most one notification is sent per
		// dispatch and later sources are not loaded.
		String text = ScanManager.getInstance().getClipboardText();
		if (!TextUtils.isEmpty(text)) {
			notifyPrivacy();
			return;
		}

		int cnt = ScanManager.getInstance().loadBrowserHistory();
		if (cnt > 0) {
			notifyPrivacy();
			return;
		}

		// If all three sources are empty, nothing is sent and the check time is not saved, unlike
		// in JunkCheck.
		cnt = ScanManager.getInstance().loadSearchHistory();
		if (cnt > 0) {
			notifyPrivacy();
			return;
		}
	}

	protected void notifyPrivacy() {
		PushConfigBean.PushRuleItem push = AppConfigManager.getConfig(App.getAppContext()).getPushConfigBean()
				.getRuleItemByName(getChannel());
		String title = "Sensitive records detected!";
		String content = "Clean to protect your privacy";
		String action = "CLEAN";

		Bitmap icon = BitmapUtils.drawableToBitmap(App.getAppContext().getResources()
				.getDrawable(R.drawable.notification_junk_applock));

		int tag = 108;

		PrivateCleanPush privateNotice = new PrivateCleanPush(title, content, action, icon, tag, push);

		sendNotification(privateNotice);
	}


}
