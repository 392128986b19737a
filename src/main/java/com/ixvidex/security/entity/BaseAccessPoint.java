package com.ixvidex.security.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvidex.security.constant.Constant;

/**
 * The fields every Wi-Fi access point has: name, MAC, signal, security kind and the id of the
 * saved network. An rssi of Integer.MAX_VALUE means no signal reading.
 */
public abstract class BaseAccessPoint implements Parcelable {

    protected String ssid = "";
    protected String bssid = "";
    protected int rssi = Integer.MAX_VALUE;
    protected int security = Constant.WiFiConstants.SECURITY_NONE;
    protected int networkId = Constant.WiFiConstants.INVALID_NETWORK_ID;

    protected BaseAccessPoint() {
    }

    protected BaseAccessPoint(Parcel in) {
        ssid = in.readString();
        bssid = in.readString();
        rssi = in.readInt();
        security = in.readInt();
        networkId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssid);
        dest.writeString(bssid);
        dest.writeInt(rssi);
        dest.writeInt(security);
        dest.writeInt(networkId);
    }

    public void init() {
        ssid = "";
        bssid = "";
        rssi = Integer.MAX_VALUE;
        security = Constant.WiFiConstants.SECURITY_NONE;
        networkId = Constant.WiFiConstants.INVALID_NETWORK_ID;
    }

    public void loadAccessPoint(BaseAccessPoint ap) {
        ssid = ap.ssid;
        bssid = ap.bssid;
        rssi = ap.rssi;
        security = ap.security;
        networkId = ap.networkId;
    }

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }
}
