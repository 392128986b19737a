/*
 * Keeps app lock state per package name in a HashMap in front of LockInfoDao's t_lock_info table.
 * Lookups check the map first and fall back to the database, caching what they find. When no row
 * exists, a set method creates one from the AppInfo. Otherwise it changes the found entity in
 * place and updates its row only when the status actually differs. Two independent states are
 * kept, status for the app lock and msg status for message locking, and all public methods lock on
 * the cache, so a background loadCache and lock changes do not interleave.
 */
package org.zennolix;

import android.content.Context;

import com.lorbevik.applock.constant.Constant;
import com.lorbevik.applock.entity.AppDbEntity;
import com.lorbevik.applock.entity.AppInfo;

import java.util.HashMap;
import java.util.Map;

public class AppLockInfoCache {
    /**
     * Maps package name to entity. The stored objects are the same ones the set methods change, so
     * a status change shows in the map without another put.
     */
    private Map<String, AppDbEntity> entityCache = new HashMap();
    Context context;
    LockInfoDao dao;

    public AppLockInfoCache(Context context) {
        this.context = context;
        this.dao = new LockInfoDao(AppLockDatabaseHelper.getInstance(this.context));
    }

    /**
     * Null is ignored; the row is written before the entity is cached.
     */
    private void saveEntity(AppDbEntity appDbEntity) {
        if (appDbEntity != null) {
            this.dao.insertEntity(appDbEntity);
            this.entityCache.put(appDbEntity.getPkg(), appDbEntity);
        }
    }

    /**
     * The cached row of the package, else its database row, which is then cached; null if none.
     */
    private AppDbEntity findEntity(String pkg) {
        AppDbEntity appDbEntity = this.entityCache.get(pkg);
        if (appDbEntity == null) {
            appDbEntity = this.dao.findByPkg(pkg);
            if (appDbEntity != null) {
                this.entityCache.put(pkg, appDbEntity);
            }
        }
        return appDbEntity;
    }

    public void initCache() {
        loadCache();
    }

    /**
     * With no row for the package, a new entity is inserted already locked. With a row whose msg
     * status differs, that entity is switched and its row updated. If it is already locked,
     * nothing is written.
     */
    public synchronized void setMsgLocked(AppInfo appInfo) {
        AppDbEntity appDbEntity = findEntity(appInfo.getPkgName());
        if (appDbEntity == null) {
            appDbEntity = AppDbEntity.appInfo2AppEntity(appInfo);
            appDbEntity.setMsgLockStatus(Constant.LockStatus.LOCKED);
            saveEntity(appDbEntity);
        } else if (appDbEntity.getMsgLockStatus() != Constant.LockStatus.LOCKED) {
            appDbEntity.setMsgLockStatus(Constant.LockStatus.LOCKED);
            this.dao.updateEntity(appDbEntity);
        }
    }

    public synchronized boolean isMsgLocked(String str) {
        AppDbEntity appDbEntity = findEntity(str);
        // A package with no row counts as not locked.
        return appDbEntity != null ? appDbEntity.getMsgLockStatus() == Constant.LockStatus.LOCKED : false;
    }

    /**
     * Only the app lock status is reset in the database, and msg status keeps its value. Clearing
     * the map sends every later lookup back to the database.
     */
    public synchronized void unlockAll() {
        this.dao.clearLockStatus();
        this.entityCache.clear();
    }

    public synchronized void setMsgUnlocked(AppInfo appInfo) {
        AppDbEntity appDbEntity = findEntity(appInfo.getPkgName());
        if (appDbEntity == null) {
            appDbEntity = AppDbEntity.appInfo2AppEntity(appInfo);
            appDbEntity.setMsgLockStatus(Constant.LockStatus.UNLOCKED);
            saveEntity(appDbEntity);
        } else if (appDbEntity.getMsgLockStatus() != Constant.LockStatus.UNLOCKED) {
            appDbEntity.setMsgLockStatus(Constant.LockStatus.UNLOCKED);
            this.dao.updateEntity(appDbEntity);
        }
    }

    public synchronized boolean isLocked(String str) {
        AppDbEntity appDbEntity = findEntity(str);
        return appDbEntity != null ? appDbEntity.getStatus() == Constant.LockStatus.LOCKED : false;
    }

    /**
     * Loads only rows with status locked, and only into an empty map. Entries cached before it
     * runs stop the load, and unlocked rows are read on demand by findEntity.
     */
    public synchronized void loadCache() {
        if (this.entityCache == null || this.entityCache.size() <= 0) {
            this.entityCache = this.dao.loadLockedEntities();
        }
    }

    public synchronized void setLocked(AppInfo appInfo) {
        AppDbEntity appDbEntity = findEntity(appInfo.getPkgName());
        if (appDbEntity == null) {
            appDbEntity = AppDbEntity.appInfo2AppEntity(appInfo);
            appDbEntity.setStatus(Constant.LockStatus.LOCKED);
            saveEntity(appDbEntity);
        } else if (appDbEntity.getStatus() != Constant.LockStatus.LOCKED) {
            appDbEntity.setStatus(Constant.LockStatus.LOCKED);
            this.dao.updateEntity(appDbEntity);
        }
    }

    public synchronized void setUnlocked(AppInfo appInfo) {
        AppDbEntity appDbEntity = findEntity(appInfo.getPkgName());
        if (appDbEntity == null) {
            appDbEntity = AppDbEntity.appInfo2AppEntity(appInfo);
            appDbEntity.setStatus(Constant.LockStatus.UNLOCKED);
            saveEntity(appDbEntity);
        } else if (appDbEntity.getStatus() != Constant.LockStatus.UNLOCKED) {
            appDbEntity.setStatus(Constant.LockStatus.UNLOCKED);
            this.dao.updateEntity(appDbEntity);
        }
    }
}
