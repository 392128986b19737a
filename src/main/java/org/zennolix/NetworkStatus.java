package org.zennolix;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Device-state helpers: network state, the app icon cache and the Fahrenheit conversion.
 */
public class NetworkStatus {
    public static final int STATE_NONE = 0;
    public static final int STATE_WIFI = 1;
    public static final int STATE_MOBILE = 2;
    public static final int STATE_OTHER = 3;

    public static boolean isConnected(Context context) {
        return getNetworkState(context) != STATE_NONE;
    }

    public static int getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return STATE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return STATE_WIFI;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? STATE_MOBILE : STATE_OTHER;
    }

    /** Celsius to Fahrenheit. */
    public static float convert(int celsius) {
        return celsius * 9f / 5f + 32f;
    }

    /** Holds the icons read while scanning, by package name. */
    public static class Singleton {
        private static final Singleton instance = new Singleton();
        private final Map<String, Drawable> iconCache = new HashMap<>();

        public static Singleton getInstance() {
            return instance;
        }

        public Map<String, Drawable> getIconCache() {
            return iconCache;
        }
    }
}
