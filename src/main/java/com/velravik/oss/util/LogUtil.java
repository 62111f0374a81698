package com.velravik.oss.util;

import android.util.Log;

/**
 * Log output of the object-storage module; off when DEBUG is false.
 */
public class LogUtil {

    public static boolean DEBUG = true;

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
