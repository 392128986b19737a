/*
 * Lazily builds a ConfigLoader for avlfile.json. Its load callback starts AvlBackgroudkService
 * with the avlConfigFile broadcast whenever a non-null CheckUpdateBean arrives, whatever isFromNet
 * says. refreshConfig asks for an update with no interval check and records the time under a
 * preference key of its own.
 */
package org.zennolix;

import android.content.Context;

import com.dr.avl.DALConstants;
import com.dr.avl.entity.info.CheckUpdateBean;
import com.dr.avl.service.AvlBackgroudkService;

public class AvlFileConfigManager {

    private static ConfigLoader<CheckUpdateBean> fileConfigLoader;

    public static void ensureInit(Context context) {
        if (fileConfigLoader == null) {
            final Context appContext = context.getApplicationContext();
            fileConfigLoader = new ConfigLoader<CheckUpdateBean>(appContext, new CheckUpdateBean(), "avlfile.json") {
                @Override
                public void onConfigLoaded(CheckUpdateBean config, boolean isFromNet) {
                    // A null config, such as a failed load, starts nothing.
                    if (config != null) {
                        AvlBackgroudkService.start(appContext, DALConstants.AvlBroadcast.avlConfigFile);
                    }
                }
            };
        }
    }

    public static CheckUpdateBean getConfig(Context context) {
        ensureInit(context);
        return fileConfigLoader.getConfig();
    }

    /**
     * Unlike AvlConfigManager.updateConfigIfNeeded, this always requests an update. It writes the
     * timestamp, but nothing in this class reads it.
     */
    public static void refreshConfig(Context context) {
        ensureInit(context);
        DebugLog.log("config downloadConfigavlfile.json");
        fileConfigLoader.requestUpdate();
        markUpdated(context);
    }

    public static void markUpdated(Context context) {
        PrefsUtil.putLong(context, "AVL_FILE_CONFIG_AVL", System.currentTimeMillis());
    }
}
