/*
 * Notification for the PUSH_PRIVATE_CLEAN rule. A click opens PrivacyCleanupActivity tagged as
 * launched from a push. PrivateCleanCheck builds this notification when it finds clipboard or
 * history data.
 */
package org.zennolix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.ixvidex.security.constant.Constant;
import com.dh.smart.defender.at.act.PrivacyCleanupActivity;

import dr.security.drlibrary.config.jsonbean.PushConfigBean;
import dr.security.drlibrary.push.PushConstants;

public class PrivateCleanPush extends BasePushNotice {

	public PrivateCleanPush(String f, String p, String a, Bitmap b, int ct, PushConfigBean.PushRuleItem pri) {
		super(f, p, a, b, ct, pri);
	}

	@Override
	public Intent createClickIntent(Context context) {
		// The intent is built on every click, and no package or extra data besides the push source
		// is passed.
		Intent intent = new Intent(context, PrivacyCleanupActivity.class);
		intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.frompush);
		return intent;
	}

	@Override
	public String getRuleName() {
		return "PUSH_PRIVATE_CLEAN";
	}

	@Override
	public String getActionName() {
		return PushConstants.PushActions.privateCleanAction;
	}
	
	/**
	 * Only calls the parent, so whether the notice shows follows the inherited rule unchanged.
	 */
	@Override
	protected boolean canShow(Context context) {		
		return super.canShow(context);
	}


}
