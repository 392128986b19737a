package com.dh.smart.defender.at;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.act.MainActivity;
import com.dh.smart.defender.at.locker.act.AppLockerActivity;
import com.lorbevik.applock.Iterface.ILockerCallBack;
import com.lorbevik.applock.entity.AppInfo;
import com.lorvirio.AlarmReceiver;

import dr.security.drlibrary.LibConstants;

import org.zennolix.Analytics;
import org.zennolix.AppManager;
import org.zennolix.AppStatistics;
import org.zennolix.EventTracker;
import org.zennolix.LockerSdk;
import org.zennolix.StatsManager;

/**
 * The application: holds the process-wide context and starts the program's parts.
 */
public class App extends Application {

    private static App instance;

    /** Activities between onStart and onStop. */
    private int startedActivities = 0;
    /**
     * True from the moment no activity is started until one resumes again, so an activity's own
     * onStart still sees that the app comes back from the background.
     */
    private boolean inBackground = true;

    public static App getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public boolean isInBackground() {
        return inBackground;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The statistics backend of the analytics events (sent to the metrics API).
        AppStatistics statistics = new AppStatistics(this);
        StatsManager.getInstance().init(this, statistics);
        EventTracker.getInstance().init(this, statistics);
        // The app's managers: the share image, the launcher list and the scan engine (ScanManager).
        AppManager.init(this);
        AppManager.getInstance().start();
        // The hourly wake-up that the metrics API counts; an alarm already set is kept.
        AlarmReceiver.scheduleAlarm(this, getPackageName() + ".ACTION_TRACK_ALARM", AlarmManager.INTERVAL_HOUR);
        // The app locker: its managers, its services and the config it fetches. The locker draws
        // its versionCode argument as the app's icon. After an unlock the lock screen returns to
        // the locker's own screen.
        LockerSdk.getInstance().initLocker(this, getPackageName(), R.mipmap.ic_launcher, null,
                R.mipmap.ic_launcher, "defender", AppLockerActivity.class, MainActivity.class,
                LibConstants.ServerUrls.configUrl + "?file=applock_conf", new ILockerCallBack() {
                    @Override
                    public void onAppLuncher(String pkg) {
                        Analytics.getInstance().logEvent("applock_app_launch");
                    }

                    @Override
                    public void onAppExit(AppInfo app) {
                        Analytics.getInstance().logEvent("applock_app_exit");
                    }

                    @Override
                    public void onAppEnter() {
                        Analytics.getInstance().logEvent("applock_enter");
                    }
                });
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            @Override public void onActivityStarted(Activity activity) { startedActivities++; }
            @Override public void onActivityResumed(Activity activity) { inBackground = false; }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) {
                if (--startedActivities == 0) {
                    inBackground = true;
                }
            }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }
}
