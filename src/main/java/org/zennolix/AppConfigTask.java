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
        AppConfigManager.init(context);
        return true;
    }
}
