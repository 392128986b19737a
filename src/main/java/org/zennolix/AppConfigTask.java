package org.zennolix;

import android.content.Context;

import com.ixvidex.security.entity.AppEntity;

/** Loads the app config from the config server. */
public class AppConfigTask extends SyncTask {

    @Override
    public AppEntity.TaskType getTaskType() {
        return AppEntity.TaskType.APP_CONFIG;
    }

    @Override
    public boolean shouldRun(Context context) {
        if (!CloudHttpClient.isNetworkAvailable(context)) {
            return false;
        }
        if (AppConfigManager.manager == null) {
            AppConfigManager.init(context);
        } else {
            // Fetched again: an earlier fetch may have found no network.
            AppConfigManager.manager.load();
        }
        return true;
    }
}
