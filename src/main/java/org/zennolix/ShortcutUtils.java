package org.zennolix;

import android.app.ActivityManager;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

/**
 * Home-screen shortcuts: asks the launcher to pin one (ShortcutManager from Android 8, the
 * INSTALL_SHORTCUT broadcast before), and looks whether one with a given label is there.
 */
public class ShortcutUtils {

    /** Content providers of the launchers that keep their shortcuts in a "favorites" table. */
    private static final String[] LAUNCHER_AUTHORITIES = {
            "com.android.launcher3.settings",
            "com.android.launcher2.settings",
            "com.android.launcher.settings"
    };

    public static boolean hasShortcut(Context context, String name) {
        return findShortcut(context, name, null);
    }

    /**
     * Requests the shortcut; the launcher may ask the user first.
     */
    public static void createShortcut(Context context, Intent intent, int iconRes, String name) {
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, "shortcut_" + name)
                .setShortLabel(name)
                .setIcon(IconCompat.createWithResource(context, iconRes))
                .setIntent(intent)
                .build();
        ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }

    /**
     * True if a pinned shortcut has this label and, when action is not null, this intent action.
     */
    static boolean findShortcut(Context context, String name, String action) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            if (manager == null) {
                return false;
            }
            for (ShortcutInfo info : manager.getPinnedShortcuts()) {
                if (name.equals(String.valueOf(info.getShortLabel()))
                        && (action == null || (info.getIntent() != null && action.equals(info.getIntent().getAction())))) {
                    return true;
                }
            }
            return false;
        }
        for (String authority : LAUNCHER_AUTHORITIES) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(Uri.parse("content://" + authority + "/favorites?notify=true"),
                        new String[]{"title", "intent"}, "title=?", new String[]{name}, null);
                while (cursor != null && cursor.moveToNext()) {
                    String intent = cursor.getString(1);
                    if (action == null || (intent != null && intent.contains("action=" + action + ";"))) {
                        return true;
                    }
                }
            } catch (Exception e) {
                // This launcher is not there or does not let us read it.
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return false;
    }

    // ---- used by the keep-alive service (ProcessKeeper) ----

    /** Window of usage events searched for the app last brought to the front. */
    private static final long FOREGROUND_WINDOW = 60 * 1000L;

    /**
     * The package last moved to the front: from the usage events of the past minute when
     * usageStatsManager is given (API 21+, needs usage access), else from the top task. Null when
     * none is known, e.g. no switch within the window.
     */
    public static String getForegroundPkg(ActivityManager activityManager, Object usageStatsManager) {
        try {
            if (usageStatsManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                return Callbacks.lastMovedToForeground((UsageStatsManager) usageStatsManager, FOREGROUND_WINDOW);
            }
            if (activityManager != null) {
                java.util.List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
                if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
                    return tasks.get(0).topActivity.getPackageName();
                }
            }
        } catch (Exception e) {
            // No usage access or no task list: nothing known.
        }
        return null;
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }

    public static IntentFilter addActions(IntentFilter filter, String... actions) {
        for (String action : actions) {
            filter.addAction(action);
        }
        return filter;
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        try {
            context.registerReceiver(receiver, filter);
        } catch (Exception e) {
            // Already registered or the context is gone.
        }
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            // Not registered.
        }
    }
}
