package org.zennolix;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the notification cleaner: its on/off switch (on unless the user turned it off) and
 * whether the access guide is due once the listener connects.
 */
public class SettingsStore {

    private static final String PREFS = "notify_cleaner";
    private static final String KEY_ENABLED = "notify_enabled";
    private static final String KEY_SHOW_GUIDE = "show_guide";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isNotifyEnabled(Context context) {
        return getPreferences(context).getBoolean(KEY_ENABLED, true);
    }

    public static void setNotifyEnabled(Context context, boolean enabled) {
        getPreferences(context).edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    public static boolean shouldShowGuide(Context context) {
        return getPreferences(context).getBoolean(KEY_SHOW_GUIDE, false);
    }

    public static void setShowGuide(Context context, boolean show) {
        getPreferences(context).edit().putBoolean(KEY_SHOW_GUIDE, show).apply();
    }
}
