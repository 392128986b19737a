package org.zennolix;

import android.os.Handler;

/**
 * Runs a check on a handler at a fixed interval until the check returns true or stop is called.
 */
public class Poller {

    public interface Callback {
        /** @return true to stop polling */
        boolean check();
    }

    private final Handler handler;
    private final Callback callback;
    private final long interval;

    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            if (!callback.check()) {
                handler.postDelayed(this, interval);
            }
        }
    };

    public Poller(Handler handler, Callback callback, long interval) {
        this.handler = handler;
        this.callback = callback;
        this.interval = interval;
    }

    /**
     * Starts polling after the delay; a poll already running starts over.
     */
    public void start(long delay) {
        handler.removeCallbacks(task);
        handler.postDelayed(task, delay);
    }

    public void stop() {
        handler.removeCallbacks(task);
    }
}
