/*
 * Base for the request handlers: each instance takes the shared Volley queue and, when
 * constructed, builds a query string of device and app details such as language, country, package,
 * version, channel, resolution and geo.
 */
package org.zennolix;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 所有bizhandler的基类
 */
public abstract class BaseBizHandler {

    private static String TAG = "DAL_BaseBizHandler";

    private volatile AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * 程序中使用的上下文对象
     */
    protected final Context context;
    /**
     * The queue is the process-wide one from VolleyManager. The shared retryPolicy starts at 4000
     * ms and allows two retries, and Volley grows each timeout by 1.5 times itself: 4000, then
     * 10000, then 25000 ms.
     */
    protected RequestQueue requestQueue;
    /**
     * 所有BizHandler的http请求共用的重试策略
     */
    public final RetryPolicy retryPolicy = new DefaultRetryPolicy(4000, 2, 1.5f);
    /**
     * Query string built once in the constructor; it stays null if any of the lookups used to
     * build it throws, and construction still succeeds.
     */
    private String params;

    public BaseBizHandler(Context context) {
        this.context = context;
        this.requestQueue = VolleyManager.getInstance(context).getRequestQueue();
        try {
            this.params = "lang=" + DeviceInfo.getLanguage() + "&country=" + Locale.getDefault().getCountry() + "&pkname=" + context.getPackageName() + "&version=" + AppIconHelper.getInstance(context).getVersion() +
                    "&channel=" + AppIconHelper.getInstance(context).getChannel() + "&os=android&apiver=3.3&resolu=" + DeviceInfo.getResolution(context) + "&geo=" + DeviceInfo.getGeo(context);
        } catch (Exception e) {
        }

    }
}
