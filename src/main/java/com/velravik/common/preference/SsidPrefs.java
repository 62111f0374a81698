/*
 * Stores one password string per ssid, using the ssid itself as the key, in a BasePrefs store
 * whose module name and file name are both "ssid_info".
 */
package com.velravik.common.preference;

import android.content.Context;

public class SsidPrefs extends BasePrefs {

    private static SsidPrefs mPreferences;
    private static final String ModuleName = "ssid_info";

    /**
     * Static synchronized, so concurrent first calls still build a single instance.
     */
    public static synchronized SsidPrefs getInstance(Context context) {
        if(mPreferences == null) {
            synchronized(SettingsPrefs.class) {
                mPreferences = new SsidPrefs(context);
            }
        }
        return mPreferences;
    }

    private SsidPrefs(Context context) {
        super(context);
    }

    @Override
    protected String getModuleName() {
        return ModuleName;
    }

    @Override
    protected String getPrefsFileName() {
        return getModuleName();
    }

    /**
     * Calling again with the same ssid overwrites its earlier password.
     */
    public void putSsidInfo(String ssid, String ssidPwd) {
        putString(ssid, ssidPwd);
    }

    public String getSsidPwd(String ssid) {
        return getString(ssid);
    }

}
