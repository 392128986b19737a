/*
 * Pooled node that carries one event and its subscription, linked through next into a
 * PendingPostQueue. obtain reuses a released node from the shared pool when one exists and
 * otherwise allocates a new one. release clears all three fields and returns the node to the pool,
 * so a caller must not use a post after releasing it.
 */
package org.zennolix;

import java.util.ArrayList;
import java.util.List;

final class PendingPost {
    private final static List<org.zennolix.PendingPost> pool = new ArrayList<org.zennolix.PendingPost>();

    Object event;
    Subscription subscription;
    org.zennolix.PendingPost next;

    private PendingPost(Object event, Subscription subscription) {
        this.event = event;
        this.subscription = subscription;
    }

    static org.zennolix.PendingPost obtain(Subscription subscription, Object event) {
        synchronized (pool) {
            int size = pool.size();
            if (size > 0) {
                org.zennolix.PendingPost pendingPost = pool.remove(size - 1);
                pendingPost.event = event;
                pendingPost.subscription = subscription;
                pendingPost.next = null;
                return pendingPost;
            }
        }
        return new org.zennolix.PendingPost(event, subscription);
    }

    static void release(org.zennolix.PendingPost pendingPost) {
        pendingPost.event = null;
        pendingPost.subscription = null;
        pendingPost.next = null;
        synchronized (pool) {
            // Don't let the pool grow indefinitely
            if (pool.size() < 10000) {
                pool.add(pendingPost);
            }
        }
    }
}
