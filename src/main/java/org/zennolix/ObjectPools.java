package org.zennolix;

/**
 * Fixed-size object pools, so often-made objects can be reused instead of allocated.
 */
public class ObjectPools {

    public static class Pool<T> {

        private final Object[] items;
        private int size;

        public Pool(int maxSize) {
            if (maxSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
            items = new Object[maxSize];
        }

        /**
         * @return a pooled instance, or null when the pool is empty
         */
        @SuppressWarnings("unchecked")
        public synchronized T acquire() {
            if (size == 0) {
                return null;
            }
            size--;
            T item = (T) items[size];
            items[size] = null;
            return item;
        }

        /**
         * @return false when the pool is full and the instance is dropped
         * @throws IllegalStateException when the instance is already in the pool
         */
        public synchronized boolean release(T item) {
            for (int i = 0; i < size; i++) {
                if (items[i] == item) {
                    throw new IllegalStateException("Already in the pool!");
                }
            }
            if (size < items.length) {
                items[size++] = item;
                return true;
            }
            return false;
        }
    }
}
