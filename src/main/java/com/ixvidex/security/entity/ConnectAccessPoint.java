package com.ixvidex.security.entity;

import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;

/**
 * The access point the device is connected to, read from the current WifiInfo. Without a
 * connection it keeps the empty defaults.
 */
public class ConnectAccessPoint extends AccessPoint {

    public ConnectAccessPoint(WifiInfo info) {
        if (info != null && info.getSupplicantState() == SupplicantState.COMPLETED) {
            String name = info.getSSID();
            // WifiInfo quotes a UTF-8 SSID.
            if (name != null && name.length() > 1 && name.startsWith("\"") && name.endsWith("\"")) {
                name = name.substring(1, name.length() - 1);
            }
            ssid = name == null ? "" : name;
            bssid = info.getBSSID();
            rssi = info.getRssi();
            networkId = info.getNetworkId();
            setSpeed(info.getLinkSpeed());
        }
    }
}
