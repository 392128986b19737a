/*
 * Keeps at most one pending sync task for each task type and decides, on each dispatch, whether a
 * task stays pending or is dropped. dispatchTask reuses a pending task of the requested type,
 * taking it out of the map, or else builds a new one. It then asks the task shouldRun: false
 * stores it again through addTask, and true removes its type. runTasks retries every pending task
 * when the network is available, then empties the map whatever each task answered.
 */
package org.zennolix;

import android.content.Context;

import com.ixvidex.security.entity.AppEntity;

import java.util.TreeMap;

public class ConfigTaskManager {

    /**
     * Enum keys make the TreeMap order entries by the enum's declaration order, which is the order
     * runTasks visits them. Putting a task of a type already stored replaces the older one.
     */
    private TreeMap<AppEntity.TaskType, SyncTask> taskMap = new TreeMap<AppEntity.TaskType, SyncTask>();
    Context context;

    public ConfigTaskManager(Context context) {
        this.context = context;

    }

    public SyncTask pollTask(AppEntity.TaskType taskType) {
        SyncTask task = taskMap.get(taskType);
        if (task != null) {
            taskMap.remove(taskType);
        }
        return task;
    }


    /**
     * 网络可用时执行所有待执行的任务，然后清空
     */
    public void runTasks(Context context) {
        if (CloudHttpClient.isNetworkAvailable(context)) {
            for (SyncTask task : taskMap.values()) {
                task.shouldRun(context);

            }
            taskMap.clear();
        }

    }

    public void dispatchTask(Context context, AppEntity.TaskType taskType) {
        SyncTask task = pollTask(taskType);
        if (task == null) {
            switch (taskType) {
                case APP_CONFIG:
                    task = new AppConfigTask();
                    break;
                case NET_CONNETED:
                    task = new NetConnectedTask();
                    break;
                case UPDATE_CONFIG:
                    // Tasks built here get the constructor's context, while shouldRun below gets
                    // the caller's context.
                    task = new UpdateConfigTask(this.context);
                    break;
                case APP_CONF_FILE:
                    task = new AppConfFileTask(this.context);
                    break;
                case AD_CONFIG:
                    task = new AdConfigTask(this.context);
                    break;
                case PUSH_CONFIG:
                    task = new PushConfigTask(this.context);
                    break;
                default:
                    break;
            }
        }

        if (!task.shouldRun(context)) {
            addTask(task);
        } else {
            removeTask(task);
        }
    }

    /**
     * 记录未执行的任务，留待之后再执行
     */
    public void addTask(SyncTask task) {
        if (task != null) {
            // 不对网络连接的任务进行操作
            if (task.getTaskType() != AppEntity.TaskType.NET_CONNETED) {
                taskMap.put(task.getTaskType(), task);
            }
        }
    }

    /**
     * 移除已执行的任务
     */
    public void removeTask(SyncTask task) {
        if (task != null) {
            taskMap.remove(task.getTaskType());
        }
    }

}
