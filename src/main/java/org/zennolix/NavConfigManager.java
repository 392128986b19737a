/*
 * Keeps a single navigation-config loader for the process. The loader reads
 * app_conf_file_config.json with an empty NavConfigBean as the fallback, and each completed load
 * is announced with a local fileConfChange broadcast.
 */
package org.zennolix;

import android.content.Context;
import android.content.Intent;

import dr.security.drlibrary.LibConstants;
import dr.security.drlibrary.config.jsonbean.NavConfigBean;

/**
 * 导航设置管理器
 */
public class NavConfigManager {
    /**
     * Null until the first init; it is not rebuilt afterwards.
     */
    private static NavConfigLoader<NavConfigBean> navConfigManager;

    public static void init(Context context) {
        if (navConfigManager == null) {
            final Context appContext = context.getApplicationContext();
            // NavConfigLoader loads in its constructor, so onConfigLoaded and its broadcast run
            // before navConfigManager is assigned.
            navConfigManager = new NavConfigLoader<NavConfigBean>(appContext, new NavConfigBean(), "app_conf_file_config.json") {
                @Override
                public void onConfigLoaded(NavConfigBean navBean) {
                    // 发送广播，通知配置文件发生改变
                    LocalBroadcast.getInstance(appContext).sendBroadcast(new Intent(LibConstants.ConfigAction.fileConfChange));
                }

                @Override
                public void onConfigError(ResultHandler<String> resultHandler) {
                }
            };
        }
    }

    /**
     * Builds the loader first if needed, so the first refresh also performs the initial load and
     * its broadcast.
     */
    public static void refresh(Context context) {
        NavConfigManager.init(context);
        navConfigManager.refresh();
    }

}
