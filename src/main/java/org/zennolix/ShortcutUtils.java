package org.zennolix;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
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
}
