package org.zennolix;

import android.text.TextUtils;

/**
 * Tells a real network name from what WifiInfo reports when not connected or not allowed to see it.
 */
public class SsidUtils {

    /**
     * False for an empty name, "<unknown ssid>" and the hex "0x" placeholder; quotes are ignored.
     */
    public static boolean isValidSsid(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return false;
        }
        String name = ssid.replace("\"", "").trim();
        return !TextUtils.isEmpty(name) && !"<unknown ssid>".equalsIgnoreCase(name) && !"0x".equalsIgnoreCase(name);
    }
}
