/*
 * Runs push and alarm work off the caller's thread, one intent at a time, as an IntentService
 * does. startPushAction packs the action and an optional bundle, stored under the pushBunder key,
 * into a service intent. onHandleIntent unpacks them, first handling a notification tap by its
 * push type and then dispatching on the action, mostly to PushManager. A tap reports a click,
 * records the start source, and normally opens the wrapped intent as an activity and then calls
 * collapseStatusBar to close the notification shade.
 */
package com.dh.smart.defender.at.lib.p.s;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import dr.security.drlibrary.push.PushConstants;

import java.lang.reflect.Method;

import org.zennolix.AppActiveEvents;
import org.zennolix.CacheCleaner;
import org.zennolix.PushEvents;
import org.zennolix.PushManager;
import org.zennolix.SpanUtil;

public class PushService extends IntentService {
    public PushService() {
        super("PushService");
    }

    public PushService(String name) {
        super(name);
    }

    /**
     * A null bundle adds no extras, so onHandleIntent then sees an empty push type and dispatches
     * on the action alone.
     */
    public static void startPushAction(Context context, String action, Bundle bundle) {
        Intent intent = new Intent(context, PushService.class);
        if (bundle != null)
            intent.putExtra("pushBunder", bundle);
        intent.setAction(action);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        Bundle bundle = intent.getBundleExtra("pushBunder");
        String pushType = "";
        if (bundle != null)
            pushType = bundle.getString(PushConstants.PushExtraKeys.pushTypeKey);
        // A missing bundle and a missing push type both end up as an empty string, so the two
        // push-type checks below fail without null errors.
        if (TextUtils.isEmpty(pushType))
            pushType = "";
        // This block is not chained to the ones below, so after a plain tap is handled, control
        // still falls through to the action checks, which test the action that came with it.
        if (pushType.equalsIgnoreCase(PushConstants.PushActions.notificationShowAction)) {
            Intent realIntent = bundle.getParcelable("PUSH_INTENT_KEY");
            // A tap without a wrapped intent stops all further handling here, including the action
            // checks below.
            if (realIntent == null) return;
            int pushId = realIntent.getIntExtra(PushConstants.PushExtraKeys.pushIdKey, -1);
            PushEvents.reportPushClick(SpanUtil.asString(pushId));
            AppActiveEvents.reportStartFrom(1);
            // The plain notification is dismissed before its target opens; the persistent variant
            // below leaves its notification in place.
            PushManager.getInstance(this).dismissNotify(pushId);
            startActivity(realIntent);
            collapseStatusBar(this);

        }
        if (pushType.equalsIgnoreCase(PushConstants.PushActions.notificationShowPersistAction)) {
            Intent realIntent = bundle.getParcelable("PUSH_INTENT_KEY");
            if (realIntent == null) return;
            int pushId = realIntent.getIntExtra(PushConstants.PushExtraKeys.pushIdKey, -1);
            PushEvents.reportPushClick(SpanUtil.asString(pushId));
            AppActiveEvents.reportStartFrom(1);
            // For push id 1005 the cache is cleaned and the wrapped intent is started as a
            // service, not as an activity; the finally block starts it even if clean throws.
            if (pushId == 1005) {
                try {
                    CacheCleaner.getInstance(this).clean();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (realIntent != null) {
                        startService(realIntent);
                    }

                }

            } else {
                startActivity(realIntent);
                collapseStatusBar(this);
            }
        } else if (PushConstants.PushActions.deletePush.equalsIgnoreCase(action)) {
            // A delete without a bundle does nothing; with a bundle but no id, -1 is passed to
            // dismissNotify.
            if (bundle != null) {
                int pushId = bundle.getInt(PushConstants.PushExtraKeys.pushIdKey, -1);
                PushManager.getInstance(this).dismissNotify(pushId);
            }
        } else if (action.equals(PushConstants.PushActions.fastTimeCheck)) {
            PushManager.getInstance(this).handleFastTimeCheck();
        } else if (action.equals(PushConstants.PushActions.slowTimeCheck)) {
            PushManager.getInstance(this).handleSlowTimeCheck();
        } else if (action.equals(PushConstants.PushActions.slowerTimeCheck)) {
            PushManager.getInstance(this).handleSlowerTimeCheck();
        } else if (action.equals(PushConstants.PushActions.slowestTimeCheck)) {
            PushManager.getInstance(this).handleAction(action);
        } else if (action.equalsIgnoreCase(PushConstants.AlarmActions.lowPowerAlarm)) {
            PushManager.getInstance(this).handleAction(action);
        } else if (action.equalsIgnoreCase(PushConstants.AlarmActions.memoryCleanAlarm)) {
            PushManager.getInstance(this).handleAction(action);
        } else if (action.equalsIgnoreCase(PushConstants.AlarmActions.junkFoundAlarm)) {
            PushManager.getInstance(this).handleAction(action);
        } else if (action.equalsIgnoreCase(PushConstants.AlarmActions.privateCleanAlarm)) {
            PushManager.getInstance(this).handleAction(action);
        } else if (action.equalsIgnoreCase(PushConstants.AlarmActions.promptScanAlarm)) {
            PushManager.getInstance(this).handleAction(action);
        } else if (action.equalsIgnoreCase(PushConstants.AlarmActions.promptLongScanAlarm)) {
            PushManager.getInstance(this).handleAction(action);
        } else if (action.equalsIgnoreCase(PushConstants.AlarmActions.cpuCoolAlarm)) {
            PushManager.getInstance(this).handleAction(action);
        } else if (action.equalsIgnoreCase(PushConstants.AlarmActions.appLockerAlarm)) {
            PushManager.getInstance(this).handleAction(action);
        } else if (action.equalsIgnoreCase(PushConstants.AlarmActions.appLockerSnooperAlarm)) {
            PushManager.getInstance(this).handleAction(action);
        }

    }

    // Collapses the notification shade through the hidden status bar service via reflection.
    public static void collapseStatusBar(Context context) {
        try {
            Object statusBarService = context.getSystemService("statusbar");
            Method method = null;
            // Jelly Bean and older expose collapse; newer releases expose collapsePanels.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                method = statusBarService.getClass().getMethod("collapse");
            } else {
                method = statusBarService.getClass().getMethod("collapsePanels");
            }
            method.invoke(statusBarService);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only delegates; IntentService queues the intent for onHandleIntent.
        return super.onStartCommand(intent, flags, startId);
    }
}
