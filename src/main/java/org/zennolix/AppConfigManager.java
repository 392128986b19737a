/*
 * Holds one lazily built remote loader for the app configuration and hands out its current value.
 * The first init or getConfig call builds the loader and starts its load. Loader statistics events
 * are forwarded to StatsReporter. Once the loader reports ready, an appConfigChange broadcast goes
 * out to this package.
 */
package org.zennolix;

import android.content.Context;
import android.content.Intent;

import dr.security.drlibrary.LibConstants;
import dr.security.drlibrary.config.jsonbean.AppConfigBean;

import java.util.Map;

/**
 * 软件配置管理器
 */
public class AppConfigManager {
    /**
     * Null until the first init; after that, every call reuses this loader.
     */
    static RemoteConfigLoader<AppConfigBean> manager = null;

    public static void init(final Context context) {
        if (manager == null) {
            manager = new RemoteConfigLoader.Builder<AppConfigBean>(context,
                    AppConfigBean.class,
                    LibConstants.ServerUrls.configUrl, AppEnv.configOption).setParamListener(new RemoteConfigLoader.ParamListener() {

                @Override
                public void onEvent(String key, Map<String, Object> params) {
                    StatsReporter.report(key, null, null, params);
                }
            }).build();
            manager.setReadyListener(new RemoteConfigLoader.ReadyListener() {
                @Override
                public void onReady() {
                    Intent intent = new Intent();
                    intent.setAction(LibConstants.ConfigAction.appConfigChange);
                    // Own package only, so the manifest's PushReceiver gets it (no implicit broadcasts to manifest receivers since O).
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                }
            });
            manager.load();
        }
    }

    /**
     * Calls init first, so callers need no separate setup step before reading the config.
     */
    public static AppConfigBean getConfig(Context context) {
        init(context);
        return manager.getConfig();
    }

    public static void ensureInit(Context context) {
        init(context);
    }
}
