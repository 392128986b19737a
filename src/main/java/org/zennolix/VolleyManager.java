/*
 * Keeps one Volley request queue for the process, created on the first request from the
 * application context.
 */
package org.zennolix;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * volley requestQueue管理类
 */
public class VolleyManager {
    private static VolleyManager instance;
    private RequestQueue requestQueue;

    private VolleyManager(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }

    public static synchronized VolleyManager getInstance(Context context) {
        // A null context on the first call returns null; once the instance is built, later
        // contexts are ignored.
        if (instance == null && context != null) {
            instance = new VolleyManager(context.getApplicationContext());
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
