package org.zennolix;

import org.zennolix.gy;

/**
 * 放在内存中的全局变量
 */
public class MemoryCache {
    private static MemoryCache instance;

    private gy<Object, Object> cache;

    private MemoryCache() {
        cache = new gy<Object, Object>(3 * 1024 * 1024);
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

    public gy<Object, Object> getCache() {
        return cache;
    }
}
