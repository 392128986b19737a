package org.zennolix;

import android.content.Context;

import com.ixvidex.security.entity.AppEntity;

/**
 * A config job that ConfigTaskManager runs when the network allows. shouldRun does the work and
 * returns false when it could not run yet, so the manager keeps it for later.
 */
public abstract class SyncTask {

    public abstract AppEntity.TaskType getTaskType();

    public abstract boolean shouldRun(Context context);
}
