/*
 * Process-wide entry point for app and message lock state. init creates the single instance on the
 * application context and starts filling the lock cache on the db_init pool. Every other method
 * passes straight to that AppLockInfoCache.
 */
package org.zennolix;

import android.content.Context;

import com.lorbevik.applock.entity.AppInfo;

public class AppLockManager {
    private static AppLockManager instance = null;
    private Context context;
    AppLockInfoCache cache;

    private AppLockManager(Context context) {
        this.context = context.getApplicationContext();
        this.cache = new AppLockInfoCache(this.context);
        // Loading runs off the caller's thread. Calls made before it finishes still get answers,
        // because the cache falls back to the database.
        ExecutorPoolManager.getNamedPool("db_init").execute(new Runnable() {
            @Override
            public void run() {
                cache.initCache();
            }
        });
    }

    /**
     * Returns null until init has been called.
     */
    public static AppLockManager getInstance() {
        return instance;
    }

    /**
     * Later calls keep the first instance and ignore their context.
     */
    public static void init(Context context) {
        if (instance == null && instance == null) {
            instance = new AppLockManager(context);
        }
    }

    public void setLocked(AppInfo appInfo) {
        cache.setLocked(appInfo);
    }

    public boolean isMsgLocked(String str) {
        return cache.isMsgLocked(str);
    }

    public void unlockAll() {
        cache.unlockAll();
    }

    public void setMsgLocked(AppInfo appInfo) {
        cache.setMsgLocked(appInfo);
    }

    public boolean isLocked(String str) {
        return cache.isLocked(str);
    }

    public void setUnlocked(AppInfo appInfo) {
        cache.setUnlocked(appInfo);
    }

    public void setMsgUnlocked(AppInfo appInfo) {
        cache.setMsgUnlocked(appInfo);
    }
}
