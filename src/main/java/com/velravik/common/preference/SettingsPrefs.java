/*
 * Keeps the auto-login flag and three long timestamps for service notifications and expiry checks,
 * through inherited BasePrefs accessors under the "settings" module, with key names from
 * SettingsPrefsKey. The constructor is private, so callers reach the single instance only through
 * getPreferences.
 */
package com.velravik.common.preference;

import android.content.Context;

public class SettingsPrefs extends BasePrefs {

    private static SettingsPrefs mPreferences;

    private SettingsPrefs(Context context) {
        super(context);
    }

    /**
     * The method itself is synchronized on the class, so concurrent first calls create only one
     * instance.
     */
    public static synchronized SettingsPrefs getPreferences(Context context) {
        if(mPreferences == null) {
            synchronized(SettingsPrefs.class) {
                mPreferences = new SettingsPrefs(context);
            }
        }
        return mPreferences;
    }

    @Override
    protected String getModuleName() {
        return "settings";
    }

    public void setAutoLogin(Boolean isAutoLogin) {
        putBoolean(SettingsPrefsKey.KEY_IS_AUTO_LOGIN, isAutoLogin);
    }

    public boolean isAutoLogin() {
        return getBoolean(SettingsPrefsKey.KEY_IS_AUTO_LOGIN);
    }

    public void removeAutoLogin() {
        removeBoolean(SettingsPrefsKey.KEY_IS_AUTO_LOGIN);
    }

    public void setLastNotifyTimeToBindService(long time) {
        putLong(SettingsPrefsKey.KEY_LAST_NOTIFY_TIME_TO_BIND_SERVICE, time);
    }

    /**
     * The getters use the no-default overloads, so the value read before any set comes from
     * BasePrefs.
     */
    public long getLastNotifyTimeToBindService() {
        return getLong(SettingsPrefsKey.KEY_LAST_NOTIFY_TIME_TO_BIND_SERVICE);
    }

    public void setLastNotifyTimeToGetFreeService(long time) {
        putLong(SettingsPrefsKey.KEY_LAST_NOTIFY_TIME_TO_GET_FREE_SERVICE, time);
    }

    public long getLastNotifyTimeToGetFreeService() {
        return getLong(SettingsPrefsKey.KEY_LAST_NOTIFY_TIME_TO_GET_FREE_SERVICE);
    }

    public void setLastCheckTimeExpiredService(long time) {
        putLong(SettingsPrefsKey.KEY_LAST_CHECK_EXPIRED_SERVICE, time);
    }

    public long getLastCheckTimeExpiredService() {
        return getLong(SettingsPrefsKey.KEY_LAST_CHECK_EXPIRED_SERVICE);
    }

}
