/*
 * Receives broadcasts and forwards most of them to PushService as work items, matched either on
 * the intent action or on a push type extra. An app-config change compares the push config's
 * version with the last one stored in preferences and reschedules every push alarm only when the
 * version has grown. An app-push-config change only makes sure the config manager is initialised.
 * Notification taps copy the wrapped PUSH_INTENT_KEY intent and the push type into a bundle, a
 * delete passes the push id, and each alarm or time-check action is passed on with no extras.
 * Actions that match no branch are dropped.
 */
package com.dh.smart.defender.at.lib.p.rev;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dh.smart.defender.at.lib.p.s.PushService;

import dr.security.drlibrary.LibConstants;
import dr.security.drlibrary.push.PushConstants;

import org.dragonboy.alog.ALog;
import org.zennolix.AppConfigManager;
import org.zennolix.PrefsUtil;
import org.zennolix.PushAlarmScheduler;

public class PushReceiver extends BroadcastReceiver {
    private final String tag = "PushAlarmReceiver";
    private final String versionKey = "PUHS_VERSION_KRY";

    /**
     * Returns -1 when nothing has been stored yet, so the first config with a version of 0 or more
     * counts as newer.
     */
    private long readLastVersion(Context context) {
        return PrefsUtil.getLong(context, versionKey, -1L);
    }

    private void saveLastVersion(Context context, long version) {
        PrefsUtil.putLong(context, versionKey, version);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        ALog.d(tag, 2, "onReceive:" + tag);
        String action = intent.getAction();
        String pushType = intent.getStringExtra(PushConstants.PushExtraKeys.pushTypeKey);
        // An absent push type becomes empty, so the push-type checks below simply fail instead of
        // running on null.
        if (TextUtils.isEmpty(pushType))
            pushType = "";
        // The two config actions are tested before the push type, so an intent with one of these
        // actions is never treated as a notification event, even if it carries a push type extra.
        if (action.equalsIgnoreCase(LibConstants.ConfigAction.appConfigChange)) {
            long lastVersion = readLastVersion(context);
            long currentVersion = AppConfigManager.getConfig(context).getPushConfigBean().getVersion();
            // Example: with 3 stored and a config version of 5, this saves 5 and reschedules all
            // alarms; a second broadcast with 5 does nothing, and a lower config version is
            // ignored as well.
            if (lastVersion < currentVersion) {
                ALog.d("PushManager", 4, "push \u914d\u7f6e\u66f4\u65b0\u4e86 :" + currentVersion + " lastVersion:" + lastVersion);
                saveLastVersion(context, currentVersion);
                PushAlarmScheduler.scheduleAllAlarms(context, true);
            }
        } else if (action.equalsIgnoreCase(LibConstants.ConfigAction.appPushConfigChange)) {
            // Only initialises the config manager; no version check or rescheduling happens here.
            AppConfigManager.ensureInit(context);
        } else if (pushType.equalsIgnoreCase(PushConstants.PushActions.notificationShowAction)) {
            // The received action is forwarded unchanged; PushService tells this case apart by the
            // push type placed in the bundle, not by the action.
            Bundle bundle = new Bundle();
            // Only the wrapped intent and the push type are copied; the broadcast's other extras
            // are not passed on.
            Intent intentBody = intent.getParcelableExtra("PUSH_INTENT_KEY");
            bundle.putParcelable("PUSH_INTENT_KEY", intentBody);
            bundle.putString(PushConstants.PushExtraKeys.pushTypeKey, PushConstants.PushActions.notificationShowAction);
            PushService.startPushAction(context, action, bundle);
        } else if (pushType.equalsIgnoreCase(PushConstants.PushActions.notificationShowPersistAction)) {
            Bundle bundle = new Bundle();
            Intent intentBody = intent.getParcelableExtra("PUSH_INTENT_KEY");
            bundle.putParcelable("PUSH_INTENT_KEY", intentBody);
            bundle.putString(PushConstants.PushExtraKeys.pushTypeKey, PushConstants.PushActions.notificationShowPersistAction);
            PushService.startPushAction(context, action, bundle);
        } else if (PushConstants.PushActions.deletePush.equalsIgnoreCase(action)) {
            // Sends -1 when the broadcast carries no push id.
            int pushId = intent.getIntExtra(PushConstants.PushExtraKeys.pushIdKey, -1);
            Bundle bundle = new Bundle();
            bundle.putInt(PushConstants.PushExtraKeys.pushIdKey, pushId);
            PushService.startPushAction(context, action, bundle);
        } else if (action.equalsIgnoreCase(PushConstants.AlarmActions.lowPowerAlarm)) {
            PushService.startPushAction(context, PushConstants.AlarmActions.lowPowerAlarm, null);
        } else if (action.equalsIgnoreCase(PushConstants.AlarmActions.memoryCleanAlarm)) {
            PushService.startPushAction(context, PushConstants.AlarmActions.memoryCleanAlarm, null);
        } else if (action.equalsIgnoreCase(PushConstants.AlarmActions.junkFoundAlarm)) {
            PushService.startPushAction(context, PushConstants.AlarmActions.junkFoundAlarm, null);
        } else if (action.equalsIgnoreCase(PushConstants.AlarmActions.privateCleanAlarm)) {
            PushService.startPushAction(context, PushConstants.AlarmActions.privateCleanAlarm, null);
        } else if (action.equalsIgnoreCase(PushConstants.AlarmActions.promptScanAlarm)) {
            PushService.startPushAction(context, PushConstants.AlarmActions.promptScanAlarm, null);
        } else if (action.equalsIgnoreCase(PushConstants.AlarmActions.promptLongScanAlarm)) {
            PushService.startPushAction(context, PushConstants.AlarmActions.promptLongScanAlarm, null);
        } else if (action.equalsIgnoreCase(PushConstants.AlarmActions.cpuCoolAlarm)) {
            PushService.startPushAction(context, PushConstants.AlarmActions.cpuCoolAlarm, null);
        } else if (action.equalsIgnoreCase(PushConstants.AlarmActions.appLockerAlarm)) {
            PushService.startPushAction(context, PushConstants.AlarmActions.appLockerAlarm, null);
        } else if (action.equalsIgnoreCase(PushConstants.AlarmActions.appLockerSnooperAlarm)) {
            PushService.startPushAction(context, PushConstants.AlarmActions.appLockerSnooperAlarm, null);
        } else if (action.equalsIgnoreCase(PushConstants.PushActions.fastTimeCheck)) {
            PushService.startPushAction(context, PushConstants.PushActions.fastTimeCheck, null);
        } else if (action.equalsIgnoreCase(PushConstants.PushActions.slowTimeCheck)) {
            PushService.startPushAction(context, PushConstants.PushActions.slowTimeCheck, null);
        } else if (action.equalsIgnoreCase(PushConstants.PushActions.slowerTimeCheck)) {
            PushService.startPushAction(context, PushConstants.PushActions.slowerTimeCheck, null);
        } else if (action.equalsIgnoreCase(PushConstants.PushActions.slowestTimeCheck)) {
            PushService.startPushAction(context, PushConstants.PushActions.slowestTimeCheck, null);
        }

    }
}
