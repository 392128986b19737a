package org.zennolix;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

/**
 * Knows the newest version code of the app that the app config from the config server announces
 * (new_version), compares it with the installed one, and keeps ("update" prefs) when the update
 * dialog was last shown and which version the user put off.
 */
public class UpdateChecker {

    /** The update dialog shows at most once a day. */
    private static final long SHOW_INTERVAL = 24 * 60 * 60 * 1000L;

    private static UpdateChecker instance;

    private final Context context;
    private final SharedPreferences prefs;

    private UpdateChecker(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("update", Context.MODE_PRIVATE);
    }

    public static synchronized UpdateChecker getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateChecker(context);
        }
        return instance;
    }

    public long getNewVersion() {
        return AppConfigManager.getConfig(context).new_version;
    }

    public boolean hasUpdate() {
        return getNewVersion() > getInstalledVersion();
    }

    public boolean hasNewVersion() {
        return hasUpdate();
    }

    public boolean isDueToShow() {
        return System.currentTimeMillis() - prefs.getLong("last_show", 0L) > SHOW_INTERVAL;
    }

    public boolean isNotDismissed() {
        return prefs.getLong("dismissed_version", 0L) != getNewVersion();
    }

    void markShown() {
        prefs.edit().putLong("last_show", System.currentTimeMillis()).apply();
    }

    void dismissVersion() {
        prefs.edit().putLong("dismissed_version", getNewVersion()).apply();
    }

    private long getInstalledVersion() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0L;
        }
    }
}
