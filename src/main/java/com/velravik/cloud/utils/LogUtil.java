package com.velravik.cloud.utils;

import android.util.Log;

/** Log output of the cloud module. */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
