package org.zennolix;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;

/** Turns the Wi-Fi and Bluetooth radios on or off (used when a Wi-Fi or Bluetooth lock closes). */
public class WirelessSwitcher {

    public static void setWifiEnabled(Context context, boolean enabled) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifi != null && wifi.isWifiEnabled() != enabled) {
                wifi.setWifiEnabled(enabled);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setBluetoothEnabled(Context context, boolean enabled) {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null || adapter.isEnabled() == enabled) {
                return;
            }
            if (enabled) {
                adapter.enable();
            } else {
                adapter.disable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
