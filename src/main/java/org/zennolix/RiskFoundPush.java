/*
 * Notification for a risky app under the PUSH_RISK_FOND rule. A click opens
 * PermissionDetailActivity for the stored package, with the process type and source type set to
 * the notify values, and isOngoing reports false.
 */
package org.zennolix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.dh.smart.defender.at.act.PermissionDetailActivity;

import dr.security.drlibrary.config.jsonbean.PushConfigBean;
import dr.security.drlibrary.push.PushConstants;

public class RiskFoundPush extends BasePushNotice {
	/**
	 * Starts as "" and is replaced by the constructor argument, which may be null.
	 */
	private String packageName = "";
	
	public RiskFoundPush(String f, String p, String a, Bitmap b, String pkgName, int ct, PushConfigBean.PushRuleItem pri) {
		super(f, p, a, b, ct, pri);
		this.packageName = pkgName;
	}

	@Override
	public Intent createClickIntent(Context context) {
		// An empty or null package name yields no click intent, since the package is the main
		// value the intent carries.
		if (TextUtils.isEmpty(packageName))
			return null;
		Intent intent = new Intent(context, PermissionDetailActivity.class);
		// PKG_KEY and TYPE_KEY are plain string keys, so the receiving activity has to read
		// exactly these names.
		intent.putExtra("PKG_KEY", packageName);
		intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.NOTIFY);
		intent.putExtra("TYPE_KEY", AppEntity.PermissonActivitySourceType.NOTIFYCHECK);
		return intent;
	}

	@Override
	public String getRuleName() {
		return "PUSH_RISK_FOND";
	}

	@Override
	public String getActionName() {
		return PushConstants.PushActions.riskFound;
	}
	@Override
	public boolean isOngoing() {
		return false;
	}


}
