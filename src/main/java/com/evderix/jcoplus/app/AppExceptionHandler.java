package com.evderix.jcoplus.app;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Crash handler. An uncaught exception is written with its stack trace to a log file under the
 * app's files dir ("crash/crash_yyyyMMdd_HHmmss.log"), then handed on to the handler that was the
 * default before init, so the process still ends the usual way.
 */
public class AppExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String CRASH_DIR = "crash";
    /**
     * Older logs beyond this count are deleted when a new one is written.
     */
    private static final int MAX_LOG_FILES = 10;

    private static volatile AppExceptionHandler mInstance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private AppExceptionHandler() {
    }

    public static AppExceptionHandler getInstance() {
        if (mInstance == null) {
            synchronized (AppExceptionHandler.class) {
                if (mInstance == null) {
                    mInstance = new AppExceptionHandler();
                }
            }
        }
        return mInstance;
    }

    /**
     * Installs this handler as the default. A second call keeps the handler found by the first,
     * so the chain never points back at this handler.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            saveCrashLog(thread, ex);
        } catch (Throwable ignore) {
            // Writing the log must never hide the original crash.
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * Returns the written file, or null when there is no context or the file could not be made.
     */
    File saveCrashLog(Thread thread, Throwable ex) throws Exception {
        if (mContext == null || ex == null) {
            return null;
        }
        File dir = new File(mContext.getFilesDir(), CRASH_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        Date now = new Date();
        String name = "crash_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(now) + ".log";
        File file = new File(dir, name);
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8"));
        try {
            writer.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now));
            writer.println("thread: " + (thread != null ? thread.getName() : ""));
            writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", sdk " + Build.VERSION.SDK_INT);
            writer.println();
            ex.printStackTrace(writer);
        } finally {
            writer.close();
        }
        trimOldLogs(dir);
        return file;
    }

    private void trimOldLogs(File dir) {
        File[] files = dir.listFiles();
        if (files == null || files.length <= MAX_LOG_FILES) {
            return;
        }
        // The names carry the time, so name order is age order.
        java.util.Arrays.sort(files);
        for (int i = 0; i < files.length - MAX_LOG_FILES; i++) {
            files[i].delete();
        }
    }
}
