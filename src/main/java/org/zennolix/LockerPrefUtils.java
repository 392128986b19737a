/*
 * Reads and writes long values in a SharedPreferences file of their own, separate from the one
 * PrefUtils uses. getLong falls back to -1 when a key is absent.
 */
package org.zennolix;

import android.content.Context;
import android.content.SharedPreferences;

public class LockerPrefUtils {

    public static String PREF_NAME = "locker_lib_pref_utils";

    public static long getLong(Context context, String key) {
        // A default of -1 lets callers tell a missing key apart from a stored non-negative value.
        return getLongOrDefault(context, key, (long) -1);
    }

    public static boolean putLong(Context context, String key, long value) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        // commit writes synchronously and returns whether it succeeded, so the calling thread
        // waits for the disk write.
        return editor.commit();
    }

    public static long getLongOrDefault(Context context, String key,
            long defaultVal) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        return preferences.getLong(key, defaultVal);
    }
}
