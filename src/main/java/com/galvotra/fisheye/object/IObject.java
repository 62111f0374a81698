package com.galvotra.fisheye.object;

import com.galvotra.fisheye.render.FishEyeRender;
import com.galvotra.fisheye.util.Constant;

/**
 * A drawable fisheye object (dome, ball, flat). It keeps the frame size, camera type, cut radius
 * and scene mode it is given; drawing is plain, so drawSelf only keeps the last matrix it was
 * drawn with.
 */
public abstract class IObject {

    protected int frameWidth;
    protected int frameHeight;
    protected FishEyeRender.CameraType cameraType = FishEyeRender.CameraType.TYPE_AUTO;
    protected int cutRadiusPx;
    protected int mode;
    protected int surfaceWidth;
    protected int surfaceHeight;
    protected float[] lastMatrix;
    protected long drawCount;
    /** The latest YUV420 frame given to an updatable object: Y plane, then U, then V. */
    protected byte[] frameData;

    /** Copies a frame into a cached buffer and takes its size. */
    protected synchronized void storeFrame(byte[] y, byte[] u, byte[] v, int width, int height) {
        int size = y.length + u.length + v.length;
        byte[] buffer = frameData != null && frameData.length == size ? frameData : new byte[size];
        System.arraycopy(y, 0, buffer, 0, y.length);
        System.arraycopy(u, 0, buffer, y.length, u.length);
        System.arraycopy(v, 0, buffer, y.length + u.length, v.length);
        frameData = buffer;
        resetFrameSize(width, height);
    }

    public void onSurfaceCreated() {
        drawCount = 0;
    }

    public void onSurfaceChanged(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    public void drawSelf(float[] mvpMatrix) {
        lastMatrix = mvpMatrix;
        drawCount++;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void resetFrameSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
    }

    public void resetCameraType(FishEyeRender.CameraType type) {
        if (type != null) {
            cameraType = type;
        }
    }

    public void setCutRadiusPx(int cutRadiusPx) {
        this.cutRadiusPx = cutRadiusPx;
    }

    /**
     * "width_height_cameraType_0": the frame size, the camera type value and a trailing scene slot
     * that the renderer fills with its display scene.
     */
    public String getConfigText() {
        return frameWidth + "_" + frameHeight + "_" + cameraType.getIntVal() + "_0";
    }

    public void destroy() {
        lastMatrix = null;
        frameData = null;
    }
}
