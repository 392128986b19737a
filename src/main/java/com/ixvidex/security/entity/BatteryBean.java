package com.ixvidex.security.entity;

import android.graphics.drawable.Drawable;

/**
 * A running app offered for hibernation by the battery saver, and whether it is selected.
 */
public class BatteryBean {
    private String packageName;
    private String appName;
    private Drawable appIcon;
    private boolean selected;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public boolean getIsSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
