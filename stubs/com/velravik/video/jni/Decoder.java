// Stand-in for the older vendor video SDK's native H.264 decoder: keeps its output format until
// it is destroyed.
package com.velravik.video.jni;

import android.content.Context;

public class Decoder {

    private final int channels;
    private int format;
    private boolean destroyed;

    public Decoder(Context context, int channels) {
        this.channels = channels;
    }

    public void setFormat(int format) {
        if (destroyed) {
            throw new IllegalStateException("decoder destroyed");
        }
        this.format = format;
    }

    public void destroy() {
        destroyed = true;
    }
}
