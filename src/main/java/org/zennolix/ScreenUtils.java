package org.zennolix;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.TypedValue;

import com.dh.smart.defender.at.App;

import java.io.File;

/**
 * Helpers of the app locker: screen and status-bar sizes, app names and icons, usage access
 * (which the lock needs to see the foreground app), files of the snooper album, sharing.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int getStatusBarHeight(Context context) {
        return AppUtils.getStatusBarHeight(context);
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }

    // ---- apps ----

    /** The app's label, or the package name when it is not installed. */
    public static String getAppName(Context context, String packageName) {
        try {
            return String.valueOf(context.getPackageManager().getApplicationLabel(
                    context.getPackageManager().getApplicationInfo(packageName, 0)));
        } catch (Exception e) {
            return packageName;
        }
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        return AppUtils.getAppIcon(context, packageName);
    }

    public static Bitmap toBitmap(Drawable drawable) {
        return BitmapUtils.drawableToBitmap(drawable);
    }

    /** The code a locked app's type is reported under; "0" when the type is unknown. */
    public static String getAppTypeCode(String appType) {
        return TextUtils.isEmpty(appType) ? "0" : appType;
    }

    /** Frees the memory of a package's background processes. */
    public static void startClean(String packageName) {
        try {
            android.app.ActivityManager am = (android.app.ActivityManager)
                    App.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
            am.killBackgroundProcesses(packageName);
        } catch (Exception ignored) {
        }
    }

    // ---- usage access: the lock can only see the foreground app with it (Android 5+) ----

    /** Whether this Android version needs usage access for the lock. */
    public static boolean needsUsageAccess(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Whether the usage-access guide applies: the access is needed and the device has its screen. */
    public static boolean needsUsageGuide(Context context) {
        return needsUsageAccess(context) && AppUtils.canQueryUsage(context);
    }

    public static boolean hasUsageAccess(Context context) {
        return AppUtils.hasUsageStats(context);
    }

    /** The lock works when usage access is in place or not needed. */
    public static boolean isLockAvailable(Context context) {
        return !needsUsageAccess(context) || hasUsageAccess(context);
    }

    /** The message locker reads notifications, so it needs notification access. */
    public static boolean canStartMsgLocker(Context context) {
        return NotificationAccessHelper.isNotificationAccessEnabled(context);
    }

    /** Shows the guide over the usage-access screen that was just opened. */
    public static void dismissLockScreen(Context context) {
        PermissionUtils.showOverlayView(context);
    }

    /** The package last moved to the foreground in the past minute, or "" when unknown. */
    public static String getRunningPackage(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !hasUsageAccess(context)) {
            return "";
        }
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm == null) {
            return "";
        }
        String last = Callbacks.lastMovedToForeground(usm, 60 * 1000L);
        return last == null ? "" : last;
    }

    // ---- files and sharing ----

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).delete();
    }

    public static void share(Context context, String path, String text, String title,
                             String subject, String chooserTitle) {
        AppUtils.shareImage(context, TextUtils.isEmpty(path) ? null : new File(path), text, title,
                subject, chooserTitle);
    }

    public static void openStorePage(Context context, String packageName) {
        MarketUtils.openMarket(context, packageName);
    }
}
