package org.zennolix;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/** Package questions of the lock service. */
public class PackageHelper {

    /**
     * The home-screen (launcher) packages. LockerService keeps them in its lockedPackages map:
     * coming back to one of them ends the session of the app that was locked before.
     */
    public static List<String> getLockedPackages(Context context) {
        List<String> packages = new ArrayList<String>();
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> list = context.getPackageManager()
                .queryIntentActivities(home, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : list) {
            if (info.activityInfo != null && !packages.contains(info.activityInfo.packageName)) {
                packages.add(info.activityInfo.packageName);
            }
        }
        return packages;
    }

    /** Whether the user chose to lock this app. */
    public static boolean isLocked(String pkg) {
        return LockManager.getInstance().isSelected(pkg);
    }

    /** Closes the notification shade and system dialogs, so the lock shows on top. */
    public static void closeSystemDialogs(Context context) {
        try {
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
