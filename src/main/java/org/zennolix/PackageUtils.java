package org.zennolix;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

/** Installed-package checks and launching, for promoted apps and the white list. */
public class PackageUtils {

    public static boolean isInstalled(Context context, String packageName) {
        return PackageUtil.isInstalled(context, packageName);
    }

    /** The installed version code, or 0 when the package is not installed. */
    public static int getVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Opens the app's launcher screen; false when it has none. */
    public static boolean launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
