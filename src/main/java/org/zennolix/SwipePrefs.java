package org.zennolix;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One-time hints of the swipe settings screen ("swipe_prefs"): each turn-off dialog shows once.
 */
public class SwipePrefs {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("swipe_prefs", Context.MODE_PRIVATE);
    }

    public static boolean shouldShowDefaultModeDialog(Context context) {
        return prefs(context).getBoolean("show_default_mode_dialog", true);
    }

    public static void setShowDefaultModeDialog(Context context, boolean show) {
        prefs(context).edit().putBoolean("show_default_mode_dialog", show).apply();
    }

    public static boolean shouldShowAlternativeModeDialog(Context context) {
        return prefs(context).getBoolean("show_alternative_mode_dialog", true);
    }

    public static void setShowAlternativeModeDialog(Context context, boolean show) {
        prefs(context).edit().putBoolean("show_alternative_mode_dialog", show).apply();
    }
}
