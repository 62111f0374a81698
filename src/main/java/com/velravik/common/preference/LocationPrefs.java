/*
 * Supplies a lazily created shared BasePrefs instance for the location module. It overrides
 * getPrefsFileName to reuse the module name, so both return "com.velravik.video.location".
 */
package com.velravik.common.preference;

import android.content.Context;

public class LocationPrefs extends BasePrefs {

    private static LocationPrefs mInstance;

    public static LocationPrefs getPreferences(Context context) {
        if(mInstance == null)
            mInstance = new LocationPrefs(context);
        return mInstance;
    }

    public LocationPrefs(Context context) {
        super(context);
    }

    @Override
    protected String getModuleName() {
        return "com.velravik.video.location";
    }

    @Override
    protected String getPrefsFileName() {
        return getModuleName();
    }

}
