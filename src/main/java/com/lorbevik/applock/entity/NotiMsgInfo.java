package com.lorbevik.applock.entity;

import android.graphics.drawable.Drawable;

import java.util.List;

/** The held notifications of one app, newest first, with the app's name and icon. */
public class NotiMsgInfo {
    private String pkgName;
    private String appName;
    private Drawable appIcon;
    private List<MsgDetailInfo> msgDetailInfos;

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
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

    public List<MsgDetailInfo> getMsgDetailInfos() {
        return msgDetailInfos;
    }

    public void setMsgDetailInfos(List<MsgDetailInfo> msgDetailInfos) {
        this.msgDetailInfos = msgDetailInfos;
    }
}
