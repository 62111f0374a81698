// Stand-in for the older vendor video SDK's native H.264 decoder: keeps its output format until
// it is destroyed. The stand-in cameras send each picture as one compressed image (encodeFrame);
// the decoder turns such a unit back into pixels (4 bytes a pixel, ARGB_8888 order of Android).
package com.velravik.video.jni;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class Decoder {

    private final int channels;
    private int format;
    private boolean destroyed;
    private Bitmap frame;
    private long frameTime = -1;

    public Decoder(Context context, int channels) {
        this.channels = channels;
    }

    /** What a stand-in camera sends for one picture. */
    public static byte[] encodeFrame(Bitmap picture) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    public void setFormat(int format) {
        if (destroyed) {
            throw new IllegalStateException("decoder destroyed");
        }
        this.format = format;
    }

    /** Takes length bytes of a unit from buffer (read from its start); a whole picture makes a frame ready. */
    public void consumeNalUnitsFromDirectBuffer(ByteBuffer buffer, int length, long timeStamp) {
        if (destroyed || buffer == null || length <= 0) {
            return;
        }
        byte[] unit = new byte[Math.min(length, buffer.capacity())];
        ByteBuffer view = buffer.duplicate();
        view.position(0);
        view.get(unit);
        Bitmap decoded = BitmapFactory.decodeByteArray(unit, 0, unit.length);
        if (decoded != null) {
            frame = decoded.getConfig() == Bitmap.Config.ARGB_8888 ? decoded : decoded.copy(Bitmap.Config.ARGB_8888, false);
            frameTime = timeStamp;
        }
    }

    public boolean isFrameReady() {
        return frame != null;
    }

    public int getWidth() {
        return frame != null ? frame.getWidth() : -1;
    }

    public int getHeight() {
        return frame != null ? frame.getHeight() : -1;
    }

    /** Bytes of the ready frame's pixels; -1 while none is ready. */
    public int getOutputByteSize() {
        return frame != null ? frame.getWidth() * frame.getHeight() * 4 : -1;
    }

    /** Writes the ready frame's pixels into out and hands the frame over; its time stamp, or -1 when none is ready or out is too small. */
    public long decodeFrameToDirectBuffer(ByteBuffer out) {
        if (frame == null || out == null || out.capacity() < getOutputByteSize()) {
            return -1;
        }
        out.position(0);
        frame.copyPixelsToBuffer(out);
        frame = null;
        return frameTime;
    }

    public void destroy() {
        destroyed = true;
        frame = null;
    }
}
