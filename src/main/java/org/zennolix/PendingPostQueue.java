/*
 * Singly linked FIFO of PendingPost nodes, with every method synchronized on the queue. enqueue
 * appends at the tail and wakes waiters, poll takes from the head, and pollWithTimeout waits up to
 * a limit when the queue is empty.
 */
package org.zennolix;

/**
 * Linked queue of pending posts.
 */
final class PendingPostQueue {
    private org.zennolix.PendingPost head;
    private org.zennolix.PendingPost tail;

    synchronized org.zennolix.PendingPost poll() {
        org.zennolix.PendingPost pendingPost = head;
        if (head != null) {
            head = head.next;
            if (head == null) {
                // Clearing tail when the last node leaves keeps head and tail both null or both
                // set, which enqueue relies on.
                tail = null;
            }
        }
        return pendingPost;
    }

    synchronized org.zennolix.PendingPost pollWithTimeout(int maxMillisToWait) throws InterruptedException {
        if (head == null) {
            // Waits only once: after a timeout, or a wake-up that finds the queue still empty,
            // poll returns null instead of waiting again.
            wait(maxMillisToWait);
        }
        return poll();
    }

    synchronized void enqueue(org.zennolix.PendingPost pendingPost) {
        if (pendingPost == null) {
            throw new NullPointerException("null cannot be enqueued");
        }
        if (tail != null) {
            tail.next = pendingPost;
            tail = pendingPost;
        } else if (head == null) {
            tail = head = pendingPost;
        } else {
            throw new IllegalStateException("Head present, but no tail");
        }
        notifyAll();
    }
}
