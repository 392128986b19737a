package com.lorbevik.applock.entity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lorbevik.applock.Iterface.IOrder;

import org.zennolix.MemoryCache;

/**
 * An installed app as listed for locking. Apart from com.android.contacts, icons live in the
 * shared MemoryCache keyed by package name, not in the object.
 */
public class AppInfo implements IOrder {

    private String appType;            // 应用类型
    private String appLabel;           // 应用标签
    private String pkgName;           // 包名
    private Drawable appIcon;
    private Intent intent;            // 加锁的intent
    private boolean isSelect;           // 是否已经加锁
    private boolean isMsgLock;
    private long postTime;
    private boolean isSystem;
    private boolean isRecommend = false;//是否是推荐应用
    /**
     * 9999 is the default id, and getOrder returns it for sorting.
     */
    private int id = 9999;
    private boolean isDefaultSelected = false;

    /**
     * Returns null for null input. postTime and the icon are not carried over; for packages other
     * than contacts the icon stays reachable through the shared cache by package name.
     */
    public static AppInfo cloneAppinfo(final AppInfo appInfo) {
        AppInfo newAppInfo = null;
        if (null != appInfo) {
            newAppInfo = new AppInfo();
            newAppInfo.setId(appInfo.getId());
            newAppInfo.setAppLabel(appInfo.getAppLabel());
            newAppInfo.setSelect(appInfo.isSelect());
            newAppInfo.setMsgLock(appInfo.isMsgLock());
            newAppInfo.setAppType(appInfo.getAppType());
            newAppInfo.setIntent(appInfo.getIntent());
            newAppInfo.setRecommend(appInfo.isRecommend());
            newAppInfo.setPkgName(appInfo.getPkgName());
            newAppInfo.setSystem(appInfo.isSystem());
            newAppInfo.setDefaultSelected(appInfo.isDefaultSelected());
        }
        return newAppInfo;
    }

    /**
     * Returns null when the package is not installed.
     */
    public static Drawable loadAppIcon(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        Drawable icon = null;
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            icon = appInfo.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return icon;
    }

    /**
     * pkgName must be set first or this throws. Contacts returns its own field; other packages use
     * the cache and load into it when missing.
     */
    public Drawable getAppIcon(Context context) {
        if (pkgName.equalsIgnoreCase("com.android.contacts")) {
            return appIcon;
        }
        Drawable drawable = null;
        Object info = MemoryCache.getInstance().getCache().get(pkgName);
        try {
            if (info == null) {
                drawable = loadAppIcon(context, pkgName);
                if (drawable != null) {
                    setAppIcon(drawable);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info == null ? drawable : (Drawable) info;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public String getAppType() {
        // Null or empty becomes "" and is stored, so callers never get null.
        if (TextUtils.isEmpty(appType)) {
            appType = "";
        }
        return appType;
    }

    public int getId() {
        return id;
    }

    public Intent getIntent() {
        return intent;
    }

    @Override
    public Integer getOrder() {
        return id;
    }

    public String getPkgName() {
        return pkgName;
    }

    public long getPostTime() {
        return postTime;
    }

    public boolean isDefaultSelected() {
        return isDefaultSelected;
    }

    public boolean isMsgLock() {
        return isMsgLock;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public boolean isSystem() {
        return isSystem;
    }

    /**
     * pkgName must be set before this call, because it picks the store and is the cache key.
     */
    public void setAppIcon(Drawable mAppIcon) {
        if (pkgName.equalsIgnoreCase("com.android.contacts")) {
            this.appIcon = mAppIcon;
        } else {
            MemoryCache.getInstance().getCache().put(pkgName, mAppIcon);
        }
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setDefaultSelected(boolean defaultSelected) {
        isDefaultSelected = defaultSelected;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setMsgLock(boolean msgLock) {
        isMsgLock = msgLock;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setSystem(boolean system) {
        isSystem = system;
    }

    @Override
    public String toString() {
        return "AppInfo{" +
                "appLabel='" + appLabel + '\'' +
                ", intent=" + intent +
                ", pkgName='" + pkgName + '\'' +
                '}';
    }
}
