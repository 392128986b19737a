package org.zennolix;

import android.content.Context;
import android.content.Intent;

/** Leaves a lock screen for the launcher, so the locked app stays behind it. */
public class LockerNavigator {

    public static void goHome(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(home);
    }
}
