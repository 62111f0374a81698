/*
 * Persists Wi-Fi entries as Gson JSON in private SharedPreferences named "wifi_cache", keyed by
 * SSID, using the context from the Velravik builder. Saving the same SSID again overwrites it.
 * Both access methods are synchronized on the singleton.
 */
package com.evderix.jcoplus.device.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velravik.sdk.Velravik;
import com.google.gson.Gson;
import com.evderix.jcoplus.device.bean.WifiInfoEntity;

public class WifiCache {
    private static volatile WifiCache mInstance = null;
    private static String CACHE_NAME = "wifi_cache";

    private WifiCache() {
    }

    public static WifiCache getInstance() {
        if (mInstance == null) {
            synchronized (WifiCache.class) {
                if (mInstance == null) {
                    mInstance = new WifiCache();
                }
            }
        }
        return mInstance;
    }

    public synchronized void saveWifiInfo(WifiInfoEntity wifi) {
        // Entries need a non-empty SSID and a non-null password. An empty password is still saved.
        if (wifi == null || TextUtils.isEmpty(wifi.getSsid()) || wifi.getPassword() == null) {
            return;
        }
        SharedPreferences sp = Velravik.get().getBuilder().getContext().getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String info = new Gson().toJson(wifi);
        editor.putString(wifi.getSsid(), info);
        // commit writes synchronously before returning, unlike apply.
        editor.commit();
    }

    public synchronized WifiInfoEntity getWifiInfo(String ssid) {
        WifiInfoEntity wifi = null;
        if (!TextUtils.isEmpty(ssid)) {
            SharedPreferences sp = Velravik.get().getBuilder().getContext().getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
            // A missing key yields "", which Gson parses to null, so unknown SSIDs return null.
            String info = sp.getString(ssid, "");
            try {
                wifi = new Gson().fromJson(info, WifiInfoEntity.class);
            } catch (Exception e) {
                // Malformed stored JSON returns null instead of throwing.
                return null;
            }
        }
        return wifi;
    }
}
