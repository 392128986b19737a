package org.zennolix;

import android.annotation.TargetApi;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

/** System-facing helpers of the lock and keep-alive services. */
public class Callbacks {

    /** Window of usage events searched for the last app brought to the front. */
    private static final long FOREGROUND_WINDOW = 60 * 60 * 1000L;

    /** Prefix of the keep-alive service's intent actions. */
    public static String getPrefix() {
        return "com.priteren.keepalive.";
    }

    /**
     * The package of the app last moved to the front, from the usage events of the past hour
     * (needs usage access); "" when none is known.
     */
    public static String getForegroundPackage() {
        Context context = LockerSdk.getInstance().getAppContext();
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return "";
        }
        return lastForeground(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    private static String lastForeground(Context context) {
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm == null) {
            return "";
        }
        String pkg = lastMovedToForeground(usm, FOREGROUND_WINDOW);
        return pkg == null ? "" : pkg;
    }

    /**
     * The package of the last MOVE_TO_FOREGROUND usage event within the past window ms, or null
     * when there was none.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    static String lastMovedToForeground(UsageStatsManager usm, long window) {
        long now = System.currentTimeMillis();
        UsageEvents events = usm.queryEvents(now - window, now);
        String pkg = null;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                pkg = event.getPackageName();
            }
        }
        return pkg;
    }
}
