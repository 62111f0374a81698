package com.galvotra.fisheye.util;

import android.util.Log;

public class Logger {

    private static final String TAG = "fisheye";

    /** Turns the fisheye's debug logging on. Errors are always logged. */
    public static boolean debug = false;

    private Logger() {
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
