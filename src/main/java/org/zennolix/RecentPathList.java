package org.zennolix;

import java.util.ArrayList;
import java.util.List;

/**
 * The last few paths a scan passed, oldest first; adding beyond the capacity drops the oldest.
 */
public class RecentPathList<T> {
    private final int capacity;
    private final List<T> items = new ArrayList<>();

    public RecentPathList(int capacity) {
        this.capacity = capacity;
    }

    public synchronized void add(T item) {
        items.add(item);
        if (items.size() > capacity) {
            items.remove(0);
        }
    }

    public synchronized T getAt(int index) {
        return index < items.size() ? items.get(index) : null;
    }

    public synchronized T getNewest() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    public synchronized int size() {
        return items.size();
    }

    public synchronized void clear() {
        items.clear();
    }
}
