package org.zennolix;

import android.util.Log;

import com.google.gson.Gson;

import dr.security.drlibrary.LibConstants;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends statistics events to the metrics API (LibConstants.ServerUrls.apiUrl), one JSON POST each,
 * on a single background thread. A failed send is logged and dropped.
 */
public class StatsReporter {

    private static final String TAG = "StatsReporter";
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();

    public static void report(final String key, final String label, final Long value, final Map<String, Object> params) {
        final Map<String, Object> event = new HashMap<String, Object>();
        event.put("event", key);
        if (label != null) {
            event.put("label", label);
        }
        if (value != null) {
            event.put("value", value);
        }
        if (params != null) {
            event.put("params", new HashMap<String, Object>(params));
        }
        event.put("time", System.currentTimeMillis());
        final String url = LibConstants.ServerUrls.apiUrl + "/event";
        SENDER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        connection.setConnectTimeout(10000);
                        connection.setReadTimeout(10000);
                        connection.setDoOutput(true);
                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("Content-Type", "application/json");
                        OutputStream out = connection.getOutputStream();
                        try {
                            out.write(new Gson().toJson(event).getBytes("UTF-8"));
                        } finally {
                            out.close();
                        }
                        connection.getResponseCode();
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    Log.d(TAG, "send " + key + " failed: " + e);
                }
            }
        });
    }

    public static void reportRealProtect(int on) {
        report("real_protect", String.valueOf(on), null, null);
    }
}
