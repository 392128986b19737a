/*
 * Stores booleans and longs in the "pref_utils" SharedPreferences file, separate from the one
 * LockerPrefUtils uses. Each call opens the preferences by name and writes with commit.
 */
package org.zennolix;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtils {

    public static String PREF_NAME = "pref_utils";

    /**
     * @param value   要保存的值
     */
    public static boolean putLong(Context context, String key, long value) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        // commit blocks until the value is written and returns false on failure, so callers can
        // check the result.
        return editor.commit();
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        // Same synchronous commit as putLong, with the same boolean result.
        return editor.commit();
    }

    /**
     * 获取布尔值,如果不存在则 返回defaultValue
     */
    public static boolean getBoolean(Context context, String key,
                                      boolean defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        // Values are read from the same file that putBoolean writes, so a key saved there comes
        // back here.
        return preferences.getBoolean(key, defaultValue);
    }
}
