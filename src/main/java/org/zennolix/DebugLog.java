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

    /** Log at debug level to LockerLog tag. */
    public static void debug(String message) {
        if (enabled) {
            Log.d("LockerLog", message);
        }
    }

    /** Log at info level to LockerLog tag. */
    public static void info(String message) {
        if (enabled) {
            Log.i("LockerLog", message);
        }
    }

    /** Log a warning to LockerLog tag. */
    public static void warn(String message) {
        if (enabled) {
            Log.w("LockerLog", message);
        }
    }

    /** Log an error to LockerLog tag. */
    public static void logError(String message) {
        if (enabled) {
            Log.e("LockerLog", message);
        }
    }
}
