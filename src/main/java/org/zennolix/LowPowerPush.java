/*
 * Low-power push notice built on BasePushNotice, which stores its title, content, button text,
 * icon, style and rule item. It reports the rule name PUSH_LOW_POWER and the low-power action. A
 * tap opens BatterySaverActivity with the process-type source extra set to frompush.
 */
package org.zennolix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.ixvidex.security.constant.Constant;
import com.dh.smart.defender.at.act.BatterySaverActivity;

import dr.security.drlibrary.config.jsonbean.PushConfigBean;
import dr.security.drlibrary.push.PushConstants;

public class LowPowerPush extends BasePushNotice {

	public LowPowerPush(String title, String content, String buttonTextStr, Bitmap iconBitmap, int style,
			PushConfigBean.PushRuleItem ruleItem) {
		super(title, content, buttonTextStr, iconBitmap, style, ruleItem);
	}

	@Override
	public String getRuleName() {
		return "PUSH_LOW_POWER";
	}

	@Override
	public String getActionName() {
		return PushConstants.PushActions.lowPowerAction;
	}

	@Override
	public Intent createClickIntent(Context ctx) {
		Intent intent = new Intent(ctx, BatterySaverActivity.class);
		intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.frompush);
		return intent;
	}

}
