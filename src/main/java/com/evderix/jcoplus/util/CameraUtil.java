package com.evderix.jcoplus.util;

import android.hardware.Camera;

/**
 * Before runtime permissions (API 23) a refused camera only shows when it is opened, so the
 * camera is opened once and released to find out.
 */
public class CameraUtil {

    @SuppressWarnings("deprecation")
    public static boolean cameraIsCanUse() {
        Camera camera = null;
        try {
            camera = Camera.open();
            if (camera == null) {
                return false;
            }
            // Some devices hand out a camera object even without the permission and fail here.
            camera.getParameters();
            return true;
        } catch (RuntimeException e) {
            LogUtils.e("camera unavailable: " + e);
            return false;
        } finally {
            if (camera != null) {
                try {
                    camera.release();
                } catch (RuntimeException ignored) {
                }
            }
        }
    }
}
