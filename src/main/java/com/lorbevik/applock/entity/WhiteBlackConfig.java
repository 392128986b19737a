package com.lorbevik.applock.entity;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Build;

import org.zennolix.ConfigCallback;
import org.zennolix.LockerConfigLoader;
import org.zennolix.HttpRequestUtils;
import org.zennolix.LockerPrefUtils;

/**
 * Static front to one shared LockerConfigLoader for white_black.json; every entry point calls init
 * first.
 */
public class WhiteBlackConfig {

    public static final String FILE_NAME = "white_black.json";

    private static final String TAG = "locker_WhiteBlackConfig";

    private static LockerConfigLoader<WhiteBlackConfigBean> sLoader;

    /**
     * Allowed once twelve hours (43,200,000 ms) have passed since the stored check time, and only
     * with a network. A check at 08:00 allows the next from 20:00.
     */
    public static boolean canCheck(Context context) {
        long cur = System.currentTimeMillis();
        long exInterval = getExcuteInterval();
        long duration = cur - getCheckTime(context);
        return duration >= exInterval && HttpRequestUtils.isNetworkAvailable(context);
    }

    public static void closeDoor(Context context) {
        init(context);
        sLoader.closeDoor();
    }

    public static void downloadConfig(Context context) {
        init(context);
        if (!canCheck(context)) {
            return;
        }

        // The check time is recorded once downloadConfig returns, which starts the next
        // twelve-hour wait.
        sLoader.downloadConfig();
        setCheckTime(context);
    }

    public static long getCheckTime(Context context) {
        return LockerPrefUtils.getLong(context, "APPLOCKER_CONFIG_WHITEBLACK_INTERVAL");
    }

    public static WhiteBlackConfigBean getConfig(Context context) {
        init(context);
        return sLoader.getConfig();
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private static long getExcuteInterval() {
        return AlarmManager.INTERVAL_HALF_DAY;
    }

    /**
     * Created once from the application context so the static loader does not hold on to an
     * Activity.
     */
    public static void init(Context context) {
        if (sLoader == null) {
            Context appCtx = context.getApplicationContext();
            sLoader = new LockerConfigLoader<WhiteBlackConfigBean>(appCtx, new WhiteBlackConfigBean(), FILE_NAME) {

                @Override
                public void doLoadConfig(ConfigCallback<String> mConfigCallback) {
                }

                @Override
                public void onConfigChanged(WhiteBlackConfigBean result) {
                }

            };
        }
    }

    public static void openDoor(Context context) {
        init(context);
        sLoader.openDoor();
    }

    public static void setCheckTime(Context context) {
        LockerPrefUtils.putLong(context, "APPLOCKER_CONFIG_WHITEBLACK_INTERVAL", System.currentTimeMillis());
    }

}
