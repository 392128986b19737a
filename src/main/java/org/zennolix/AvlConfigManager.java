/*
 * Keeps one lazily created ConfigLoader for avl.json and limits its network updates to one every
 * 12 hours, using a timestamp stored in preferences. Every public method calls ensureInit first,
 * so any of them can be the first call. The loader is built with the application context and does
 * nothing in its load callback.
 */
package org.zennolix;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.format.DateUtils;

public class AvlConfigManager {

    private static ConfigLoader<AvlConfig> configLoader;

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private static long getUpdateInterval() {

        return 12 * DateUtils.HOUR_IN_MILLIS;
    }
    /**
     * Only the first call's context is used; later calls reuse the stored loader.
     */
    public static void ensureInit(Context context) {
        if (configLoader == null) {
            final Context appContext = context.getApplicationContext();
            configLoader = new ConfigLoader<AvlConfig>(appContext, new AvlConfig(), "avl.json") {
                @Override
                public void onConfigLoaded(AvlConfig config, boolean isFromNet) {

                }
            };
        }
    }

    public static void loadConfig(Context context) {
        ensureInit(context);
        configLoader.refresh();
    }

    public static AvlConfig getConfig(Context context) {
        ensureInit(context);
        return configLoader.getConfig();
    }


    /**
     * The timestamp is written right after requestUpdate is called, whatever the update's outcome.
     * The next attempt therefore waits a further 12 hours either way.
     */
    public static void updateConfigIfNeeded(Context context) {
        ensureInit(context);
        if (isUpdateDue(context)) {
            configLoader.requestUpdate();
            markUpdated(context);
        }
    }

    public static void markUpdated(Context context) {
        PrefsUtil.putLong(context, "APP_CONFIG_AVL", System.currentTimeMillis());
    }

    public static long getLastUpdateTime(Context context) {
        return PrefsUtil.getLong(context, "APP_CONFIG_AVL");
    }

    /**
     * Due when at least 12 hours have passed since the stored time and a network is available. A
     * stored time 13 hours ago is due; one 11 hours ago is not.
     */
    public static boolean isUpdateDue(Context context) {
        final long now = System.currentTimeMillis();
        long interval = getUpdateInterval();
        return now - getLastUpdateTime(context) >= interval && CloudHttpClient.isNetworkAvailable(context);
    }


}
