package org.zennolix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ixvidex.security.entity.AppEntity;

/**
 * Registers at run time the receivers that a manifest can no longer declare (connectivity changes
 * reach only receivers registered in code since Android 7). Done once per process, on the
 * application context, by the keep-alive service.
 */
public class ServiceRegistrar {

    private static BroadcastReceiver networkReceiver;

    public static synchronized void register(Context context) {
        if (networkReceiver != null) {
            return;
        }
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Back online: the config tasks that waited for the network run now.
                if (AppManager.getInstance() != null && CloudHttpClient.isNetworkAvailable(context)) {
                    AppManager.getInstance().getServiceHelper().dispatchTask(context, AppEntity.TaskType.NET_CONNETED);
                }
            }
        };
        context.getApplicationContext().registerReceiver(networkReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
