/*
 * Push notification for found junk. It passes its display values and rule item straight to
 * AbstractPushNotification and identifies itself by the rule name PUSH_JUNK_FOND and the
 * junk-found action. A tap opens JunkCleanActivity with the process-type source extra set to
 * frompush.
 */
package org.zennolix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.ixvidex.security.constant.Constant;
import com.dh.smart.defender.at.act.JunkCleanActivity;

import dr.security.drlibrary.config.jsonbean.PushConfigBean;
import dr.security.drlibrary.push.PushConstants;

public class JunkPush extends AbstractPushNotification {

	public JunkPush(String title, String content, String buttonTextStr, Bitmap iconBitmap, int style,
			PushConfigBean.PushRuleItem ruleItem) {
		super(title, content, buttonTextStr, iconBitmap, style, ruleItem);
	}

	@Override
	public String getRuleName() {
		return "PUSH_JUNK_FOND";
	}

	@Override
	public String getActionName() {
		return PushConstants.PushActions.junkFoundAction;
	}

	@Override
	public Intent createClickIntent(Context ctx) {
		Intent intent = new Intent(ctx, JunkCleanActivity.class);
		intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.frompush);
		return intent;
	}

}
