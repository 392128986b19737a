package org.zennolix;

/**
 * Pairs an {@link EventBus} instance with an event object.
 */
public final class SubscriberEvent {
    /**
     * This field holds the bus, not a Subscription.
     */
    public final EventBus subscription;
    public final Object event;

    public SubscriberEvent(EventBus eventBus, Object causingEvent) {
        this.subscription = eventBus;
        this.event = causingEvent;
    }
}
