package com.ixvidex.security.entity;

/**
 * A stored Wi-Fi check record: the access point and the results of its security, signal and speed
 * checks.
 */
public class APEntity {

    private String ssid;
    private String bssid;
    private int rssi;
    private int security;
    private int linkSpeed;
    private int wifiSafeStatus;
    private int wifiSignalStatus;

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public int getRssi() {
        return rssi;
    }

    public int getSecurity() {
        return security;
    }

    public int getLinkSpeed() {
        return linkSpeed;
    }

    public int getWifiSafeStatus() {
        return wifiSafeStatus;
    }

    public int getWifiSignalStatus() {
        return wifiSignalStatus;
    }
}
