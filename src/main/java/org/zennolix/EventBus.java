package org.zennolix;

import java.lang.reflect.InvocationTargetException;

/**
 * The app's one event bus: greenrobot's bus with a single shared instance, reached through both
 * getDefault() and getInstance(), and the hook that the local HandlerPoster delivers through.
 */
public class EventBus extends de.greenrobot.event.EventBus {

    private static final EventBus INSTANCE = new EventBus();

    public static EventBus getDefault() {
        return INSTANCE;
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    void invokeSubscriber(PendingPost pendingPost) {
        Object event = pendingPost.event;
        Subscription subscription = pendingPost.subscription;
        PendingPost.release(pendingPost);
        if (subscription.active) {
            try {
                subscription.subscriberMethod.method.invoke(subscription.subscriber, event);
            } catch (InvocationTargetException e) {
                throw new RuntimeException("Invoking subscriber failed", e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("Unexpected exception", e);
            }
        }
    }
}
