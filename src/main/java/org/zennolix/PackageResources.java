package org.zennolix;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/** Icon and label of an installed package, looked up through the locker's app context. */
public class PackageResources {

    /** Throws PackageManager.NameNotFoundException (unchecked here) for a package not installed. */
    public static Drawable getAppIcon(String pkg) {
        PackageManager pm = LockerSdk.getInstance().getAppContext().getPackageManager();
        return info(pm, pkg).loadIcon(pm);
    }

    public static String getAppLabel(String pkg) {
        PackageManager pm = LockerSdk.getInstance().getAppContext().getPackageManager();
        return info(pm, pkg).loadLabel(pm).toString();
    }

    private static ApplicationInfo info(PackageManager pm, String pkg) {
        try {
            return pm.getApplicationInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException("not installed: " + pkg, e);
        }
    }
}
