// Stand-in for the vendor device SDK: classification of platform devices by type, features and
// ownership, and a few device-wide actions.
package com.velravik.sdk.utils.device;

import com.velravik.sdk.device.SdkManager;
import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.platform.constant.device.Feature;
import com.velravik.sdk.platform.constant.device.GetType;
import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.entity.device.Device;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.functions.Action1;

public class DeviceHelper {

    /** Online devices first, then by alias. */
    public static class DeviceComparator implements Comparator<Device> {
        @Override
        public int compare(Device a, Device b) {
            boolean aOnline = a.getOnlineType() == OnlineType.ONLINE;
            boolean bOnline = b.getOnlineType() == OnlineType.ONLINE;
            if (aOnline != bOnline) {
                return aOnline ? -1 : 1;
            }
            String aAlias = a.getAlias() == null ? "" : a.getAlias();
            String bAlias = b.getAlias() == null ? "" : b.getAlias();
            return aAlias.compareToIgnoreCase(bAlias);
        }
    }

    public static void sortVideoDevice(List<Device> devices, DeviceComparator comparator) {
        Collections.sort(devices, comparator);
    }

    /** Closes the SDK's connections to every device; the outcome is not reported. */
    public static void closeAll() {
        SdkManager.get().command().closeAllConn().subscribe(new Action1<Object>() {
            @Override
            public void call(Object response) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
    }

    public static boolean isMyDevice(Device device) {
        return device != null && device.getGetType() == GetType.MINE;
    }

    /** A device reached through a hub carries its hub's id. */
    public static boolean isSubDevice(Device device) {
        return device != null && device.getHubDeviceId() != null && !device.getHubDeviceId().isEmpty();
    }

    /** Every kind of device the SDK knows carries video. */
    public static boolean isVideoDevice(Device device) {
        return device != null && device.getDeviceType() != null;
    }

    public static boolean isDvrOrNvr(Device device) {
        if (device == null || device.getDeviceType() == null) {
            return false;
        }
        switch (device.getDeviceType()) {
            case DVR:
            case DVR_SPLIT:
            case DVR_NO_MIX_MULTI_CHANNEL:
            case DVR_NO_MIX_NO_MULTI_CHANNEL:
            case NVR:
            case NVR_SPLIT:
            case NVR_NO_MIX_MULTI_CHANNEL:
            case NVR_NO_MIX_NO_MULTI_CHANNEL:
                return true;
            default:
                return false;
        }
    }

    /** A single-camera device (one channel, numbered 1). */
    public static boolean isIpc(Device device) {
        return isVideoDevice(device) && !isDvrOrNvr(device);
    }

    public static boolean isFishDevice(Device device) {
        return device != null && (device.getDeviceType() == DeviceType.FISH_EYE_IPC
                || hasFeature(device, Feature.FISH_EYE) || hasFeature(device, Feature.FISH_EYE_EXTERNAL));
    }

    /** A fisheye whose picture circle reaches past the sensor's edges. */
    public static boolean isFishExternal(Device device) {
        return hasFeature(device, Feature.FISH_EYE_EXTERNAL);
    }

    /** A fisheye with the external-circle panoramic lens, which streams at a lower quality. */
    public static boolean isEapilDevice(Device device) {
        return isFishDevice(device) && isFishExternal(device);
    }

    private static boolean hasFeature(Device device, Feature feature) {
        return device != null && device.getFeatures() != null && device.getFeatures().contains(feature);
    }
}
