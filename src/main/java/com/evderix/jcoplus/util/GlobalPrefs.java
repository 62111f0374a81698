package com.evderix.jcoplus.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide key/value settings that are not tied to the login session, e.g. the install
 * orientation of a fisheye camera (key userName + deviceId + "InstallOrientation").
 */
public class GlobalPrefs {

    private static final String PREFS_NAME = "global";

    private static GlobalPrefs sInstance;

    private final SharedPreferences mPrefs;

    private GlobalPrefs(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized GlobalPrefs getPreferences(Context context) {
        if (sInstance == null) {
            sInstance = new GlobalPrefs(context);
        }
        return sInstance;
    }

    public int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }
}
