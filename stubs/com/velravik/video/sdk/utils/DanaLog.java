// Stand-in for the older vendor video SDK: its log, written to the Android log under the tag given
// (or "DanaLog").
package com.velravik.video.sdk.utils;

import android.util.Log;

public class DanaLog {

    private static final String TAG = "DanaLog";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
