package org.zennolix;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's usage events. Callers name an event and add its values; every form ends in
 * {@link #record}, which writes one log line per event and sends it to the metrics API
 * (StatsReporter) with its values as text.
 */
public class Analytics {

    private static final String TAG = "Analytics";
    private static final Analytics instance = new Analytics();

    public static Analytics getInstance() {
        return instance;
    }

    public void logEvent(String event, Object... values) {
        record(event, values);
    }

    public void logEventWithParams(String event, Object... values) {
        record(event, values);
    }

    public void logEventWithValues(String event, Object... values) {
        record(event, values);
    }

    public void logSimpleEvent(String event) {
        record(event);
    }

    public void report(String event, Object... values) {
        record(event, values);
    }

    public void reportData(String event, Object... values) {
        record(event, values);
    }

    public void reportEvent(String event, Object... values) {
        record(event, values);
    }

    public void reportValue(String event, Object... values) {
        record(event, values);
    }

    public void sendEvent(String event, Object... values) {
        record(event, values);
    }

    public void sendEventWithValue(String event, Object... values) {
        record(event, values);
    }

    public void trackEvent(String event, Object... values) {
        record(event, values);
    }

    /** Event names keep their given spelling (some carry a trailing space). */
    private void record(String event, Object... values) {
        Log.i(TAG, values.length == 0 ? event : event + " " + Arrays.toString(values));
        Map<String, Object> params = null;
        if (values.length > 0) {
            List<String> texts = new ArrayList<String>();
            for (Object value : values) {
                texts.add(String.valueOf(value));
            }
            params = new HashMap<String, Object>();
            params.put("values", texts);
        }
        StatsReporter.report(event, null, null, params);
    }
}
