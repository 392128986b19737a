/*
 * Abstract push notice whose constructor stores the title, content, button text, icon, style and
 * rule item into fields inherited from AbstractPushNotification, for subclasses such as
 * LowPowerPush that supply the rule name, action and click intent.
 */
package org.zennolix;

import android.graphics.Bitmap;

import dr.security.drlibrary.config.jsonbean.PushConfigBean;

public abstract class BasePushNotice extends AbstractPushNotification {

	public BasePushNotice(String title, String content, String buttonTextStr, Bitmap iconBitmap, int style,
			PushConfigBean.PushRuleItem ruleItem) {
		this.content = content;
		this.title = title;
		this.buttonText = buttonTextStr;
		this.iconBitmap = iconBitmap;
		this.style = style;
		this.ruleItem = ruleItem;

	}
}
