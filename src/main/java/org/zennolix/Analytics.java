package org.zennolix;

import android.util.Log;

import java.util.Arrays;

/**
 * The app's usage events. Callers name an event and add its values; every form ends in
 * {@link #record}, which for now writes one log line per event.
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
    }
}
