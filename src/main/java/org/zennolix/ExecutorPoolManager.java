/*
 * Hands out lazily created thread pools shared across the process: one cached pool and one pool
 * per name. Each is built on first request under its own lock, so concurrent callers get the same
 * instance. ManagedThreadPool wraps a ThreadPoolExecutor that it creates only when the first task
 * arrives and recreates after shutdown, so a pool object stays usable for the life of the process.
 */
package org.zennolix;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorPoolManager {
    private static ManagedThreadPool defaultPool = null;
    private static Object defaultLock = new Object();

    public static class ManagedThreadPool {
        private int coreSize;
        private int maxSize;
        private long keepAliveMs;
        private ThreadPoolExecutor executor;

        private ManagedThreadPool(int coreSize, int maxSize, long keepAliveMs) {
            super();
            this.coreSize = coreSize;
            this.maxSize = maxSize;
            this.keepAliveMs = keepAliveMs;
        }

        public synchronized void shutdown() {
            if (executor != null && (!executor.isShutdown() || executor.isTerminating())) {
                executor.shutdownNow();
            }
        }

        /**
         * Synchronized so that creating the executor and submitting to it cannot race; a null
         * command is ignored, and a shut-down executor is replaced by a fresh one before
         * submission.
         */
        public synchronized void execute(final Runnable command) {
            if (command == null) {
                return;
            }
            if (executor == null || executor.isShutdown()) {
                // The queue is unbounded, so tasks beyond the core threads wait in it instead of
                // being rejected; keep-alive is measured in milliseconds.
                executor = new ThreadPoolExecutor(coreSize, maxSize, keepAliveMs, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(),
                        new ThreadPoolExecutor.AbortPolicy());
            }
            executor.execute(command);

        }
    }

    private static ManagedThreadPool cachedPool = null;
    private static Object cachedLock = new Object();
    private static ManagedThreadPool scheduledPool = null;
    private static Object scheduledLock = new Object();
    private static Map<String, ManagedThreadPool> namedPools = new HashMap<String, ManagedThreadPool>();
    private static Object namedPoolsLock = new Object();
    private static ManagedThreadPool serialPool = null;
    private static Object serialLock = new Object();

    public static ManagedThreadPool getCachedPool() {
        synchronized (cachedLock) {
            if (cachedPool == null) {
                // Two core threads, and threads above the core exit after 5 ms of idling.
                cachedPool = new ManagedThreadPool(2, 5, 5);

            }
            return cachedPool;
        }
    }


    public static ManagedThreadPool getNamedPool(String name) {
        synchronized (namedPoolsLock) {
            ManagedThreadPool pool = namedPools.get(name);
            if (pool == null) {
                // One thread per name, so tasks submitted under the same name run one at a time in
                // submission order.
                pool = new ManagedThreadPool(1, 1, 5);
                namedPools.put(name, pool);
            }
            return pool;
        }
    }


}
