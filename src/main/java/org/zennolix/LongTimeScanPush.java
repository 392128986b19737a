/*
 * A PromptScanPush with its own rule name and action. It inherits the parent's click intent to
 * MainActivity with the rescan type and reports the PUSH_PROMT_LONG_TIME_SCAN rule.
 */
package org.zennolix;

import android.graphics.Bitmap;

import dr.security.drlibrary.config.jsonbean.PushConfigBean;
import dr.security.drlibrary.push.PushConstants;

public class LongTimeScanPush extends PromptScanPush {

	public LongTimeScanPush(String f, String p, String a, Bitmap b, int ct, PushConfigBean.PushRuleItem pri) {
		super(f, p, a, b, ct, pri);
	}

	@Override
	public String getRuleName() {
		return "PUSH_PROMT_LONG_TIME_SCAN";
	}

	@Override
	public String getActionName() {
		return PushConstants.PushActions.promptLongScanAction;
	}

}
