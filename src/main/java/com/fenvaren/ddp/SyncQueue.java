package com.fenvaren.ddp;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A bounded queue shared by an audio producer and consumer thread. consumerPut drops the item when
 * the queue is full; consumerGet waits up to the given time and returns null when nothing came.
 */
public class SyncQueue<T> {

    private final ArrayBlockingQueue<T> queue;

    public SyncQueue(int capacity) {
        queue = new ArrayBlockingQueue<>(capacity);
    }

    public void consumerPut(T item) {
        if (item != null) {
            queue.offer(item);
        }
    }

    public T consumerGet(int timeoutMs) {
        try {
            return queue.poll(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    public int size() {
        return queue.size();
    }

    /** Drops everything queued. */
    public void reset() {
        queue.clear();
    }
}
