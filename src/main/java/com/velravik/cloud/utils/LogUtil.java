/*
 * Wraps android.util.Log; String.valueOf turns a null message into "null", so Log always gets
 * text.
 */
package com.velravik.cloud.utils;

import android.util.Log;

/** Log output of the cloud module. */
public class LogUtil {

    private static final String TAG = "cloud";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
