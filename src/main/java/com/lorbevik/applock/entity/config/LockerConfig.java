/*
 * Keeps one lazily created LockerConfigLoader over applock_conf.json whose download step runs on a
 * pooled background thread. That step reads the SDK's config URL, appends extra query info, posts
 * the request, and hands the response's data field to updateConfig only when the parsed response
 * has code 0. downloadConfig throttles requests through a timestamp stored with LockerPrefUtils,
 * so a download is requested at most once per 12-hour window and only while the network is
 * available. openDoor, closeDoor and getConfig forward straight to the shared loader.
 */
package com.lorbevik.applock.entity.config;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;

import com.lorbevik.applock.entity.CustomResponse;
import com.lorbevik.applock.entity.LockerConfigBean;

import org.zennolix.ConfigCallback;
import org.zennolix.LockerConfigLoader;
import org.zennolix.DebugLog;
import org.zennolix.ExecutorPoolManager;
import org.zennolix.HttpRequestUtils;
import org.zennolix.LockerPrefUtils;
import org.zennolix.LockerSdk;

/**
 * Static holder for one shared LockerConfigLoader backed by applock_conf.json. Every public entry point
 * calls init first, so none of them needs setup beforehand.
 */
public class LockerConfig {
    public final static String FILE_NAME = "applock_conf.json";

    private static final String TAG = "locker_LockerConfig";
    private static LockerConfigLoader<LockerConfigBean> sLoader;

    public static void init(final Context context) {

        // The loader is built once with the application context, so later calls passing other
        // contexts reuse the same instance.
        if(sLoader == null){
            final Context appContext = context.getApplicationContext();
            sLoader = new LockerConfigLoader<LockerConfigBean>(appContext, new LockerConfigBean(), FILE_NAME) {

                @Override
                public void onConfigChanged(LockerConfigBean config) {

                }

                @Override
                public void doLoadConfig(final ConfigCallback<String> callback) {
                    ExecutorPoolManager.getCachedPool()
                            .execute(new Runnable() {
                                @Override
                                public void run() {

                                    String url = LockerSdk.getInstance().getConfigUrl();
                                    // A null or empty URL ends the task without calling
                                    // updateConfig, so the current config stays as it is.
                                    if (TextUtils.isEmpty(url)) {
                                        return;
                                    }
                                    // Extra info is joined with "&", so the SDK URL is expected to
                                    // already carry a query string.
                                    String urlNew = url + "&" + getExraUrlInfo();
                                    String jsonStr = HttpRequestUtils.postRequest(appContext, urlNew,
                                            null, "", true);
                                    CustomResponse customResponse = HttpRequestUtils.parseCustomResponse(jsonStr);
                                    // A null parse result or any nonzero code skips updateConfig
                                    // and only logs.
                                    if (customResponse != null && customResponse.code == 0) {
                                        DebugLog.log("locker download config:" + urlNew + "  " + jsonStr);
                                        jsonStr = customResponse.data;
                                        updateConfig(jsonStr);
                                    } else {
                                        DebugLog.log("avl download config faled");
                                    }
                                }
                            });
                }
            };
        }
    }

    public static void downloadConfig(Context context) {
        init(context);
        if (!canCheck(context)) {
            return;
        }
        sLoader.downloadConfig();
        // The time is stamped once sLoader.downloadConfig returns, whether or not the background
        // fetch later succeeds, so a failed fetch still waits out the full interval.
        setCheckTime(context);
    }

    public static void openDoor(Context context) {
        init(context);
        sLoader.openDoor();
    }

    public static void closeDoor(Context context) {
        init(context);
        sLoader.closeDoor();
    }

    public static LockerConfigBean getConfig(Context context) {
        init(context);
        return sLoader.getConfig();
    }

    public static boolean canCheck(Context context) {
        long now = System.currentTimeMillis();
        long interval = getExcuteInterval();
        long martch = getCheckTime(context);
        // Example: a check stamped at 08:00 and a call at 19:00 give 11 hours, under the 12-hour
        // interval, so this returns false without touching the network.
        if (now - martch < interval) {
            return false;
        }
        return HttpRequestUtils.isNetworkAvailable(context);
    }

    public static void setCheckTime(Context context) {
        LockerPrefUtils.putLong(context, "APPLOKER_CONFIG_INTERVAL", System.currentTimeMillis());
    }

    @TargetApi(3)
    private static long getExcuteInterval() {
        // 1000 * 60 * 60 * 12 = 43,200,000 ms, which still fits in an int before widening to long.
        return 1000 * 60 * 60 * 12;
    }

    public static long getCheckTime(Context context) {
        return LockerPrefUtils.getLong(context, "APPLOKER_CONFIG_INTERVAL");
    }
}
