package com.ixvidex.security.entity;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * One installed app in the permission audit: its requested permissions, their summed score, the
 * risk type (3 high, 2 average, 1 low) and the group-head location the list marks.
 */
public class AppInfoBean {

    private String appName;
    private Drawable appIcon;
    private String pkgName;
    private List<String> permissions;
    private int score;
    private int type = 1;
    private int location;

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

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }
}
