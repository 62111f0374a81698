package com.galvotra.fisheye.install;

import com.galvotra.fisheye.object.IObject;
import com.galvotra.fisheye.object.IUpdate;

/**
 * Flat (non-fisheye) object fed with live YUV frames.
 */
public class NormalYuvInstaller extends IObject implements IUpdate {

    @Override
    public void update(byte[] y, byte[] u, byte[] v, int width, int height) {
        storeFrame(y, u, v, width, height);
    }
}
