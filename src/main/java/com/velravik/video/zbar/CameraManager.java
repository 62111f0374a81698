/*
 * Holds at most one open camera for the scanner. openDriver opens it once and turns on auto focus
 * where the camera offers it, and getCamera hands it out. closeDriver detaches the frame callback,
 * stops the preview and releases it. Every method locks the instance, so opening and closing from
 * different threads can't interleave.
 */
package com.velravik.video.zbar;

import android.content.Context;
import android.hardware.Camera;

import java.io.IOException;

/** Opens and releases the back camera for the code scanner. */
public class CameraManager {

    private final Context mContext;
    private Camera mCamera;

    public CameraManager(Context context) {
        mContext = context;
    }

    /** Opens the back camera; throws when it can't be had (no camera, no permission, in use). */
    public synchronized void openDriver() throws IOException {
        if (mCamera != null) {
            return;
        }
        // Camera.open() gives null on a device without a back camera, and that case is turned into
        // an IOException here.
        Camera camera = Camera.open();
        if (camera == null) {
            throw new IOException("no back camera");
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getSupportedFocusModes() != null
                && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            camera.setParameters(parameters);
        }
        mCamera = camera;
    }

    public synchronized void closeDriver() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public synchronized boolean isOpen() {
        return mCamera != null;
    }

    public synchronized Camera getCamera() {
        return mCamera;
    }
}
