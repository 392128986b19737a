/*
 * Notification for a newly installed app under the PUSH_NEW_INSTALL_DANGEROUS rule. A click opens
 * MainActivity marked as coming from a push, with the rescan intent type, and isOngoing reports
 * true.
 */
package org.zennolix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixvidex.security.constant.Constant;
import com.dh.smart.defender.at.act.MainActivity;

import dr.security.drlibrary.config.jsonbean.PushConfigBean;
import dr.security.drlibrary.push.PushConstants;

public class NewInstallPush extends BasePushNotice {
	/**
	 * Starts as "" and is replaced by the constructor argument, which may be null.
	 */
	private String packageName = "";
	
	public NewInstallPush(String f, String p, String a, Bitmap b, String pkgName, int ct, PushConfigBean.PushRuleItem pri) {
		super(f, p, a, b, ct, pri);
		this.packageName = pkgName;
	}

	@Override
	public Intent createClickIntent(Context context) {
		// An empty or null package name yields no click intent. The name is only tested here and
		// is not put into the intent.
		if (TextUtils.isEmpty(packageName))
			return null;
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.frompush);
		intent.putExtra(Constant.IntentAction.INTNT_TYPE, "com.dh.smart.defender.INTNT_TYPE_RESCAN");
		return intent;
	}

	@Override
	public String getRuleName() {
		return "PUSH_NEW_INSTALL_DANGEROUS";
	}

	@Override
	public String getActionName() {
		return PushConstants.PushActions.dangerFound;
	}
	
	@Override
	public boolean isOngoing() {
		return true;
	}

}
