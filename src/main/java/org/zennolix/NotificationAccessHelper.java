/*
 * Opens the system notification-listener settings with a hint screen on top, and checks whether
 * any listener of this package is enabled there.
 */
package org.zennolix;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import org.nt.notifylib.activity.DialogTipsActivity;

public class NotificationAccessHelper {
    public static void requestNotificationAccess(Activity context) {
        // Set before settings open; onListenerConnected in NotificationMonitor reads it once
        // access is granted, shows the guide and clears it.
        SettingsStore.setShowGuide(context, true);
        try {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivityForResult(intent, 0);
            // The hint over the settings list names this app, the entry to switch on.
            context.startActivity(new Intent(context, DialogTipsActivity.class));
        } catch (Exception e) {
            // If the settings screen can't be started, the error is printed and swallowed, and the
            // guide flag stays set.
            e.printStackTrace();
        }
    }
    public static boolean isNotificationAccessEnabled(Context context) {
        String pkgName = context.getPackageName();
        // The setting holds colon-separated flattened component names; a null or empty value means
        // no listener is enabled.
        final String flat = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                // Entries that don't parse give null and are skipped; any service class of this
                // package counts as a match.
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
