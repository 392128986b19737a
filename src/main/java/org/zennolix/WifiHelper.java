/*
 * Thin wrapper around the system WifiManager that reports connection info only while Wi-Fi is
 * enabled.
 */
package org.zennolix;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiHelper {
    public WifiManager wifiManager;
    private final Context context;

    public WifiHelper(Context context) {
        this.context = context;
        // Taken from the application context rather than the given context; the field is public,
        // so callers can use the manager directly.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * @return the current connection info, or null when Wi-Fi is disabled
     */
    public WifiInfo getConnectionInfo() {
        if (!wifiManager.isWifiEnabled()) {
            return null;
        }
        return wifiManager.getConnectionInfo();
    }


}
