package org.zennolix;

import android.content.Context;
import android.content.Intent;

/**
 * The one-tap boost shortcut: it opens the given screen with the tap action.
 */
public class ShortcutHelper {

    private static final String ACTION_TAP = "com.clean.antivirus.tap";

    public ShortcutHelper(Context context) {
    }

    public String getShortcutAction() {
        return ACTION_TAP;
    }

    public boolean hasShortcut(Context context, String name, String action) {
        return ShortcutUtils.findShortcut(context, name, action);
    }

    public void createShortcut(Context context, Class<?> target, int iconRes, String name) {
        Intent intent = new Intent(context, target);
        intent.setAction(getShortcutAction());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ShortcutUtils.createShortcut(context, intent, iconRes, name);
    }
}
