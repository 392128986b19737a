package com;

import android.content.Context;

import org.zennolix.StatsReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts a wake-up (the hourly alarm of com.lorvirio.AlarmReceiver) as an event at the metrics API.
 */
public class Tracker {

    public static void track(Context context, String source) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pkg", context.getPackageName());
        StatsReporter.report("track", source, null, params);
    }
}
