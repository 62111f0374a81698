/*
 * Owns four dome scenes keyed by tag, the one on screen, and the viewport rectangle passed to GL
 * each frame. initScenes rebuilds every scene for the surface size and default rotation;
 * setCurScene picks one by tag, and a tag chosen before the scenes exist is applied when they are
 * built. autoMove records a start time and angle, and renderViewPort, called per frame, turns that
 * scene's Y rotation a full circle over the duration; a touch on that scene, four-split mode or
 * destroy stops it. All public methods share one lock, so touch and GL threads see consistent
 * state.
 */
package com.galvotra.fisheye.director;

import android.content.Context;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.galvotra.fisheye.operation.AbsGesture;
import com.galvotra.fisheye.scene.AbsScene;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the fisheye scenes and which one is shown, the viewport, the default rotation new scenes
 * start from, and the automatic sweep a scene makes after it is shown.
 */
public class Director {

    /** Degrees a scene turns during one automatic sweep. */
    private static final float AUTO_MOVE_DEGREES = 360f;

    private final Map<String, AbsScene> scenes = new LinkedHashMap<>();
    private AbsScene curScene;
    /**
     * Kept apart from curScene so initScenes can restore the shown scene after rebuilding, and a
     * tag set early is not lost.
     */
    private String curTag = "SCENE1";
    private float defaultRotateX = -132f;
    private float defaultRotateY;
    private float defaultRotateZ;
    private boolean isFourSplit;
    private int surfaceWidth;
    private int surfaceHeight;
    private final int[] viewport = new int[4];

    /**
     * Tag of the scene being swept, or null when no sweep runs; isAutoMoving reads only this.
     */
    private String autoTag;
    private long autoStart;
    private long autoDuration;
    private float autoFromY;

    public static Director newDirector() {
        return new Director();
    }

    private Director() {
    }

    /** Builds the scenes for a surface of this size; the scene shown before stays shown. */
    public synchronized void initScenes(Context context, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        // Rebuilding gives every scene a fresh model at the default rotation with scale 1,
        // dropping rotations and zoom made by touch.
        scenes.clear();
        addScene(new DomeScene("SCENE1", 0, 0f));
        addScene(new DomeScene("SCENE2", 1, 0.6f));
        addScene(new DomeScene("DomeSceneHorizontal1", 2, 0f));
        addScene(new DomeScene("DomeSceneHorizontal2", 3, 0.6f));
        // Null when curTag matches none of the four tags; getSceneMode then returns 0 and the zoom
        // reset is skipped.
        curScene = scenes.get(curTag);
        resetViewPort();
    }

    private void addScene(AbsScene scene) {
        scene.setSize(surfaceWidth, surfaceHeight);
        AbsScene.Model m = scene.getModel();
        m.rotateX = defaultRotateX;
        m.rotateY = defaultRotateY;
        m.rotateZ = defaultRotateZ;
        scenes.put(scene.tag(), scene);
    }

    public synchronized AbsScene getCurScene() {
        return curScene;
    }

    /** Shows the scene with this tag; before the scenes exist, the tag is kept for them. */
    public synchronized void setCurScene(String tag) {
        curTag = tag;
        curScene = scenes.get(tag);
    }

    public synchronized int getSceneMode() {
        return curScene != null ? curScene.getSceneMode() : 0;
    }

    /** Starts the automatic sweep of the scene with this tag, lasting durationMs. */
    public synchronized void autoMove(long durationMs, String tag) {
        AbsScene scene = scenes.get(tag);
        // An unknown tag or a non-positive duration is ignored; a repeated call restarts the sweep
        // from the scene's present angle.
        if (scene == null || durationMs <= 0) {
            return;
        }
        autoTag = tag;
        autoStart = SystemClock.uptimeMillis();
        autoDuration = durationMs;
        autoFromY = scene.getModel().rotateY;
    }

    public synchronized void autoMoveCancelNow(String tag) {
        if (tag != null && tag.equals(autoTag)) {
            autoTag = null;
        }
    }

    public synchronized boolean isAutoMoving() {
        return autoTag != null;
    }

    /** Advances the sweep and sets the GL viewport for the frame about to be drawn. */
    public synchronized void renderViewPort() {
        if (autoTag != null) {
            AbsScene scene = scenes.get(autoTag);
            // Example: from 30 degrees over 4000 ms, at 1000 ms elapsed rotateY is 30 + 360 * 1000
            // / 4000 = 120; once 4000 ms have passed it is set to exactly 390 and the sweep ends.
            long elapsed = SystemClock.uptimeMillis() - autoStart;
            if (scene == null || elapsed >= autoDuration) {
                if (scene != null) {
                    scene.getModel().rotateY = autoFromY + AUTO_MOVE_DEGREES;
                }
                autoTag = null;
            } else {
                scene.getModel().rotateY = autoFromY + AUTO_MOVE_DEGREES * elapsed / autoDuration;
            }
        }
        // Applied on every frame, sweep or not; must run on the GL thread with a current context.
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
    }

    /** The viewport covers the surface again, and the shown scene's zoom is reset. */
    public synchronized void resetViewPort() {
        viewport[0] = 0;
        viewport[1] = 0;
        viewport[2] = surfaceWidth;
        viewport[3] = surfaceHeight;
        if (curScene != null) {
            curScene.getModel().scale = 1f;
        }
    }

    /** Rotation new scenes start from; the shown scene takes it too. */
    public synchronized void setDefaultRotation(float rotateX, float rotateY, float rotateZ) {
        defaultRotateX = rotateX;
        defaultRotateY = rotateY;
        defaultRotateZ = rotateZ;
        // Only the shown scene's model changes at once; the other scenes keep their rotation until
        // initScenes rebuilds them.
        if (curScene != null) {
            AbsScene.Model m = curScene.getModel();
            m.rotateX = rotateX;
            m.rotateY = rotateY;
            m.rotateZ = rotateZ;
        }
    }

    public synchronized float getRotationY() {
        return curScene != null ? curScene.getModel().rotateY : defaultRotateY;
    }

    public synchronized void setIsFourSplit(boolean isFourSplit) {
        this.isFourSplit = isFourSplit;
        // Switching to four-split cancels any sweep, whatever scene it belongs to.
        if (isFourSplit) {
            autoTag = null;
        }
    }

    public synchronized boolean isFourSplit() {
        return isFourSplit;
    }

    public synchronized void destroy() {
        // curTag stays, so a later initScenes shows the same scene again.
        autoTag = null;
        scenes.clear();
        curScene = null;
    }

    /** A dome seen from the given distance, turned by dragging and zoomed by pinching. */
    private final class DomeScene extends AbsScene {
        private final float eye;
        private final AbsGesture gesture = new AbsGesture() {
            private float lastX;
            private float lastY;
            private float lastSpan;

            @Override
            public boolean onTouch(MotionEvent event) {
                // Any touch ends the automatic sweep of this scene.
                autoMoveCancelNow(tag());
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getX();
                        lastY = event.getY();
                        return true;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        lastSpan = span(event);
                        return true;
                    case MotionEvent.ACTION_POINTER_UP:
                        // The drag continues from pointer 1 if pointer 0 lifted and otherwise from
                        // pointer 0, so a two-finger release does not make the view jump.
                        int keep = event.getActionIndex() == 0 ? 1 : 0;
                        lastX = event.getX(keep);
                        lastY = event.getY(keep);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        Model m = getModel();
                        if (event.getPointerCount() >= 2) {
                            float s = span(event);
                            if (lastSpan > 0 && s > 0) {
                                // Zoom follows the ratio of finger spans: span 100 then 150 at
                                // scale 1 gives 1.5, limited to 0.5..4; a zero span is skipped so
                                // it is never divided by.
                                m.scale = Math.max(0.5f, Math.min(4f, m.scale * s / lastSpan));
                            }
                            lastSpan = s;
                        } else {
                            float dx = event.getX() - lastX;
                            float dy = event.getY() - lastY;
                            // At least 1 so a drag before setSize does not divide by zero.
                            float w = Math.max(1, width);
                            float h = Math.max(1, height);
                            // A drag across the full width turns 180 degrees (250 px on a 1000 px
                            // view is 45); a full-height drag tilts 90 degrees, with the tilt kept
                            // within -180..0.
                            m.rotateY += dx / w * 180f;
                            m.rotateX = Math.max(-180f, Math.min(0f, m.rotateX + dy / h * 90f));
                            lastX = event.getX();
                            lastY = event.getY();
                        }
                        return true;
                    default:
                        // Other actions such as ACTION_UP are not used, but they have already
                        // cancelled the sweep above.
                        return false;
                }
            }

            private float span(MotionEvent e) {
                float dx = e.getX(0) - e.getX(1);
                float dy = e.getY(0) - e.getY(1);
                return (float) Math.sqrt(dx * dx + dy * dy);
            }
        };

        DomeScene(String tag, int mode, float eye) {
            super(tag, mode);
            this.eye = eye;
        }

        @Override
        protected float eyeDistance() {
            return eye;
        }

        @Override
        public AbsGesture getGesture() {
            return gesture;
        }
    }
}
