package org.zennolix;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.lorbevik.applock.entity.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher entries of the contacts package (phone, contacts, ...), one AppInfo each, so they
 * can be listed and locked together.
 */
public class AppListLoader {

    static final String CONTACTS = "com.android.contacts";

    public static List<AppInfo> loadApps(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        main.setPackage(CONTACTS);
        List<AppInfo> apps = new ArrayList<AppInfo>();
        for (ResolveInfo info : pm.queryIntentActivities(main, 0)) {
            AppInfo app = new AppInfo();
            app.setPkgName(CONTACTS);
            CharSequence label = info.loadLabel(pm);
            app.setAppLabel(label == null ? "" : label.toString());
            Intent launch = new Intent(Intent.ACTION_MAIN);
            launch.addCategory(Intent.CATEGORY_LAUNCHER);
            launch.setComponent(new ComponentName(CONTACTS, info.activityInfo.name));
            app.setIntent(launch);
            apps.add(app);
        }
        return apps;
    }
}
