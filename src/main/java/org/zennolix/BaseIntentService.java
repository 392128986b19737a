package org.zennolix;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * Like IntentService, each start intent is handed to onHandleIntent in turn on a worker thread.
 * Unlike it, the service does not stop itself when the queue is empty: a keep-alive service that
 * hosts other services and polls must stay until it is stopped.
 */
public abstract class BaseIntentService extends Service {

    private final String name;
    private volatile Looper serviceLooper;
    private volatile Handler serviceHandler;

    public BaseIntentService(String name) {
        this.name = name;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread thread = new HandlerThread("IntentService[" + name + "]");
        thread.start();
        serviceLooper = thread.getLooper();
        serviceHandler = new Handler(serviceLooper) {
            @Override
            public void handleMessage(Message msg) {
                onHandleIntent((Intent) msg.obj);
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Message msg = serviceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        serviceHandler.sendMessage(msg);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        serviceLooper.quit();
        super.onDestroy();
    }

    /** Runs on the worker thread, one intent at a time; intent is null after a sticky restart. */
    protected abstract void onHandleIntent(Intent intent);
}
