package org.zennolix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Named background queues. Each name has one worker thread that runs its tasks in order, so a
 * queue such as "junk_scan" or "junk_clean" never runs two of its tasks at once.
 */
public class CheckerManager {

    private static final String DEFAULT_NAME = "default";
    private static final Map<String, CheckerManager> queues = new HashMap<String, CheckerManager>();

    private final String name;
    private ExecutorService executor;

    private CheckerManager(String name) {
        this.name = name;
    }

    public static CheckerManager get(String name) {
        synchronized (queues) {
            CheckerManager queue = queues.get(name);
            if (queue == null) {
                queue = new CheckerManager(name);
                queues.put(name, queue);
            }
            return queue;
        }
    }

    /**
     * The default queue; cancelAll on it cancels every queue.
     */
    public static CheckerManager get() {
        return get(DEFAULT_NAME);
    }

    public synchronized void execute(Runnable task) {
        start();
        executor.execute(task);
    }

    public void run(Runnable task) {
        execute(task);
    }

    public void post(Runnable task) {
        execute(task);
    }

    public void submit(Runnable task) {
        execute(task);
    }

    public synchronized void start() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "checker-" + name);
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
    }

    /**
     * Drops the queued tasks and interrupts the running one. Later tasks run on a new worker.
     */
    public void cancel() {
        if (DEFAULT_NAME.equals(name)) {
            List<CheckerManager> all;
            synchronized (queues) {
                all = new ArrayList<CheckerManager>(queues.values());
            }
            for (CheckerManager queue : all) {
                queue.shutdown();
            }
        } else {
            shutdown();
        }
    }

    public void cancelAll() {
        cancel();
    }

    public void stop() {
        cancel();
    }

    public void reset() {
        cancel();
    }

    private synchronized void shutdown() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }
}
