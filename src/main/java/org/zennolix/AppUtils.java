package org.zennolix;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.dh.smart.defender.at.App;
import com.lorbevik.applock.mgr.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * App-wide helpers: byte sizes for display, installed apps and their permissions, usage access,
 * assets, sharing, and the timing rules of a few prompts.
 */
public class AppUtils {

    private static final String TAG = "AppUtils";
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};
    /** The app-lock tip on the home screen shows at most once a day. */
    private static final long APP_LOCK_TIP_INTERVAL = 24 * 60 * 60 * 1000L;
    private static final String FAST_CHARGER_LAST_SHOW = "FAST_CHARGER_DIALOG_LAST_SHOW_TIME";
    private static final String SHOW_STEP = "SHOW_STEP";
    static final String FILE_PROVIDER = "com.dh.smart.defender.fileprovider";

    // ---- sizes: 1024-based, one decimal, the unit apart ----

    private static int unitIndex(double size) {
        int i = 0;
        while (size >= 1024 && i < UNITS.length - 1) {
            size /= 1024;
            i++;
        }
        return i;
    }

    /** The number part of a byte size, e.g. "12.3" for 12.3 MB. */
    public static String formatSizeText(long size) {
        double value = Math.max(size, 0);
        int i = unitIndex(value);
        return String.format(Locale.US, "%.1f", value / Math.pow(1024, i));
    }

    /** The unit that goes with {@link #formatSizeText}, e.g. "MB". */
    public static String getUnitSuffix(long size) {
        return UNITS[unitIndex(Math.max(size, 0))];
    }

    public static String formatSizeWithUnit(long size) {
        return formatSizeText(size) + getUnitSuffix(size);
    }

    // ---- language, assets, status bar ----

    /** The language chosen in the settings, or the device's when it is left on "AUTO". */
    public static String getLanguage(Context context) {
        String language = AppSettings.getInstance().getLanguage(context);
        if (TextUtils.isEmpty(language) || "AUTO".equalsIgnoreCase(language)) {
            return Locale.getDefault().getLanguage();
        }
        return language;
    }

    /** The whole text of an asset, or null when it can't be read. */
    public static String readAssetText(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            return FileUtil.readText(context.getAssets().open(name));
        } catch (Exception e) {
            Log.w(TAG, "asset " + name + ": " + e);
            return null;
        }
    }

    public static boolean copyAssetToFile(Context context, String asset, String targetPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(asset);
            File target = new File(targetPath);
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            Log.w(TAG, "copy " + asset + ": " + e);
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    // ---- installed apps ----

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
            return null;
        }
    }

    /** Shows the app's icon, or the system's default app icon when the package is gone. */
    public static void loadAppIcon(Context context, String packageName, PackageManager pm, ImageView view) {
        if (view == null) {
            return;
        }
        Drawable icon = null;
        try {
            icon = pm.getApplicationIcon(packageName);
        } catch (Exception ignored) {
        }
        view.setImageDrawable(icon != null ? icon : pm.getDefaultActivityIcon());
    }

    /** The apps the user installed (system apps left out), this app included. */
    public static List<ApplicationInfo> getInstalledApps(Context context) {
        List<ApplicationInfo> result = new ArrayList<ApplicationInfo>();
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                result.add(info);
            }
        }
        return result;
    }

    /** {@link #getInstalledApps} ordered by their labels. */
    public static List<ApplicationInfo> getAppsSortedByName(Context context) {
        final PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> apps = getInstalledApps(context);
        Collections.sort(apps, new Comparator<ApplicationInfo>() {
            @Override
            public int compare(ApplicationInfo a, ApplicationInfo b) {
                return String.valueOf(a.loadLabel(pm)).compareToIgnoreCase(String.valueOf(b.loadLabel(pm)));
            }
        });
        return apps;
    }

    /** The permissions a package asks for in its manifest; empty when none or unknown. */
    public static List<String> getRequestedPermissions(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                return new ArrayList<String>(Arrays.asList(info.requestedPermissions));
            }
        } catch (Exception ignored) {
        }
        return new ArrayList<String>();
    }

    // ---- usage access ----

    /** Whether this device has a usage-access screen at all. */
    public static boolean canQueryUsage(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /** Whether the user granted this app usage access. */
    public static boolean hasUsageStats(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        try {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                    context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Whether usage access is in place where the device offers it (true on a device without a
     * usage-access screen, since there is nothing to ask for).
     */
    public static boolean needsUsageAccess(Context context) {
        return !canQueryUsage(context) || hasUsageStats(context);
    }

    /**
     * Opens the usage-access screen for a result with requestCode, shows the guide text (if any)
     * and starts the caller's poll, which checks for the grant while the user is away.
     */
    public static void requestUsageAccess(Activity activity, String guide, Handler handler,
                                          Runnable poll, int requestCode) {
        try {
            activity.startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), requestCode);
        } catch (Exception e) {
            Log.w(TAG, "no usage access screen: " + e);
            return;
        }
        if (!TextUtils.isEmpty(guide)) {
            Toast.makeText(activity, guide, Toast.LENGTH_LONG).show();
        }
        if (handler != null && poll != null) {
            handler.removeCallbacks(poll);
            handler.postDelayed(poll, 500);
        }
    }

    public static void showOverlayView(Context context) {
        PermissionUtils.showOverlayView(context);
    }

    // ---- sharing ----

    /**
     * Shares text with the image attached (when the file exists) through the system chooser,
     * titled chooserTitle.
     */
    public static void shareImage(Context context, File image, String text, String title,
                                  String subject, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (image != null && image.exists()) {
            try {
                Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER, image);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
                Log.w(TAG, "share image: " + e);
            }
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        Intent chooser = Intent.createChooser(intent, chooserTitle);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    // ---- timing rules ----

    /** True when more than interval ms have passed since last (a time in ms). */
    public static boolean isExpired(long interval, long last) {
        return System.currentTimeMillis() - last > interval;
    }

    /** The home tip that suggests the app lock: only while the lock is off, once a day. */
    public static boolean shouldShowAppLockTip(Context context) {
        return !PreferenceManager.getInstance().isLockOpen()
                && isExpired(APP_LOCK_TIP_INTERVAL, AppSettings.getInstance().getApplockTipDialogLastShowTime());
    }

    /** The notification-cleaner card needs the notification listener API (Android 4.3+). */
    public static boolean shouldShowCardCleaner(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /** The fast-charger dialog shows again once its interval has passed since it was last closed. */
    public static boolean isFastChargeGuideOpen(Context context) {
        AppSettings settings = AppSettings.getInstance();
        return isExpired(settings.getFastChargerDialogShowIntervalTime(),
                settings.getLong(FAST_CHARGER_LAST_SHOW, 0L));
    }

    /** Records that the fast-charger dialog was closed now. */
    public static void updateCheckTime() {
        AppSettings.getInstance().setFastChargerDialogLastShowTime(System.currentTimeMillis());
    }

    /** Where the result page puts the app-lock card: {@link AppSettings.ModeFlags} OFF (top) or ON. */
    public static int getShowStep() {
        return AppSettings.getInstance().getInt(SHOW_STEP);
    }

    // ---- launcher icon ----

    /**
     * The version code of an announced update, as text, or "" when the installed app is current.
     */
    public static String isUpdateDue() {
        UpdateChecker checker = UpdateChecker.getInstance(App.getAppContext());
        return checker.hasUpdate() ? String.valueOf(checker.getNewVersion()) : "";
    }

    /**
     * Launcher-icon state. The launcher entry is never hidden here (an app that hides its own icon
     * can't be found or removed by its user, and Android 10+ shows it anyway); the call only
     * records when the state was last applied.
     */
    public static void applyIconState(Context context, boolean hide) {
        AppSettings.getInstance().setAppIconHideOrShowTimeNow();
        Log.d(TAG, "icon state applied, hide requested: " + hide + " (launcher entry kept)");
    }

    public static void applyIconState(Context context, String state) {
        applyIconState(context, false);
    }

    /** See {@link #applyIconState(Context, boolean)}: the launcher entry stays. */
    public static void hideIconIfAllowed(Context context) {
        applyIconState(context, false);
    }
}
