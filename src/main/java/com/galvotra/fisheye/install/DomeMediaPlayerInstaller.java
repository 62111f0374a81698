package com.galvotra.fisheye.install;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.galvotra.fisheye.object.IObject;
import com.galvotra.fisheye.object.IUpdate;

/**
 * Dome object fed by a MediaPlayer through a SurfaceTexture (recorded fisheye files). The texture
 * is bound to an external-OES GL texture once the GL surface exists.
 */
public class DomeMediaPlayerInstaller extends IObject implements IUpdate {

    private SurfaceTexture surfaceTexture;
    private int textureId;

    public synchronized SurfaceTexture getSurfaceTexture() {
        if (surfaceTexture == null) {
            // Not yet bound to GL: the texture is attached when the surface is created.
            surfaceTexture = new SurfaceTexture(false);
        }
        return surfaceTexture;
    }

    @Override
    public synchronized void onSurfaceCreated() {
        super.onSurfaceCreated();
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        textureId = tex[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        SurfaceTexture st = getSurfaceTexture();
        try {
            st.detachFromGLContext();
        } catch (RuntimeException ignored) {
            // was not attached
        }
        st.attachToGLContext(textureId);
    }

    @Override
    public synchronized void drawSelf(float[] mvpMatrix) {
        if (surfaceTexture != null && textureId != 0) {
            surfaceTexture.updateTexImage();
        }
        super.drawSelf(mvpMatrix);
    }

    @Override
    public void update(byte[] y, byte[] u, byte[] v, int width, int height) {
        // Frames arrive through the SurfaceTexture; only the size is taken from here.
        resetFrameSize(width, height);
    }

    @Override
    public synchronized void destroy() {
        super.destroy();
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        textureId = 0;
    }
}
