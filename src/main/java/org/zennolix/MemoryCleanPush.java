/*
 * Memory-clean push notice that passes its display values and rule item directly to
 * AbstractPushNotification. It reports the rule name PUSH_MEMORY_CLEAN and the memory-clean
 * action. A tap opens PhoneBoostActivity with the process-type source extra set to frompush.
 */
package org.zennolix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.ixvidex.security.constant.Constant;
import com.dh.smart.defender.at.act.PhoneBoostActivity;

import dr.security.drlibrary.config.jsonbean.PushConfigBean;
import dr.security.drlibrary.push.PushConstants;

public class MemoryCleanPush extends AbstractPushNotification {

	public MemoryCleanPush(String title, String content, String buttonTextStr, Bitmap iconBitmap, int style,
			PushConfigBean.PushRuleItem ruleItem) {
		super(title, content, buttonTextStr, iconBitmap, style, ruleItem);
	}

	@Override
	public String getRuleName() {
		return "PUSH_MEMORY_CLEAN";
	}

	@Override
	public String getActionName() {
		return PushConstants.PushActions.memoryCleanAction;
	}

	@Override
	public Intent createClickIntent(Context ctx) {
		Intent intent = new Intent(ctx, PhoneBoostActivity.class);
		intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.frompush);

		return intent;
	}

}
