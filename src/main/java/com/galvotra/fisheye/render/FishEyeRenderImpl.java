/*
 * Concrete renderer that drives a fixed set of drawable objects and a Director that owns the
 * scenes. Construction builds three installers and registers them in objects. It then picks the
 * active mObject/mUpdate pair from the object mode, and setConfigure and setObjectMode later swap
 * that pair. The GL callbacks run under Constant.LOCK: surface creation and resize go to every
 * object, and resize then sets up the director's scenes for the new size and applies the display
 * scene. Each frame updates the viewport, copies the director's scene mode to the active object,
 * draws it with the current scene's actor output, then takes any pending screenshot. updateYUV
 * brings in frame data and records the frame size that screenshots use.
 */
package com.galvotra.fisheye.render;

import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;

import com.galvotra.fisheye.director.Director;
import com.galvotra.fisheye.install.BallYuvInstaller;
import com.galvotra.fisheye.install.DomeMediaPlayerInstaller;
import com.galvotra.fisheye.install.DomeYuvInstaller;
import com.galvotra.fisheye.install.NormalYuvInstaller;
import com.galvotra.fisheye.object.IObject;
import com.galvotra.fisheye.object.IUpdate;
import com.galvotra.fisheye.operation.AbsGesture;
import com.galvotra.fisheye.scene.AbsScene;
import com.galvotra.fisheye.util.Constant;
import com.galvotra.fisheye.util.Logger;
import com.galvotra.fisheye.util.OpenglTool;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 渲染器实现类
 */

class FishEyeRenderImpl extends FishEyeRender {

    /**
     * Scene used until setConfigure or setDisplayScene picks another.
     */
    private static final DisplayScene DEFAULT_INSTALL_ORIENTATION = DisplayScene.DOME_VERTICAL;

    private final Object lock = new Object();
    private DisplayScene mDisplayScene = DEFAULT_INSTALL_ORIENTATION;
    private CameraType mCameraType = CameraType.TYPE_AUTO;
    private DataSourceType mDataSourceType = DataSourceType.REAL_TIME;
    private int mCutRadiusPx = 0;
    private IObject mObject;
    private IUpdate mUpdate;
    private DomeYuvInstaller mYuvDome;
    private BallYuvInstaller mBall;
    private NormalYuvInstaller mNormalDome;
    private DomeMediaPlayerInstaller mMediaPlayerDome;
    /**
     * Holds all three installers, so lifecycle callbacks and destroy reach each one, active or
     * not.
     */
    private ArrayList<IObject> objects = new ArrayList<>();
    private ObjectMode mMode = ObjectMode.DOME;
    private ViewMode mViewMode = ViewMode.ANGLE_VIEW;
    private boolean mIsFourSplit = false;// 是否四分屏
    private Director mDirector;
    /**
     * Stays 0 until the first updateYUV; shot then uses the surface size in its place.
     */
    private int mFrameWidth;
    private int mFrameHeight;

    //==============================CONSTRUCTORS============================================================
    public FishEyeRenderImpl(GLSurfaceView surfaceView) {
        super(surfaceView);
        // The director must exist before initObjects, because DomeYuvInstaller receives it.
        mDirector = Director.newDirector();
        initObjects();
    }

    //==============================GLRENDER============================================================
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Holds Constant.LOCK so object setup does not overlap the other GL callbacks, which lock
        // the same object.
        synchronized (Constant.LOCK) {
            super.onSurfaceCreated(gl, config);
            Log.d("surfaceView", "fisheye onSurfaceCreated");
            onObjectsCreated();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        synchronized (Constant.LOCK) {
            super.onSurfaceChanged(gl, width, height);
            Log.d("surfaceView", "fisheye onSurfaceChanged");
            // Objects get the new size first, then the director builds scenes for it, and only
            // then can setDisplayScene choose one of those scenes.
            onObjectsChanged(width, height);

            mDirector.initScenes(getContext(), width, height);
            setDisplayScene(mDisplayScene);
            if (!isFourSplit()) {
                // Starts the 6000 ms automatic animation on the scene setDisplayScene selected,
                // unless four-split mode is on.
                mDirector.autoMove(6000L, mDirector.getCurScene().tag());// 启动自动动画
            }
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (Constant.LOCK) {
            super.onDrawFrame(gl);
            if (mObject != null) {
                //======================更新Viewport========================================
                mDirector.renderViewPort();
                //======================渲染视频========================================
                mObject.setMode(mDirector.getSceneMode());
                // 渲染视频
                if (mDirector.getCurScene() != null) {
                    // Draws with the current scene's actor output; with no scene, nothing is drawn
                    // but the buffers are still cleared.
                    mObject.drawSelf(mDirector.getCurScene().actor().perform());
                }
                // The capture runs after drawing, so it reads back this frame; the flag is cleared
                // only after the capture returns.
                if (mNeedShot) {
                    shot(mOnlyBitmap);
                    mNeedShot = false;
                }
            } else {
                Logger.e("onDrawFrame mobject null");
            }
        }
    }

    private void shot(boolean onlyBitmap) {
        // mScreen is set because drawing only happens after onSurfaceChanged.
        int surfaceW = (int)mScreen.x, surfaceH = (int)mScreen.y;
        // Falls back to the surface size when no frame has arrived; for example, a 1080x1920
        // surface with no updateYUV yet gives videoW 1080 and videoH 1920.
        int videoW = mFrameWidth != 0 ? mFrameWidth : surfaceW;
        int videoH = mFrameHeight != 0 ? mFrameHeight : surfaceH;
        OpenglTool.shot(surfaceW, surfaceH, videoW, videoH, mShotPath, onlyBitmap, mOnSurfaceShot, mOnShotOnlyBtimap, mCameraType);
    }

    //==============================TOUCH RESPONSE============================================================
    @Override
    public boolean onTouch(MotionEvent event) {
        // Returns false when there is no scene or gesture, so the event can reach other handlers.
        boolean ret = false;
        AbsScene scene = mDirector.getCurScene();
        if (scene != null) {
            AbsGesture gesture = scene.getGesture();
            if (gesture != null) {
                ret = gesture.onTouch(event);
            }
        }
        return ret;
    }

    //==============================DATA============================================================
    @Override
    public void updateYUV(byte[] y, byte[] u, byte[] v, int w, int h) {
        // Frames are dropped while no updater is selected.
        if (mUpdate != null) {
            if (mObject != null) {
                mObject.setMode(mDirector.getSceneMode());
            }
            mUpdate.update(y, u, v, w, h);
            // The size is recorded after the update, so a screenshot taken on the next frame
            // matches the data just sent.
            mFrameWidth = w;
            mFrameHeight = h;
        }
    }

    @Override
    public Surface getSurface() {
        // A new Surface wraps the media-player installer's SurfaceTexture on every call.
        return new Surface(mMediaPlayerDome.getSurfaceTexture());
    }

    //==============================SETTER============================================================
    @Override
    public void changeScene() {

    }

    @Override
    public boolean isConfigureArgumentLegal(String s) {
        // Needs at least four '_'-separated fields, the first four all digits; "1280_720_1_0"
        // passes, "1280_720_x_0" fails, and extra fields are ignored.
        boolean rlt = false;
        if (!TextUtils.isEmpty(s)) {
            String[] splits = s.split("_");
            if (splits.length >= 4) {
                if (!TextUtils.isDigitsOnly(splits[0]) || !TextUtils.isDigitsOnly(splits[1]) || !TextUtils.isDigitsOnly(splits[2]) || !TextUtils.isDigitsOnly(splits[3])) {
                    rlt = false;
                } else {
                    rlt = true;
                }
            }
        }
        return rlt;
    }

    @Override
    public void setConfigure(DataSourceType source, @Nullable FishConfigure configure) {
        // The data source overrides setObjectMode's choice: REAL_TIME selects the YUV dome and
        // FILE selects the media-player dome.
        mDataSourceType = source;
        if (mDataSourceType == DataSourceType.REAL_TIME) {
            mObject = mYuvDome;
            mUpdate = mYuvDome;
        } else if (mDataSourceType == DataSourceType.FILE) {
            mObject = mMediaPlayerDome;
            mUpdate = mMediaPlayerDome;
        }
        // A null configure switches the source only and keeps the earlier frame size, camera type
        // and scene.
        if (configure != null) {
            mObject.resetFrameSize(configure.getFrameWidth(), configure.getFrameHeight());
            mObject.resetCameraType(configure.getCameraType());
            mCameraType = configure.getCameraType();
            setDisplayScene(configure.getDisplayScene());
        }
        // Runs in every case, so a change of source alone still refreshes the viewport.
        mDirector.resetViewPort();
    }

    @Override
    public void setConfigureWithText(DataSourceType source, String configText) {
        try {
            FishConfigure configure = parseConfigureText(configText);
            setConfigure(source, configure);
        } catch (IllegalArgumentException e) {
            // Any parse failure is only printed and the configuration stays as it was;
            // NumberFormatException is also caught here, for example "99999999999_720_1_0", which
            // overflows int.
            e.printStackTrace();
        }
    }

    private FishConfigure parseConfigureText(String configText) throws IllegalArgumentException {
        // The split is made before validation, but the array is only used after the format check
        // passes.
        String [] split = configText.split("_");
        if (!isConfigureArgumentLegal(configText)) {
            throw new IllegalArgumentException("parse fisheye configure text failed , illegal configure string format! @" + configText);
        }
        int frameWidth = parseInt(split[0]);
        int frameHeight = parseInt(split[1]);
        int cameraTypeVal = parseInt(split[2]);
        CameraType type = CameraType.getCameraType(cameraTypeVal);
        int orientationVal = parseInt(split[3]);
        DisplayScene displayScene = DisplayScene.getInstallOrientation(orientationVal);
        // Rejects well-formed text with unknown codes; for example "1920_1080_3_0" has camera type
        // 3, which maps to null.
        if (type == null || displayScene == null) {
            throw new IllegalArgumentException("parse fisheye configure text failed , illegal configure string format at CameraType or DisplayScene! @" + configText);
        }
        return new FishEyeRender.FishConfigure(frameWidth, frameHeight, type, displayScene);
    }

    /**
     * Validates a second time, so each field is checked on its own before Integer.parseInt.
     */
    private int parseInt(String sting) throws IllegalArgumentException {
        if (!TextUtils.isDigitsOnly(sting)) {
            throw new IllegalArgumentException("parse fisheye configure text failed , illegal configure string format at text:"+ sting +" !");
        }
        return Integer.parseInt(sting);
    }

    @Override
    public String getCurrConfigText() {
        // Takes the active object's config text, drops everything from its last '0' character
        // onward, and appends the current display scene's code. Text with no '0' is kept whole
        // before the code is appended.
        String text = mObject.getConfigText();
        int end = text.lastIndexOf("0");
        if (end != -1) {
            text = text.substring(0, end);
        }
        text = text + getDisplayScene().getIntVal();
        return text;
    }

    @Override
    public void debug(boolean debug) {
        // Sets a static flag, so it affects logging everywhere, not just this renderer.
        Logger.debug = debug;
    }

    //==============================CLEANER============================================================

    @Override
    public void clean() {
        // Objects are destroyed first, then the director, then the native cache is freed.
        destroyObjects();
        mDirector.destroy();
        Constant.nativeFreeCache();
    }

    @Override
    public ObjectMode getObjectMode() {
        return mMode;
    }

    @Override
    public void setRotation(int rotateX, int rotateY, int rotateZ) {
        // With a scene, the angles go straight into its model; without one, the director stores
        // them as defaults.
        AbsScene scene = mDirector.getCurScene();
        if (scene != null) {
            scene.getModel().rotateX = rotateX;
            scene.getModel().rotateY = rotateY;
            scene.getModel().rotateZ = rotateZ;
        } else {
            mDirector.setDefaultRotation(rotateX, rotateY, rotateZ);
        }
    }

    @Override
    public void setObjectMode(ObjectMode mode) {
        mMode = mode;
        // Only DOME and BALL exist, so this always selects a YUV installer and never the
        // media-player one.
        switch (mMode) {
            case DOME:
                mObject = mYuvDome;
                mUpdate = mYuvDome;
                break;
            case BALL:
                mObject = mBall;
                mUpdate = mBall;
                break;
        }
    }

    private  void destroyObjects() {
        // Covers all registered installers, not only the active one.
        for (IObject object : objects) {
            object.destroy();
        }
    }

    @Override
    public DisplayScene getDisplayScene() {
        return mDisplayScene;
    }

    @Override
    public void setCameraType(CameraType type) {
        // Null is ignored; only the installer active at call time receives the new type.
        if (type != null) {
            mCameraType = type;
            mObject.resetCameraType(type);
        }
    }

    @Override
    public CameraType getCameraType() {
        return mCameraType;
    }

    @Override
    public void setViewMode(ViewMode viewMode) {
        mViewMode = viewMode;
    }

    @Override
    public ViewMode getViewMode() {
        return mViewMode;
    }

    @Override
    public void setCutRadiusPx(int cutPx) {
        // Only the installer active at call time receives the radius.
        mCutRadiusPx = cutPx;
        mObject.setCutRadiusPx(mCutRadiusPx);
    }

    @Override
    public int getCutRadiusPx() {
        return mCutRadiusPx;
    }

    @Override
    public int getTextureId() {
        return 0;
    }

    /**
     * Attaches a new Surface from getSurface and returns the same player; null passes through
     * untouched.
     */
    public MediaPlayer setMediaPlayer(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(getSurface());
        }
        return mediaPlayer;
    }

    @Override
    public void setDisplayScene(DisplayScene orientation) {
        // Cancels the running auto animation on the old scene before switching.
        if (mDirector.getCurScene() != null) {
            mDirector.autoMoveCancelNow(mDirector.getCurScene().tag());
        }
        // The scene tag follows orientation and view mode: DOME_VERTICAL gives SCENE1 or SCENE2,
        // DOME_HORIZONTAL gives DomeSceneHorizontal1 or 2. BALL matches no case, so the scene
        // stays but mDisplayScene still records BALL.
        switch (orientation) {
            case DOME_VERTICAL:
                if (mViewMode == ViewMode.ANGLE_VIEW) {
                    mDirector.setCurScene("SCENE1");
                    if (!isFourSplit())
                        mDirector.autoMove(6000L, "SCENE1");
                } else {
                    mDirector.setCurScene("SCENE2");
                    if (!isFourSplit())
                        mDirector.autoMove(6000L, "SCENE2");
                }
                break;
            case DOME_HORIZONTAL:
                if (mViewMode == ViewMode.ANGLE_VIEW) {
                    mDirector.setCurScene("DomeSceneHorizontal1");
                    if (!isFourSplit())
                        mDirector.autoMove(6000L, "DomeSceneHorizontal1");
                } else {
                    mDirector.setCurScene("DomeSceneHorizontal2");
                    if (!isFourSplit())
                        mDirector.autoMove(6000L, "DomeSceneHorizontal2");
                }
                break;
        }
        // The viewport is reset after any switch, so the new scene's layout takes effect on the
        // next frame.
        mDirector.resetViewPort();
        mDisplayScene = orientation;
    }

    //==============================PRIVATE METHOD============================================================
    private void initObjects() {
        // The director is shared with the YUV dome only; the other two installers are built
        // without it.
        mYuvDome = new DomeYuvInstaller(mDirector);
        mBall = new BallYuvInstaller();
        mMediaPlayerDome = new DomeMediaPlayerInstaller();
        objects.clear();
        // Registration order (YUV dome, media-player dome, ball) is the order of the lifecycle and
        // destroy calls.
        objects.add(mYuvDome);
        objects.add(mMediaPlayerDome);
        objects.add(mBall);
        // Selects the pair for the initial DOME mode so mObject is non-null before the first
        // frame.
        setObjectMode(mMode);
    }

    private void onObjectsCreated() {
        // Logs an error instead of throwing when no objects are registered.
        if (objects != null && !objects.isEmpty()) {
            for (IObject object : objects) {
                object.onSurfaceCreated();
            }
        } else {
            Logger.e("onObjectsCreated no objects");
        }
    }

    private void onObjectsChanged(int w, int h) {
        if (objects != null && !objects.isEmpty()) {
            for (IObject object : objects) {
                object.onSurfaceChanged(w, h);
            }
        } else {
            Logger.e("onObjectsChanged no objects");
        }
    }

    @Override
    public void setIsFourSplit(boolean isFourSplit) {
        mIsFourSplit = isFourSplit;
        // Only the flag is updated; a running auto animation keeps going, and the flag is read at
        // the next setDisplayScene or onSurfaceChanged.
        mDirector.setIsFourSplit(mIsFourSplit);
    }

    @Override
    public boolean isFourSplit() {
        return mIsFourSplit;
    }

    @Override
    public float getRotationY() {
        return mDirector.getRotationY();
    }

    @Override
    public void setRotationY(float rotationY) {
        // Sets Y only through the director's default rotation, with X fixed at -132 and Z at 0.
        mDirector.setDefaultRotation(-132.0f, rotationY, 0.0f);
    }

}
