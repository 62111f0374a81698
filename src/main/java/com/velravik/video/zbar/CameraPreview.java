/*
 * Binds a camera opened elsewhere to this surface and restarts its preview each time the surface
 * changes size or format. Each restart rotates the picture a quarter turn, installs the frame
 * callback and starts one autofocus pass with the focus callback. Errors are only logged, so a
 * failed start leaves an empty view rather than a crash.
 */
package com.velravik.video.zbar;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.velravik.common.utils.LogUtil;

import java.io.IOException;

/**
 * Shows the camera's picture, upright, and hands each frame to the preview callback; starts the
 * focus loop with the focus callback.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private final Camera mCamera;
    private final Camera.PreviewCallback mPreviewCallback;
    private final Camera.AutoFocusCallback mAutoFocusCallback;

    public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCallback,
                         Camera.AutoFocusCallback autoFocusCallback) {
        super(context);
        mCamera = camera;
        mPreviewCallback = previewCallback;
        mAutoFocusCallback = autoFocusCallback;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            LogUtil.d("CameraPreview", "preview display: " + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder.getSurface() == null) {
            return;
        }
        // Preview settings are changed only after stopping. On the first change no preview runs
        // yet, and the exception that stop throws is ignored.
        try {
            mCamera.stopPreview();
        } catch (Exception ignored) {
            // not yet started
        }
        try {
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(mPreviewCallback);
            mCamera.startPreview();
            // autoFocus works only while a preview runs, so it comes after startPreview.
            mCamera.autoFocus(mAutoFocusCallback);
        } catch (Exception e) {
            LogUtil.d("CameraPreview", "start preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The owner releases the camera (CameraManager.closeDriver).
    }
}
