/*
 * Reads and writes typed values in two SharedPreferences files that the constructor opens: the
 * module's file from getPrefsFileName, and a global file shared by every subclass. Module keys go
 * through key(), which adds the module name as a prefix only while the module uses the default
 * file, so several modules can share that file without clashing. Global keys are stored as given.
 * Writes use apply, which updates the in-memory values at once and writes to disk in the
 * background.
 */
package com.velravik.common.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of one module. Module values live in the module's file (getPrefsFileName), under
 * keys prefixed with the module name unless the module has a file of its own; "global" values are
 * shared by all modules in one file.
 */
public abstract class BasePrefs {

    private static final String GLOBAL_FILE = "velravik_global";
    private static final String DEFAULT_FILE = "velravik_prefs";

    private final SharedPreferences mPrefs;
    private final SharedPreferences mGlobal;

    /**
     * The files are opened on the application context when there is one. getPrefsFileName is
     * called from this constructor, so an override runs before the subclass's own constructor body
     * and should not depend on that subclass's fields.
     */
    public BasePrefs(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPrefs = app.getSharedPreferences(getPrefsFileName(), Context.MODE_PRIVATE);
        mGlobal = app.getSharedPreferences(GLOBAL_FILE, Context.MODE_PRIVATE);
    }

    protected abstract String getModuleName();

    protected String getPrefsFileName() {
        return DEFAULT_FILE;
    }

    private String key(String key) {
        // Example: module "player" with key "volume" is stored as "player_volume" in the default
        // file, while a module whose getPrefsFileName returns its own file stores plain "volume".
        return getPrefsFileName().equals(DEFAULT_FILE) ? getModuleName() + "_" + key : key;
    }

    public void putString(String key, String value) {
        mPrefs.edit().putString(key(key), value).apply();
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key(key), defValue);
    }

    /**
     * Removes the key whatever type was stored under it; removeBoolean and removeInt do the same.
     */
    public void removeString(String key) {
        mPrefs.edit().remove(key(key)).apply();
    }

    public void putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key(key), value).apply();
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false here; getInt and getLong read a missing key as 0.
        return mPrefs.getBoolean(key(key), false);
    }

    public void removeBoolean(String key) {
        mPrefs.edit().remove(key(key)).apply();
    }

    public void putInt(String key, int value) {
        mPrefs.edit().putInt(key(key), value).apply();
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return mPrefs.getInt(key(key), defValue);
    }

    public void removeInt(String key) {
        mPrefs.edit().remove(key(key)).apply();
    }

    public void putLong(String key, long value) {
        mPrefs.edit().putLong(key(key), value).apply();
    }

    public long getLong(String key) {
        return mPrefs.getLong(key(key), 0L);
    }

    public void putGlobalString(String key, String value) {
        mGlobal.edit().putString(key, value).apply();
    }

    public String getGlobalString(String key) {
        return getGlobalString(key, null);
    }

    public String getGlobalString(String key, String defValue) {
        return mGlobal.getString(key, defValue);
    }

    public void removeGlobalString(String key) {
        mGlobal.edit().remove(key).apply();
    }

    public void putGlobalBoolean(String key, boolean value) {
        mGlobal.edit().putBoolean(key, value).apply();
    }

    public boolean getGlobalBoolean(String key) {
        return getGlobalBoolean(key, false);
    }

    public boolean getGlobalBoolean(String key, boolean defValue) {
        return mGlobal.getBoolean(key, defValue);
    }

    public void removeGlobalBoolean(String key) {
        mGlobal.edit().remove(key).apply();
    }

    public void putGlobalInt(String key, int value) {
        mGlobal.edit().putInt(key, value).apply();
    }

    public int getGlobalInt(String key, int defValue) {
        return mGlobal.getInt(key, defValue);
    }
}
