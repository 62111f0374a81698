package com.galvotra.fisheye.scene;

import android.opengl.Matrix;

import com.galvotra.fisheye.operation.AbsGesture;

/**
 * A way of looking at the fisheye object: a tag, a scene mode the object draws in, the model's
 * rotation and zoom, and the gesture that changes them. actor().perform() gives the matrix the
 * object is drawn with.
 */
public abstract class AbsScene {

    /** Rotation in degrees around each axis, and zoom. */
    public static class Model {
        public float rotateX;
        public float rotateY;
        public float rotateZ;
        public float scale = 1f;
    }

    /** Builds the model-view-projection matrix of the scene for the current surface. */
    public class Actor {
        private final float[] projection = new float[16];
        private final float[] view = new float[16];
        private final float[] modelMatrix = new float[16];
        private final float[] temp = new float[16];
        private final float[] mvp = new float[16];

        public float[] perform() {
            float aspect = height > 0 ? (float) width / height : 1f;
            float fov = Math.max(20f, Math.min(120f, 75f / Math.max(0.1f, model.scale)));
            Matrix.perspectiveM(projection, 0, fov, aspect, 0.1f, 100f);
            float eye = eyeDistance();
            Matrix.setLookAtM(view, 0, 0f, 0f, eye, 0f, 0f, eye - 1f, 0f, 1f, 0f);
            Matrix.setIdentityM(modelMatrix, 0);
            Matrix.rotateM(modelMatrix, 0, model.rotateX, 1f, 0f, 0f);
            Matrix.rotateM(modelMatrix, 0, model.rotateY, 0f, 1f, 0f);
            Matrix.rotateM(modelMatrix, 0, model.rotateZ, 0f, 0f, 1f);
            Matrix.multiplyMM(temp, 0, view, 0, modelMatrix, 0);
            Matrix.multiplyMM(mvp, 0, projection, 0, temp, 0);
            return mvp;
        }
    }

    private final String tag;
    private final int sceneMode;
    private final Model model = new Model();
    private final Actor actor = new Actor();
    protected int width;
    protected int height;

    protected AbsScene(String tag, int sceneMode) {
        this.tag = tag;
        this.sceneMode = sceneMode;
    }

    public String tag() {
        return tag;
    }

    public int getSceneMode() {
        return sceneMode;
    }

    public Model getModel() {
        return model;
    }

    public Actor actor() {
        return actor;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Distance of the eye from the object's centre; 0 looks from inside the dome. */
    protected abstract float eyeDistance();

    public abstract AbsGesture getGesture();
}
