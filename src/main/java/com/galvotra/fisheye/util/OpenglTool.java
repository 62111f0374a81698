package com.galvotra.fisheye.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;

import com.galvotra.fisheye.render.FishEyeRender;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class OpenglTool {

    private OpenglTool() {
    }

    /**
     * Prepares the view for the fisheye renderer: an RGBA8888 surface with a depth buffer, and the
     * GL context kept while paused so textures survive.
     */
    public static void setOpenglVersion(GLSurfaceView surfaceView) {
        surfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        surfaceView.setPreserveEGLContextOnPause(true);
    }

    /**
     * Reads the drawn surface back (call on the GL thread, after drawing), scales it to the video
     * size and either hands the bitmap over (onlyBitmap) or writes it as a JPEG to path and reports
     * the path. A failed write reports a null path.
     */
    public static void shot(int surfaceW, int surfaceH, int videoW, int videoH, String path, boolean onlyBitmap,
                            FishEyeRender.OnSurfaceShot onSurfaceShot, FishEyeRender.OnShotOnlyBitmap onShotOnlyBitmap,
                            FishEyeRender.CameraType cameraType) {
        if (surfaceW <= 0 || surfaceH <= 0) {
            Logger.e("shot on an empty surface");
            return;
        }
        ByteBuffer buffer = ByteBuffer.allocateDirect(surfaceW * surfaceH * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, surfaceW, surfaceH, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        buffer.rewind();
        Bitmap raw = Bitmap.createBitmap(surfaceW, surfaceH, Bitmap.Config.ARGB_8888);
        raw.copyPixelsFromBuffer(buffer);
        // GL rows start at the bottom: flip, then scale to the video size.
        Matrix m = new Matrix();
        m.postScale(1f, -1f);
        m.postScale(videoW > 0 ? (float) videoW / surfaceW : 1f, videoH > 0 ? (float) videoH / surfaceH : 1f);
        Bitmap bitmap = Bitmap.createBitmap(raw, 0, 0, surfaceW, surfaceH, m, true);
        if (bitmap != raw) {
            raw.recycle();
        }
        Logger.d("shot " + surfaceW + "x" + surfaceH + " -> " + bitmap.getWidth() + "x" + bitmap.getHeight() + " " + cameraType);
        if (onlyBitmap) {
            if (onShotOnlyBitmap != null) {
                onShotOnlyBitmap.onComplete(bitmap);
            }
            return;
        }
        String written = null;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    written = path;
                }
            } catch (IOException e) {
                Logger.e("shot write failed: " + e.getMessage());
            }
        }
        bitmap.recycle();
        if (onSurfaceShot != null) {
            onSurfaceShot.onComplete(written);
        }
    }
}
