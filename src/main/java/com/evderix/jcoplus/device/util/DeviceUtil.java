/*
 * Device helpers that decide whether a device is an NVR and pick a localized alarm-type label. The
 * NVR check works either on a device directly or by looking its id up in the shared DeviceCache.
 */
package com.evderix.jcoplus.device.util;

import android.content.Context;

import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.evderix.jcoplus.cache.DeviceCache;
import com.yunantong.iosapp.R;

public class DeviceUtil {

    /**
     * @return if dev == null, return false, otherwise return result of device type is NVR.
     */
    public static boolean deviceIsNVR(String deviceId) {
        // Delegates to the Device overload below, so a null result from the cache gives false.
        Device device = DeviceCache.getInstance().getDevice(deviceId);
        return deviceIsNVR(device);
    }

    public static boolean deviceIsNVR(Device device) {
        // Three types count as NVR here: NVR and its two no-mix variants.
        return device != null && (device.getDeviceType() == DeviceType.NVR || device.getDeviceType() == DeviceType.NVR_NO_MIX_MULTI_CHANNEL || device.getDeviceType() == DeviceType.NVR_NO_MIX_NO_MULTI_CHANNEL);
    }

    /**
     * @param alarmMsg not yet ready
     * @return alarm type
     */
    public static String getDeviceAlarmType(Context context, PushMsg alarmMsg) {
        if (alarmMsg == null) {
            return context.getResources().getString(R.string.motion_detect);
        } else {
            return context.getResources().getString(R.string.motion_detect);
        }
    }
}
