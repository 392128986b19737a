package org.dragonboy.alog;

import android.util.Log;

/**
 * Tagged log lines. The middle argument is the Android log priority ({@link Log#VERBOSE} = 2 ...
 * {@link Log#ASSERT} = 7); a value outside that range logs at the method's own level.
 */
public class ALog {

    public static void d(String tag, int priority, Object msg) {
        print(priority, Log.DEBUG, tag, msg);
    }

    public static void e(String tag, int priority, Object msg) {
        print(priority, Log.ERROR, tag, msg);
    }

    private static void print(int priority, int fallback, String tag, Object msg) {
        int level = priority >= Log.VERBOSE && priority <= Log.ASSERT ? priority : fallback;
        Log.println(level, tag, String.valueOf(msg));
    }
}
