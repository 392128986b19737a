/*
 * Delivers queued subscription-event pairs on the given looper's thread. enqueue wraps each pair
 * in a pooled PendingPost, queues it, and sends a handler message only when no delivery run is
 * active. handleMessage then drains the queue through EventBus.invokeSubscriber. handlerActive,
 * set under this object's lock, keeps a burst of enqueues down to one message, and
 * maxMillisInsideHandle limits how long one run holds the looper.
 */
package org.zennolix;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import de.greenrobot.event.EventBusException;

/**
 * Delivers queued events on the thread of the given looper.
 */
final class HandlerPoster extends Handler {

    private final PendingPostQueue queue;
    private final int maxMillisInsideHandle;
    private final EventBus bus;
    private boolean handlerActive;

    HandlerPoster(EventBus eventBus, Looper looper, int maxMillisInsideHandle) {
        super(looper);
        this.bus = eventBus;
        this.maxMillisInsideHandle = maxMillisInsideHandle;
        queue = new PendingPostQueue();
    }

    void enqueue(Subscription subscription, Object event) {
        PendingPost pendingPost = org.zennolix.PendingPost.obtain(subscription, event);
        synchronized (this) {
            queue.enqueue(pendingPost);
            if (!handlerActive) {
                handlerActive = true;
                if (!sendMessage(obtainMessage())) {
                    throw new EventBusException("Could not send handler message");
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        boolean rescheduled = false;
        try {
            long started = SystemClock.uptimeMillis();
            while (true) {
                org.zennolix.PendingPost pendingPost = queue.poll();
                if (pendingPost == null) {
                    // Polling again under the lock closes the race with enqueue. A post added
                    // after the first empty poll is either found here, or its enqueue runs after
                    // handlerActive is cleared and sends a fresh message, so it is not left
                    // waiting.
                    synchronized (this) {
                        // Check again, this time in synchronized
                        pendingPost = queue.poll();
                        if (pendingPost == null) {
                            handlerActive = false;
                            return;
                        }
                    }
                }
                bus.invokeSubscriber(pendingPost);
                long timeInMethod = SystemClock.uptimeMillis() - started;
                // Example: with a limit of 10 ms, a run that starts at 100 and finishes a post at
                // 112 sends a new message and returns. Other looper messages can then run before
                // the rest of the queue.
                if (timeInMethod >= maxMillisInsideHandle) {
                    if (!sendMessage(obtainMessage())) {
                        throw new EventBusException("Could not send handler message");
                    }
                    rescheduled = true;
                    return;
                }
            }
        } finally {
            // The flag stays true only when a follow-up message was sent; if a subscriber throws,
            // it is cleared so the next enqueue starts delivery again.
            handlerActive = rescheduled;
        }
    }
}
