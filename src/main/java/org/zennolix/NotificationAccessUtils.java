/*
 * Checks and requests notification-listener access for this app. One helper opens the system
 * listener settings screen, and the other scans the secure setting that lists the enabled
 * listeners.
 */
package org.zennolix;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

public class NotificationAccessUtils {

    public static void openNotificationSettings(Activity activity) {
        try {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 is used, and any failure to launch is swallowed.
            activity.startActivityForResult(intent, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static boolean isNotificationListenerEnabled(Context context) {
        boolean result = false;
        String pkgName = context.getPackageName();
        // The setting holds flattened component names separated by colons, for example
        // a.b/a.b.Svc:c.d/c.d.Svc; any entry whose package matches this app counts as enabled.
        final String flat = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        result = true;
                        break;
                    }
                }
            }
        }

        return result;
    }

}
