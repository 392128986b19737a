package org.zennolix;

import android.content.Context;

import com.ixvidex.security.entity.AppEntity;

/** Runs the tasks that waited for the network once it is back. */
public class NetConnectedTask extends SyncTask {

    @Override
    public AppEntity.TaskType getTaskType() {
        return AppEntity.TaskType.NET_CONNETED;
    }

    @Override
    public boolean shouldRun(Context context) {
        if (!CloudHttpClient.isNetworkAvailable(context)) {
            return false;
        }
        AppManager.getInstance().getServiceHelper().runTasks(context);
        return true;
    }
}
