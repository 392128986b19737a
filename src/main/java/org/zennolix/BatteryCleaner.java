package org.zennolix;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Stops the background processes of a set of apps off the main thread and reports back on it.
 */
public class BatteryCleaner {

    public interface CleanCallback {
        void onCleaned();
    }

    private final Context context;

    public BatteryCleaner(Context context) {
        this.context = context.getApplicationContext();
    }

    public void clean(final List<String> packageNames, final CleanCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        CheckerManager.get("battery_clean").execute(new Runnable() {
            @Override
            public void run() {
                for (String pkg : packageNames) {
                    RunningAppUtil.killProcess(context, pkg);
                }
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCleaned();
                        }
                    });
                }
            }
        });
    }
}
