package com.galvotra.fisheye.install;

import com.galvotra.fisheye.director.Director;
import com.galvotra.fisheye.object.IObject;
import com.galvotra.fisheye.object.IUpdate;

/**
 * Dome object fed with live YUV frames. A new frame size is taken as the object's frame size and
 * resets the director's viewport.
 */
public class DomeYuvInstaller extends IObject implements IUpdate {

    private final Director director;

    public DomeYuvInstaller(Director director) {
        this.director = director;
    }

    @Override
    public void update(byte[] y, byte[] u, byte[] v, int width, int height) {
        boolean resized = width != frameWidth || height != frameHeight;
        storeFrame(y, u, v, width, height);
        if (resized) {
            director.resetViewPort();
        }
    }
}
