/*
 * Defines the abstract GLSurfaceView renderer for fisheye video, with the enums and config holder
 * its callers use. The constructor switches the view to an OpenGL ES 2 context. The base GL
 * callbacks set a black clear color, turn on back-face culling, record the surface size in mScreen
 * and clear every frame, and subclasses build on each step. shot and shotOnlyBitmap only raise
 * volatile flags, which the subclass reads on the GL thread after drawing. The static initializer
 * loads the native "fisheye" library when the class is first initialized.
 */
package com.galvotra.fisheye.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.Surface;

import com.galvotra.fisheye.util.OpenglTool;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 渲染器接口
 */

public abstract class FishEyeRender implements GLSurfaceView.Renderer {

    private Context context;
    /**
     * Surface size in pixels, null until onSurfaceChanged first runs; the screenshot path reads
     * it.
     */
    protected PointF mScreen;
    /**
     * Written by caller threads and read and cleared on the render thread, so it is volatile.
     */
    protected volatile boolean mNeedShot;
    /**
     * Raised by shotOnlyBitmap to send the capture to the bitmap listener instead of a file.
     */
    protected volatile boolean mOnlyBitmap;
    protected String mShotPath;
    protected OnSurfaceShot mOnSurfaceShot;
    protected OnShotOnlyBitmap mOnShotOnlyBtimap;

    public Context getContext() {
        return context;
    }

    /**
     * Factory returning the one concrete renderer, so callers only see the abstract type.
     */
    public static FishEyeRender createRender(GLSurfaceView surfaceView) {
        return new FishEyeRenderImpl(surfaceView);
    }

    protected FishEyeRender(GLSurfaceView surfaceView) {
        // Holds the application context so the renderer does not keep the view's shorter-lived
        // context.
        context = surfaceView.getContext().getApplicationContext();
        OpenglTool.setOpenglVersion(surfaceView);
        // GLSurfaceView requires the client version before setRenderer, so the subclass must be
        // built before the renderer is attached.
        surfaceView.setEGLContextClientVersion(2);
    }

    public abstract Surface getSurface();
    public abstract void changeScene();

    public abstract boolean isConfigureArgumentLegal(String s);
    public abstract void setConfigure(DataSourceType source, FishConfigure configure);
    public abstract void setConfigureWithText(DataSourceType source, String configText);
    public abstract String getCurrConfigText();
    public abstract boolean onTouch(MotionEvent event);
    public abstract void debug(boolean debug);
    public abstract void clean();

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // 场景
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1f);
        // Only front faces are drawn, so mesh triangles must be wound clockwise on screen (GL_CW
        // below) or they disappear.
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glFrontFace(GLES20.GL_CW);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Stored as floats; the subclass casts back to int when sizing a screenshot.
        mScreen = new PointF(width, height);
    }

    public abstract void updateYUV(byte[] y, byte[] u, byte[] v, int w, int h);

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    /**
     * The path is written before the volatile flag, so a render thread that sees mNeedShot true
     * also sees this path.
     */
    public void shot(String path) {
        mShotPath = path;
        mNeedShot = true;
    }

    public void shotOnlyBitmap() {
        // No path is stored; the capture goes only to the bitmap listener.
        mNeedShot = true;
        mOnlyBitmap = true;
    }

    public void registerSurfaceShotListener(OnSurfaceShot listener) {
        mOnSurfaceShot = listener;
    }

    public void registerShotOnlyBitmapListener(OnShotOnlyBitmap listener) {
        mOnShotOnlyBtimap = listener;
    }

    public interface OnSurfaceShot {
        void onComplete(String path);
    }

    public interface OnShotOnlyBitmap {
        void onComplete(Bitmap bitmap);
    }

    public abstract ObjectMode getObjectMode();
    public abstract void setRotation(int rotateX, int rotateY, int rotateZ);
    public abstract void setObjectMode(ObjectMode mode);
    public abstract DisplayScene getDisplayScene();
    public abstract void setCameraType(CameraType type);
    public abstract CameraType getCameraType();
    public abstract void setViewMode(ViewMode viewMode);
    public abstract ViewMode getViewMode();
    public abstract void setCutRadiusPx(int cutPx);
    public abstract int getCutRadiusPx();
    public abstract int getTextureId();

    public abstract void setIsFourSplit(boolean isFourSplit);
    public abstract boolean isFourSplit();

    public abstract void setDisplayScene(DisplayScene orientation);

    public abstract float getRotationY();

    public abstract void setRotationY(float rotationY);

    public enum CameraType {
        TYPE_AUTO(0), TYPE_100W(1), TYPE_130W(2),;
        private final int intVal;
        CameraType(int intVal) {
           this.intVal = intVal;
        }
        public int getIntVal(){
            return intVal;
        }
        /**
         * Maps 0, 1 and 2 to the three types; any other value yields null, which callers treat as
         * invalid.
         */
        public static CameraType getCameraType(int type) {
            return type == 0 ? TYPE_AUTO: (type == 1 ? TYPE_100W : (type == 2 ? TYPE_130W : null));
        }
    }

    public enum ViewMode {
        ANGLE_VIEW(0),PART_VIEW(1);
        private final int intval;
        ViewMode(int mode) {
            intval = mode;
        }
        public int getIntVal(){
            return intval;
        }
        /**
         * Unknown values fall back to ANGLE_VIEW, so getViewMode(5) returns ANGLE_VIEW rather than
         * null.
         */
        public static ViewMode getViewMode(int mode) {
            return mode == ANGLE_VIEW.intval ? ANGLE_VIEW : (mode == PART_VIEW.intval ? PART_VIEW : ANGLE_VIEW);
        }
    }

    public enum DataSourceType {
        REAL_TIME(0), FILE(1);
        private final int intVal;
        DataSourceType(int intVal) {
            this.intVal = intVal;
        }
        public int getIntVal() {
            return intVal;
        }
        public static DataSourceType getDataSourceType(int intVal){
            // Values other than 0 and 1 yield null.
            return intVal == 0 ? REAL_TIME : (intVal == 1 ? FILE : null);
        }
    }

    /**
     * Mutable holder of frame size, camera type and display scene, passed to setConfigure.
     */
    public static class FishConfigure{
        int frameWidth;
        int frameHeight;
        CameraType cameraType;
        DisplayScene displayScene;

        public FishConfigure(int frameWidth, int frameHeight, CameraType cameraType, DisplayScene displayScene) {
            this.frameWidth = frameWidth;
            this.frameHeight = frameHeight;
            this.cameraType = cameraType;
            this.displayScene = displayScene;
        }

        public int getFrameWidth() {
            return frameWidth;
        }

        public void setFrameWidth(int frameWidth) {
            this.frameWidth = frameWidth;
        }

        public int getFrameHeight() {
            return frameHeight;
        }

        public void setFrameHeight(int frameHeight) {
            this.frameHeight = frameHeight;
        }

        public CameraType getCameraType() {
            return cameraType;
        }

        public void setCameraType(CameraType cameraType) {
            this.cameraType = cameraType;
        }

        public DisplayScene getDisplayScene() {
            return displayScene;
        }

        public void setDisplayScene(DisplayScene displayScene) {
            this.displayScene = displayScene;
        }
    }

    public enum ObjectMode {
        DOME, BALL;
    }

    public enum DisplayScene {
        DOME_VERTICAL(0), DOME_HORIZONTAL(1), BALL(2);
        private final int intVal;
        DisplayScene(int intVal) {
            this.intVal = intVal;
        }
        public int getIntVal() {
            return intVal;
        }
        public static DisplayScene getInstallOrientation(int intVal) {
            // Only 0 and 1 are mapped; 2 and any other value yield null, so text configuration
            // cannot select BALL.
            return intVal == 0 ? DOME_VERTICAL : (intVal == 1 ? DOME_HORIZONTAL : null) ;
        }
    }

    static {
        // Runs at class initialization; if the library is missing, loading throws
        // UnsatisfiedLinkError.
        System.loadLibrary("fisheye");
    }
}
