/*
 * Keeps one process-wide LruCache that callers reach through getInstance().getCache() to share
 * objects in memory.
 */
package org.zennolix;

import android.support.v4.util.LruCache;

/**
 * 放在内存中的全局变量
 */
public class MemoryCache {
    private static MemoryCache instance;

    private LruCache<Object, Object> cache;

    private MemoryCache() {
        // sizeOf is not overridden, so LruCache counts each entry as 1 and this limit is an entry
        // count, not a byte size.
        cache = new LruCache<Object, Object>(3 * 1024 * 1024);
    }

    /**
     * 获取内存缓存的单例
     */
    public static MemoryCache getInstance() {
        if (instance == null) {
            instance = new MemoryCache();
        }

        return instance;
    }

    public LruCache<Object, Object> getCache() {
        return cache;
    }
}
