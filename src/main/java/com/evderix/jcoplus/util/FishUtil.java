/*
 * Reads and writes a per-user, per-device display scene value in GlobalPrefs, and classifies
 * devices by their fish-eye features. getCameraType is also used by FileUtil, which writes its
 * result into fish-eye recording names.
 */
package com.evderix.jcoplus.util;

import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.constant.device.Feature;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.utils.device.DeviceHelper;
import com.evderix.jcoplus.app.JcoApplication;
import com.galvotra.fisheye.render.FishEyeRender;

public class FishUtil {
    public static int getFishDisplayScene(String device_id) {
        int fishDisplayScene ;
        // The key is user name + device id + InstallOrientation. When it is unset, devices with
        // FISH_EYE_EXTERNAL default to 1 and all others, including a null device, default to 0.
        if (isCIRCUMCircle(DeviceCache.getInstance().getDevice(device_id))) {
            fishDisplayScene = GlobalPrefs.getPreferences(JcoApplication.get())
                    .getInt(JcoApplication.get().getUserName() + device_id + "InstallOrientation", 1);
        } else {
            fishDisplayScene = GlobalPrefs.getPreferences(JcoApplication.get())
                    .getInt(JcoApplication.get().getUserName() + device_id + "InstallOrientation", 0);
        }
        return fishDisplayScene;
    }

    public static void setFishDisplayScene(String deviceId, int value){
        // Writes the same key that getFishDisplayScene reads, so a value stored under one user
        // name does not apply to another.
        GlobalPrefs.getPreferences(JcoApplication.get())
                .putInt(JcoApplication.get().getUserName() + deviceId + "InstallOrientation", value);
    }

    public static boolean isInSCRIBCircle(Device device) {
        // A null device is reported as not fish-eye rather than throwing.
        return device != null && device.getFeatures().contains(Feature.FISH_EYE);
    }

    public static boolean isCIRCUMCircle(Device device) {
        return device != null && device.getFeatures().contains(Feature.FISH_EYE_EXTERNAL);
    }

    public static FishEyeRender.CameraType getCameraType(Device device){
        // Any device not reported as external by DeviceHelper maps to TYPE_130W.
        return DeviceHelper.isFishExternal(device) ? FishEyeRender.CameraType.TYPE_100W : FishEyeRender.CameraType.TYPE_130W;
    }
}
