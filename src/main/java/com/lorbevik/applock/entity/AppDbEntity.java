package com.lorbevik.applock.entity;

import com.lorbevik.applock.constant.Constant;

import org.zennolix.LockInfoDao;

/**
 * Row form of an app's lock state, built from AppInfo.
 */
public class AppDbEntity {

    private long id;
    private String pkg;
    private int versionCode;
    private String appName;
    private int type;
    private int status;
    private long upTime;
    private long createTime;
    private String ext;
    private int msgLockStatus;

    /**
     * Returns null for null input. Both lock states start as UNLOCKED. System apps get type
     * LockInfoDao.LockStatus.UNLOCKED and all others get LOCKED. Id, times, version code and ext
     * are left at their defaults.
     */
    public static AppDbEntity appInfo2AppEntity(final AppInfo appInfo) {
        AppDbEntity appEntity = null;
        if (null != appInfo) {
            appEntity = new AppDbEntity();
            appEntity.setMsgLockStatus(Constant.LockStatus.UNLOCKED);
            appEntity.setStatus(Constant.LockStatus.UNLOCKED);
            appEntity.setPkg(appInfo.getPkgName());
            appEntity.setAppName(appInfo.getAppLabel());
            appEntity.setType(appInfo.isSystem() == true ? LockInfoDao.LockStatus.UNLOCKED : LockInfoDao.LockStatus.LOCKED);
        }
        return appEntity;
    }

    public String getAppName() {
        return appName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getExt() {
        return ext;
    }

    public long getId() {
        return id;
    }

    public int getMsgLockStatus() {
        return msgLockStatus;
    }

    public String getPkg() {
        return pkg;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public long getUpTime() {
        return upTime;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMsgLockStatus(int msgLockStatus) {
        this.msgLockStatus = msgLockStatus;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpTime(long upTime) {
        this.upTime = upTime;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
