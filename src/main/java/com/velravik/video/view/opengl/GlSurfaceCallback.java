package com.velravik.video.view.opengl;

/**
 * Told by VelravikRenderer when its GL surface is created and when it changes size.
 */
public interface GlSurfaceCallback {
    void surfaceCreated();

    void surfaceChanged(int width, int height);
}
