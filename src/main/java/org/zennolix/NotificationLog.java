/*
 * Writes debug log lines under a fixed tag prefix unless the static switch is turned off.
 */
package org.zennolix;

import android.util.Log;

public class NotificationLog {
    public static boolean enabled = true;
    public static void log(String tag, Object object) {
        if (!enabled)
            return;
        Log.d("notification_aggregate " + tag, String.valueOf(object));
    }

}
