package org.zennolix;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.common.lib.analyse.IStatics;
import com.lorbevik.applock.Iterface.ILockerStatics;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The app's statistics backend for StatsManager and EventTracker: a random id made once per
 * install, and events sent to the metrics API through StatsReporter.
 */
public class AppStatistics implements IStatics, ILockerStatics {

    private static final String PREFS = "statistics";
    private static final String KEY_ID = "stats_id";

    private final Context context;

    public AppStatistics(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public synchronized String getId() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }

    @Override
    public String getsid() {
        return getId();
    }

    @Override
    public void sendEvent(String category, String action, String label, Long value, Map params) {
        Map<String, Object> all = new HashMap<String, Object>();
        if (params != null) {
            for (Object key : params.keySet()) {
                all.put(String.valueOf(key), params.get(key));
            }
        }
        if (!TextUtils.isEmpty(category)) {
            all.put("category", category);
        }
        StatsReporter.report(action, label, value, all);
    }

    @Override
    public void sendCountableEvent(String category, String action, String label) {
        sendEvent(category, action, label, null, null);
    }
}
