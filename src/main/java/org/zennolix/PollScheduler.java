package org.zennolix;

import android.os.Handler;

/**
 * Calls a callback repeatedly on a handler's thread at an interval that can change while it runs.
 */
public class PollScheduler {

    public interface PollCallback {
        /** @return true to stop polling */
        boolean onPoll();
    }

    private final Handler handler;
    private final PollCallback callback;
    private volatile long interval;
    private volatile boolean scheduled;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!scheduled) {
                return;
            }
            if (callback.onPoll()) {
                cancel();
            } else if (scheduled) {
                handler.postDelayed(this, interval);
            }
        }
    };

    public PollScheduler(Handler handler, PollCallback callback, long interval) {
        this.handler = handler;
        this.callback = callback;
        this.interval = interval;
    }

    public boolean isScheduled() {
        return scheduled;
    }

    /** Starts (or restarts) polling with the first poll after delay ms. */
    public synchronized void schedule(long delay) {
        handler.removeCallbacks(tick);
        scheduled = true;
        handler.postDelayed(tick, delay);
    }

    /** Changes the interval; it applies from the next poll on. */
    public void reschedule(long interval) {
        this.interval = interval;
    }

    public synchronized void cancel() {
        scheduled = false;
        handler.removeCallbacks(tick);
    }
}
