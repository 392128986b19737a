package org.zennolix;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.dh.smart.defender.at.App;

import java.util.ArrayList;
import java.util.List;

import todo.google.com.battery.entity.BatteryInfo;

/**
 * Battery state and the apps that drain it: the running apps that are neither system apps nor
 * this app.
 */
public class BatteryUtils {

    public interface OnScanListener {
        void onScanned(List<RunningAppInfo> list);
    }

    public interface AppLoadCallback {
        void onLoaded(List<RunningAppInfo> list);
    }

    public interface Callback {
        void onResult(List<RunningAppInfo> result);
    }

    private static final BatteryUtils instance = new BatteryUtils();

    public static BatteryUtils getInstance() {
        return instance;
    }

    public Context getContext() {
        return App.getAppContext();
    }

    /**
     * The running user apps, found on a worker thread; the listener is called on the main thread.
     */
    public static void scanBatteries(final Context context, final OnScanListener listener) {
        final Context appContext = context.getApplicationContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        CheckerManager.get("battery_scan").execute(new Runnable() {
            @Override
            public void run() {
                final List<RunningAppInfo> apps = getDrainingApps(appContext);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onScanned(apps);
                    }
                });
            }
        });
    }

    public static void loadApps(Context context, final AppLoadCallback callback) {
        scanBatteries(context, new OnScanListener() {
            @Override
            public void onScanned(List<RunningAppInfo> list) {
                callback.onLoaded(list);
            }
        });
    }

    public static void collect(Context context, final Callback callback) {
        scanBatteries(context, new OnScanListener() {
            @Override
            public void onScanned(List<RunningAppInfo> list) {
                callback.onResult(list);
            }
        });
    }

    static List<RunningAppInfo> getDrainingApps(Context context) {
        List<RunningAppInfo> apps = new ArrayList<RunningAppInfo>();
        PackageManager pm = context.getPackageManager();
        for (RunningAppInfo app : RunningAppUtil.getRunningApps(context)) {
            try {
                ApplicationInfo info = pm.getApplicationInfo(app.getPackageName(), 0);
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    apps.add(app);
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return apps;
    }

    /**
     * Stops the draining apps, then tells the callback on the main thread.
     */
    public static void clean(final Context context, final BatteryCleaner.CleanCallback callback) {
        final Context appContext = context.getApplicationContext();
        CheckerManager.get("battery_scan").execute(new Runnable() {
            @Override
            public void run() {
                List<String> packages = new ArrayList<String>();
                for (RunningAppInfo app : getDrainingApps(appContext)) {
                    packages.add(app.getPackageName());
                }
                new BatteryCleaner(appContext).clean(packages, callback);
            }
        });
    }

    /**
     * The last battery state the system broadcast.
     */
    public static BatteryInfo getBatteryStatus(Context context) {
        Intent state = context.getApplicationContext()
                .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return new BatteryInfo(state != null ? state : new Intent(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Standby time that optimizing wins: hours, then minutes.
     */
    public static List<Integer> getSaveTime(Context context) {
        return getBatteryStatus(context).getOneTapSaveStandbyHourAndMinutes();
    }

    /**
     * Standby time left: hours, then minutes.
     */
    public static List<Integer> getRemainingTime(Context context) {
        return getBatteryStatus(context).getRemainingStandbyHourAndMinutes();
    }

    public static int getPhoneTimeOn(Context context) {
        return getBatteryStatus(context).getRemainingTalkTimeInMinutes();
    }

    public static int getWifiTimeOn(Context context) {
        return getBatteryStatus(context).getRemainingWifiTimeInMinutes();
    }

    public static int getVideoTimeOn(Context context) {
        return getBatteryStatus(context).getRemainingMovieTimeInMinutes();
    }
}
