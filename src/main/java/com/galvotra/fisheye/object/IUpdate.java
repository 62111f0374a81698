package com.galvotra.fisheye.object;

/**
 * Takes decoded YUV420 planes of one video frame.
 */
public interface IUpdate {
    void update(byte[] y, byte[] u, byte[] v, int width, int height);
}
