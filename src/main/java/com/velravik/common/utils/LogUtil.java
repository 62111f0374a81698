/*
 * Forwards messages to android.util.Log at debug, info or error level; String.valueOf turns a null
 * message into the text "null", and e(msg) logs under the fixed tag.
 */
package com.velravik.common.utils;

import android.util.Log;

/** Log output of the older generation's modules. */
public class LogUtil {

    private static final String TAG = "velravik";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
