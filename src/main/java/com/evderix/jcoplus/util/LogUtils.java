package com.evderix.jcoplus.util;

import android.util.Log;

/**
 * Logcat wrapper. The one-argument forms tag the line with the simple name of the calling class.
 */
public class LogUtils {

    private static final String DEFAULT_TAG = "jcoplus";

    public static boolean enabled = true;

    public static void d(String msg) {
        d(callerTag(), msg);
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(callerTag(), msg);
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /** Index 0 is getStackTrace, 1 this method, 2 d/e(String), 3 the caller. */
    private static String callerTag() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        if (stack.length > 3) {
            String name = stack[3].getClassName();
            int dot = name.lastIndexOf('.');
            return dot >= 0 ? name.substring(dot + 1) : name;
        }
        return DEFAULT_TAG;
    }
}
