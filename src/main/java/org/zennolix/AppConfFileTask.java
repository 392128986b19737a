package org.zennolix;

import android.content.Context;

import com.ixvidex.security.entity.AppEntity;

/** Refreshes the config files (app_conf_file_config.json) from the server. */
public class AppConfFileTask extends SyncTask {

    private final Context context;

    public AppConfFileTask(Context context) {
        this.context = context;
    }

    @Override
    public AppEntity.TaskType getTaskType() {
        return AppEntity.TaskType.APP_CONF_FILE;
    }

    @Override
    public boolean shouldRun(Context context) {
        if (!CloudHttpClient.isNetworkAvailable(context)) {
            return false;
        }
        NavConfigManager.refresh(this.context);
        return true;
    }
}
