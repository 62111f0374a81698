package com.velravik.video.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs work later or again and again on a small shared pool of background threads. The caller keeps
 * the returned future and cancels it when the work should end.
 */
public class DelayTask {

    private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(2,
            new ThreadFactory() {
                private int count;

                @Override
                public synchronized Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "delay-task-" + (++count));
                    thread.setDaemon(true);
                    return thread;
                }
            });

    /** Runs the task first after initialDelay, then every period (both in the given unit). */
    public static ScheduledFuture<?> startTaskAtFixedRate(int initialDelay, int period, TimeUnit unit, Runnable task) {
        return EXECUTOR.scheduleAtFixedRate(task, initialDelay, period, unit);
    }
}
