/*
 * Runs work on a shared pool or inline, depending on the calling thread; the pool is created on
 * first use through a holder class.
 */
package org.zennolix;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadHelper {

    static class ExecutorHolder {
        /**
         * With a SynchronousQueue tasks never wait: each starts on an idle or new thread, up to 64
         * threads, beyond which execute throws RejectedExecutionException. Threads above the
         * processor count exit after 2 seconds idle.
         */
        private static ExecutorService executor = new ThreadPoolExecutor(
                /* corePoolSize */Runtime.getRuntime().availableProcessors(),
                /* maximumPoolSize */64,
                /* keepAliveTime */2, /* unit */TimeUnit.SECONDS,
                /* workQueue */new SynchronousQueue<Runnable>());
    }

    private static ExecutorService getExecutor() {
        return ExecutorHolder.executor;
    }

    public static final void execute(Runnable runnable) {
        ExecutorService executor = getExecutor();
        executor.execute(runnable);
    }

    public static void runOffMainThread(Runnable runnable) {
        /* MUST be off main thread */
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            execute(runnable);
        } else {
            runnable.run();
        }
    }
}
