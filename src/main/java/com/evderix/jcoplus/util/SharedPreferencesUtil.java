/*
 * Keeps app settings in the private preferences file JCO_DATA_INFO through two generic methods
 * that dispatch on the runtime class of the value. Each typed getter and setter below pairs a
 * fixed, per-account or per-device key with one of those two methods. The device list is stored as
 * a Gson JSON string; getCacheDevice parses it, hands it to DeviceCache and searches it by id.
 */
package com.evderix.jcoplus.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velravik.sdk.platform.entity.device.Device;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.cache.DeviceCache;

import java.util.List;

public class SharedPreferencesUtil {

    /**
     * The default picks which typed read runs, so it must not be null; a boxed int gives "Integer"
     * and so on. Other classes, such as Double, return null, and a key stored under a different
     * type makes the typed getter throw ClassCastException.
     */
    public static Object getSharedPreferences(String keyName, Object valueDefault) {
        String type = valueDefault.getClass().getSimpleName();
        SharedPreferences sp = JcoApplication.get().getSharedPreferences("JCO_DATA_INFO", Context.MODE_PRIVATE);
        if ("String".equals(type)) {
            return sp.getString(keyName, (String) valueDefault);
        } else if ("Integer".equals(type)) {
            return sp.getInt(keyName, (Integer) valueDefault);
        } else if ("Boolean".equals(type)) {
            return sp.getBoolean(keyName, (Boolean) valueDefault);
        } else if ("Float".equals(type)) {
            return sp.getFloat(keyName, (Float) valueDefault);
        } else if ("Long".equals(type)) {
            return sp.getLong(keyName, (Long) valueDefault);
        }
        return null;
    }

    /**
     * Uses the same dispatch as the getter. A null value throws, and an unsupported type puts
     * nothing, yet commit still runs, writing synchronously on the calling thread.
     */
    public static void setSharedPreferences(String keyName, Object value) {
        String type = value.getClass().getSimpleName();
        SharedPreferences sp = JcoApplication.get().getSharedPreferences("JCO_DATA_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if ("String".equals(type)) {
            editor.putString(keyName, (String) value);
        } else if ("Integer".equals(type)) {
            editor.putInt(keyName, (Integer) value);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(keyName, (Boolean) value);
        } else if ("Float".equals(type)) {
            editor.putFloat(keyName, (Float) value);
        } else if ("Long".equals(type)) {
            editor.putLong(keyName, (Long) value);
        }
        editor.commit();
    }

    // 得到最近登录的历史帐号信息
    public static String getHistoryAccountName() {
        return (String) getSharedPreferences("history_account_names", "");
    }

    // 设置最近登录的历史帐号信息
    public static void setHistoryAccountName(String account) {
        setSharedPreferences("history_account_names", account);
    }

    // 得到最后一次登录账号
    public static String getLastLoginAccountName() {
        return (String) getSharedPreferences("last_login_account_name", "");
    }

    // 设置最后一次登录账号
    public static void setLastLoginAccountName(String account) {
        setSharedPreferences("last_login_account_name", account);
    }

    // 根据账号，得到密码
    public static String getAccountPwd(String account) {
        // The key is built per account, so account "u1" reads "u1_pwd"; an unknown account gives
        // the empty string.
        return (String) getSharedPreferences(account + "_pwd", "");
    }

    // 设置帐号记录的密码
    public static void setAccountPwd(String account, String pwd) {
        setSharedPreferences(account + "_pwd", pwd);
    }

    public static void setCacheDevices(List<Device> devices) {
        Gson gson = new Gson();
        String result = gson.toJson(devices);
        setSharedPreferences("cache_devices", result);
    }

    private static List<Device> getCacheDevices() {
        String result = (String) getSharedPreferences("cache_devices", "");
        LogUtils.d(result);
        // An empty string means nothing was saved, which is reported as null rather than as an
        // empty list.
        if (TextUtils.isEmpty(result))
            return null;

        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the List<Device> element type, so Gson builds
        // Device objects instead of generic maps.
        List<Device> list = gson.fromJson(result, new TypeToken<List<Device>>() {
        }.getType());
        return list;
    }

    public static Device getCacheDevice(String deviceId) {
        if (TextUtils.isEmpty(deviceId))
            return null;

        List<Device> devices = getCacheDevices();
        // The parsed list, possibly null, replaces the DeviceCache list before the emptiness
        // check, so every lookup with a non-empty id also refreshes that cache.
        DeviceCache.getInstance().setDeviceCacheList(devices);
        if (DataUtil.isEmpty(devices))
            return null;
        for (Device device : devices) {
            // Calls equals on each stored device's id, so every stored device needs a non-null id;
            // the first match wins.
            if (device.getDeviceId().equals(deviceId))
                return device;
        }
        return null;
    }

    public static boolean getAutoLogin() {
        // Defaults to false; the cast unboxes the returned Boolean.
        return (boolean) getSharedPreferences("auto_login", false);
    }

    public static void setAutoLogin(boolean isAuto) {
        setSharedPreferences("auto_login", isAuto);
    }

    public static int getSplashVersionCode() {
        return (int) getSharedPreferences("SPLASH_GUIDE_VERSION_CODE_5", 0);
    }

    public static void setSplashVersionCode(int versionCode) {
        setSharedPreferences("SPLASH_GUIDE_VERSION_CODE_5", versionCode);
    }

    public static void setPushSwitch(boolean on) {
        setSharedPreferences("push_switch", on);
    }

    public static boolean getPushSwitch() {
        // Defaults to true, so push stays on until setPushSwitch(false) is saved.
        return (boolean) getSharedPreferences("push_switch", true);
    }

    public static int getJcoDeviceType(String deviceId) {
        return (int) getSharedPreferences("device_type_" + deviceId, 0);
    }

    public static void setJcoDeviceType(String deviceId, int type) {
        setSharedPreferences("device_type_" + deviceId, type);
    }

    public static int getDeviceVideoQuality(String deviceId) {
        // Defaults to 50 when no quality has been saved for this device.
        return (int) getSharedPreferences("device_video_quality_" + deviceId, 50);
    }

    public static void setDeviceVideoQuality(String deviceId, int quality) {
        // An empty or null id saves nothing.
        if (TextUtils.isEmpty(deviceId))
            return;

        // 只接受 100、50、1，其余值按 50 保存
        if (quality != 100 && quality != 50 && quality != 1)
            quality = 50;

        setSharedPreferences("device_video_quality_" + deviceId, quality);
    }


}
