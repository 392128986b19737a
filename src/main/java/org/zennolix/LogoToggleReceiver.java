package org.zennolix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Target of AlarmScheduler.scheduleLogo: on each alarm the launcher-icon state is applied again.
 */
public class LogoToggleReceiver extends BroadcastReceiver {

    static final String ACTION_OPEN_CLOSE_LOGO = "com.dh.smart.defender.INTNT_TYPE_OPEN_CLOSE_LOGO";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ACTION_OPEN_CLOSE_LOGO.equals(intent.getAction())) {
            AppUtils.hideIconIfAllowed(context);
        }
    }
}
