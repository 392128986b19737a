package org.zennolix;

import android.util.Log;

/**
 * Simple logging utility.
 */
public class DebugLog {

    /**
     * Defaults to on, so output appears until setEnabled(false) is called.
     */
    private static boolean enabled = true;

    /**
     * Enable or disable log output.
     */
    public static void setEnabled(boolean enabled) {
        DebugLog.enabled = enabled;
    }

    /** Log to LockerLogL tag. */
    public static void log(String message) {
        // Messages sent while disabled are dropped, not buffered; enabling again does not replay
        // them.
        if (enabled) {
            Log.d("LockerLogL", message);
        }
    }

    /** Log to MLockerLog tag. */
    public static void logM(String message) {
        if (enabled) {
            Log.d("MLockerLog", message);
        }
    }

    /** Log an error to LockerLog tag. */
    public static void logError(String message) {
        if (enabled) {
            Log.e("LockerLog", message);
        }
    }
}
