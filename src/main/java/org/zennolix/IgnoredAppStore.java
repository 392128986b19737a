package org.zennolix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The apps whose notifications the cleaner gathers: every app with a launcher icon, other than
 * this one, that the user did not take out in the cleaner's settings.
 */
public class IgnoredAppStore {

    private static final String KEY_EXCLUDED = "excluded_apps";
    private static IgnoredAppStore instance;

    public static synchronized IgnoredAppStore getInstance() {
        if (instance == null) {
            instance = new IgnoredAppStore();
        }
        return instance;
    }

    /** Launchable packages, sorted, without this app. */
    public List<String> getLaunchableApps(Context context) {
        Intent main = new Intent(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(main, 0);
        List<String> apps = new ArrayList<String>();
        for (ResolveInfo info : infos) {
            String pkg = info.activityInfo.packageName;
            if (!pkg.equals(context.getPackageName()) && !apps.contains(pkg)) {
                apps.add(pkg);
            }
        }
        java.util.Collections.sort(apps);
        return apps;
    }

    public ArrayList<String> getAppList(Context context) {
        Set<String> excluded = getExcluded(context);
        ArrayList<String> apps = new ArrayList<String>();
        for (String pkg : getLaunchableApps(context)) {
            if (!excluded.contains(pkg)) {
                apps.add(pkg);
            }
        }
        return apps;
    }

    public void setCleaned(Context context, String pkg, boolean cleaned) {
        Set<String> excluded = new HashSet<String>(getExcluded(context));
        if (cleaned) {
            excluded.remove(pkg);
        } else {
            excluded.add(pkg);
        }
        SettingsStore.getPreferences(context).edit().putStringSet(KEY_EXCLUDED, excluded).apply();
    }

    private Set<String> getExcluded(Context context) {
        SharedPreferences prefs = SettingsStore.getPreferences(context);
        return prefs.getStringSet(KEY_EXCLUDED, new HashSet<String>());
    }
}
