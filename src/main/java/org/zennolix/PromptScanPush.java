/*
 * Notification for the PUSH_PROMT_SCAN rule. A click opens MainActivity with the push source and
 * the rescan intent type, and LongTimeScanPush reuses this intent with its own rule and action.
 */
package org.zennolix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.ixvidex.security.constant.Constant;
import com.dh.smart.defender.at.act.MainActivity;

import dr.security.drlibrary.config.jsonbean.PushConfigBean;
import dr.security.drlibrary.push.PushConstants;

public class PromptScanPush extends BasePushNotice {

	public PromptScanPush(String f, String p, String a, Bitmap b, int ct, PushConfigBean.PushRuleItem pri) {
		super(f, p, a, b, ct, pri);
	}

	@Override
	public Intent createClickIntent(Context context) {
		// Unlike in NewInstallPush, this intent is built unconditionally and is never null.
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.frompush);
		intent.putExtra(Constant.IntentAction.INTNT_TYPE, "com.dh.smart.defender.INTNT_TYPE_RESCAN");
		return intent;
	}

	@Override
	public String getRuleName() {
		return "PUSH_PROMT_SCAN";
	}

	@Override
	public String getActionName() {
		return PushConstants.PushActions.promptScanAction;
	}

}
