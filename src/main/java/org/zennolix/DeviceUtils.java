package org.zennolix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import org.nt.notifylib.activity.NewNoticesSdkCleanAvtivity;
import org.nt.notifylib.activity.NoticesSdkGuideAvtivity;

/**
 * Entry points of the notification cleaner for the rest of the app (home card, drawer, result
 * cards, pop-ups). Callers name the same few steps in several ways: asking whether access is
 * granted, asking for it, and opening the cleaner with the opener's source code.
 */
public class DeviceUtils {

    /** Receives the cleaner's analytics events; none is set, so they are dropped. */
    public interface EventReporter {
        void send(String event, String label, Long value);
    }

    public static EventReporter eventReporter;

    /** Notification listeners exist from API 18. */
    public static boolean isNotificationSupported(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isNotificationAccessGranted(Context context) {
        return NotificationAccessHelper.isNotificationAccessEnabled(context);
    }

    /** Access granted and the cleaner switched on. */
    public static boolean isNotificationEnabled(Context context) {
        return isNotificationAccessGranted(context) && SettingsStore.isNotifyEnabled(context);
    }

    /** Opens the system's notification-access list; the guide follows once access is on. */
    public static void openNotificationSettings(Activity activity) {
        NotificationAccessHelper.requestNotificationAccess(activity);
    }

    /**
     * Opens the cleaner: its list when access and the switch are on, else the access guide. The
     * page named by resultClassName (when it exists) opens after cleaning, with the source code.
     */
    public static boolean startProcess(Context context, int source, String resultClassName) {
        if (!isNotificationSupported(context)) {
            return false;
        }
        try {
            LockerSdk.getInstance().mainActivityClass = Class.forName(resultClassName);
        } catch (Exception e) {
            // keep the page LockerSdk.initLocker named
        }
        Class<?> page = isNotificationEnabled(context)
                ? NewNoticesSdkCleanAvtivity.class : NoticesSdkGuideAvtivity.class;
        Intent intent = new Intent(context, page);
        intent.putExtra(IntentKeys.extraKey, source);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /** The source code an intent of the cleaner carries; 0 when none. */
    public static int getIntentCode(Intent intent) {
        return intent == null ? 0 : intent.getIntExtra(IntentKeys.extraKey, 0);
    }
}
