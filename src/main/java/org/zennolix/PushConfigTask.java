package org.zennolix;

import android.content.Context;
import android.content.Intent;

import com.ixvidex.security.entity.AppEntity;

import dr.security.drlibrary.LibConstants;

/** Tells the app that the push config may have changed, once the network is up. */
public class PushConfigTask extends SyncTask {

    private final Context context;

    public PushConfigTask(Context context) {
        this.context = context;
    }

    @Override
    public AppEntity.TaskType getTaskType() {
        return AppEntity.TaskType.PUSH_CONFIG;
    }

    @Override
    public boolean shouldRun(Context context) {
        if (!CloudHttpClient.isNetworkAvailable(context)) {
            return false;
        }
        this.context.sendBroadcast(new Intent(LibConstants.ConfigAction.appPushConfigChange));
        return true;
    }
}
