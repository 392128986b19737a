package org.zennolix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.ixvidex.security.constant.Constant;
import com.dh.smart.defender.at.act.CpuCoolActivity;

import dr.security.drlibrary.config.jsonbean.PushConfigBean;
import dr.security.drlibrary.push.PushConstants;

/**
 * Push for CPU cooling. A click opens CpuCoolActivity, tagged as coming from a push. CpuCoolCheck
 * puts the temperature and its unit in highlightText.
 */
public class CpuCoolPush extends AbstractPushNotification {

	public CpuCoolPush(String format, String p, String a, Bitmap b, int tag, PushConfigBean.PushRuleItem pItem) {
		super(format, p, a, b, tag, pItem);
	}

	@Override
	public Intent createClickIntent(Context context) {
		Intent intent = new Intent(context, CpuCoolActivity.class);
		intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.frompush);

		return intent;
	}

	@Override
	public String getRuleName() {
		// Same string that CpuCoolCheck returns as its channel.
		return "PUSH_CPU_COOL";
	}

	@Override
	public String getActionName() {
		return PushConstants.PushActions.cpuCoolAction;
	}

}
