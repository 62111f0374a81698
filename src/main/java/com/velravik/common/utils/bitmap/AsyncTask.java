package com.velravik.common.utils.bitmap;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** Background work of the bitmap utilities: pictures are fetched and decoded on a small pool of threads. */
public final class AsyncTask {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread t = new Thread(r, "bitmap-" + (++count));
            t.setDaemon(true);
            return t;
        }
    });

    private AsyncTask() {
    }

    /** Runs the job on the pool. */
    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
