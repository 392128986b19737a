package com.ixvidex.security.mgr;

import android.content.Context;
import android.net.wifi.WifiInfo;

import com.ixvidex.security.entity.ConnectAccessPoint;

import org.zennolix.WifiHelper;

/**
 * Access to the current Wi-Fi connection for the Wi-Fi check and its pop-up checker.
 */
public class NetWiFiManager {

    private static NetWiFiManager instance;

    private final WifiHelper wifiHelper;

    private NetWiFiManager(Context context) {
        wifiHelper = new WifiHelper(context.getApplicationContext());
    }

    public static synchronized NetWiFiManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetWiFiManager(context);
        }
        return instance;
    }

    /**
     * @return the current connection info, or null when Wi-Fi is off
     */
    public WifiInfo getWifiInfo() {
        return wifiHelper.getConnectionInfo();
    }

    public ConnectAccessPoint getConnectedAccessPoint() {
        return new ConnectAccessPoint(getWifiInfo());
    }

    public ConnectAccessPoint getConnectedWifi() {
        return getConnectedAccessPoint();
    }
}
