package org.zennolix;

import android.content.Context;
import android.content.SharedPreferences;

import com.dh.smart.defender.at.App;

import java.util.HashSet;
import java.util.Set;

/**
 * Settings of the edge-swipe quick panel ("swipe_settings" prefs): on/off, mode, trigger method,
 * active corners (CornerPosition flags), size of the active area, where it works (EnableMode) and
 * the apps where it does not.
 */
public class SwipeSettings {

    private static final double MIN_AREA_SCALE = 0.5;
    private static final double MAX_AREA_SCALE = 1.5;

    private static SharedPreferences prefs() {
        return App.getAppContext().getSharedPreferences("swipe_settings", Context.MODE_PRIVATE);
    }

    public static boolean isEnabled() {
        return prefs().getBoolean("enabled", false);
    }

    public static void setEnabled(boolean enabled) {
        prefs().edit().putBoolean("enabled", enabled).apply();
    }

    public static boolean isDefaultMode() {
        return prefs().getBoolean("default_mode", true);
    }

    public static void setDefaultMode(boolean value) {
        prefs().edit().putBoolean("default_mode", value).apply();
    }

    public static boolean isAlternativeMode() {
        return prefs().getBoolean("alternative_mode", false);
    }

    public static void setAlternativeMode(boolean value) {
        prefs().edit().putBoolean("alternative_mode", value).apply();
    }

    public static boolean isFirstTriggerMethod() {
        return prefs().getBoolean("first_trigger", true);
    }

    public static void setFirstTriggerMethod(boolean value) {
        prefs().edit().putBoolean("first_trigger", value).apply();
    }

    public static void setSecondTriggerMethod(boolean value) {
        prefs().edit().putBoolean("second_trigger", value).apply();
    }

    public static void setTriggerMethodChanged(boolean value) {
        prefs().edit().putBoolean("trigger_changed", value).apply();
    }

    public static int getCornerPositions() {
        return prefs().getInt("corners", CornerPosition.BOTTOM_LEFT.getFlag() | CornerPosition.BOTTOM_RIGHT.getFlag());
    }

    public static void setCornerPositions(int flags) {
        prefs().edit().putInt("corners", flags).apply();
    }

    public static int getEnableMode() {
        return prefs().getInt("enable_mode", EnableMode.DESKTOP_ONLY.getValue());
    }

    public static void setEnableMode(int mode) {
        prefs().edit().putInt("enable_mode", mode).apply();
    }

    public static double getAreaScale() {
        return prefs().getFloat("area_scale", 1.0f);
    }

    public static void setAreaScale(double scale) {
        prefs().edit().putFloat("area_scale", (float) scale).apply();
    }

    public static double getMinAreaScale() {
        return MIN_AREA_SCALE;
    }

    public static double getMaxAreaScale() {
        return MAX_AREA_SCALE;
    }

    public static Set<String> getExceptions() {
        return new HashSet<>(prefs().getStringSet("exceptions", new HashSet<String>()));
    }

    public static void setExceptions(Set<String> packages) {
        prefs().edit().putStringSet("exceptions", packages).apply();
    }
}
