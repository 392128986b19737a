/*
 * Keeps one ConfigLoader for white_black.json, created on first use with an empty WhiteBlackList
 * as its default, and serves that loader's current config. refresh asks for an update only when
 * twelve hours have passed and a network is available, and stores the request time in preferences.
 */
package org.zennolix;

import android.annotation.TargetApi;
import android.content.Context;

public class WhiteBlackManager {
    private static ConfigLoader<WhiteBlackList> cache = null;

    /** 12 hours */
    @TargetApi(3)
    private static long getUpdateInterval() {
        return 43200000L;
    }

    /**
     * The null check makes every later call reuse the first loader and ignore its context.
     */
    public static void init(Context context) {
        if (cache == null) {
            Context appContext = context.getApplicationContext();
            cache = new ConfigLoader<WhiteBlackList>(appContext, new WhiteBlackList(),
                    "white_black.json") {
                @Override
                public void onConfigLoaded(WhiteBlackList config, boolean isFromLocalCache) {
                }
            };
        }
    }

    public static WhiteBlackList getWhiteBlack(Context context) {
        init(context);
        return cache.getConfig();
    }

    /**
     * The time is saved right after requestUpdate returns, whatever the outcome of the update, so
     * the next request waits a full interval.
     */
    public static void refresh(Context context) {
        init(context);
        if (isUpdateDue(context)) {
            cache.requestUpdate();
            saveUpdateTime(context);
        }

    }

    public static void saveUpdateTime(Context context) {
        PrefsUtil.putLong(context, "APP_CONFIG_WHITEBLACK_INTERVAL", System.currentTimeMillis());
    }

    public static long getLastUpdateTime(Context context) {
        return PrefsUtil.getLong(context, "APP_CONFIG_WHITEBLACK_INTERVAL");
    }

    /**
     * Due when at least 43,200,000 ms have passed since the saved time and a network is available.
     * For example, a request saved at 08:00 makes the next one due from 20:00 on.
     */
    public static boolean isUpdateDue(Context context) {
        long currentTime = System.currentTimeMillis();
        long interval = getUpdateInterval();
        long lastTime = getLastUpdateTime(context);
        return currentTime - lastTime >= interval && CloudHttpClient
                .isNetworkAvailable(context);
    }

}
