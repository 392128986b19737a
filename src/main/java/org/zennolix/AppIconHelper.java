package org.zennolix;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.dh.smart.defender.R;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * This app's identity for servers and shortcuts (version, channel, install time) and icon or
 * install checks of other packages.
 */
public class AppIconHelper {

    private static AppIconHelper instance;
    private final Context context;

    private AppIconHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AppIconHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AppIconHelper(context);
        }
        return instance;
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    /** The installed version code, 0 when unknown. */
    public int getVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The distribution channel from the manifest meta-data "channel", else "default". */
    public String getChannel() {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("channel") != null) {
                return String.valueOf(info.metaData.get("channel"));
            }
        } catch (Exception ignored) {
        }
        return "default";
    }

    /** The label of the home-screen shortcut: the app's name. */
    public String getShortcutName() {
        return context.getString(R.string.app_name);
    }

    /** When this app was first installed, in seconds since 1970 (0 when unknown). */
    public static long getInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime / 1000L;
        } catch (Exception e) {
            return 0L;
        }
    }

    /** The package that installed this app (the store), or "" for a side-loaded install. */
    public static String getInstallInfo(Context context) {
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return installer == null ? "" : installer;
        } catch (Exception e) {
            return "";
        }
    }

    /** What the cloud scan tells the server about the client. */
    public static Map<String, Object> getClientInfo(Context context) {
        AppIconHelper helper = getInstance(context);
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("pkg", helper.getPackageName());
        info.put("ver", helper.getVersion());
        info.put("channel", helper.getChannel());
        info.put("lang", Locale.getDefault().getLanguage());
        info.put("country", Locale.getDefault().getCountry());
        info.put("os", Build.VERSION.SDK_INT);
        return info;
    }

    public static Drawable getIcon(Context context, String packageName) {
        return PackageUtil.getIcon(context, packageName);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return PackageUtil.isInstalled(context, packageName);
    }

}
