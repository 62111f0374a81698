// Stand-in for the older vendor video SDK's player: the decoder that draws one device stream into a
// SurfaceView (or a VelravikGlSurfaceView for fisheye). It keeps what it plays and its state; the
// picture itself is drawn by the player stand-in (com.velravik.player.SPlayer).
package com.velravik.video.sdk.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.SurfaceView;

import com.velravik.player.SPlayer;
import com.velravik.video.view.opengl.VelravikGlSurfaceView;

import java.io.File;

public class VelravikPlayer {
    private final SurfaceView surface;
    private final VelravikGlSurfaceView glSurface;
    private String deviceId;
    private int[] channels = new int[]{0};
    private boolean paused;
    private boolean stopped = true;
    private String lastShot;

    public VelravikPlayer(Context context, SurfaceView surface, VelravikGlSurfaceView glSurface) {
        this.surface = surface;
        this.glSurface = glSurface;
    }

    /** Called by DevicePlayHelper when a device stream is bound to this player. */
    public void play(String deviceId, int[] channels) {
        this.deviceId = deviceId;
        this.channels = channels;
        this.stopped = false;
        this.paused = false;
    }

    public void setChannels(int channel) {
        this.channels = new int[]{channel};
    }

    public void stop(boolean clear) {
        stop(clear, clear);
    }

    public void stop(boolean clear, boolean drawBlack) {
        stopped = true;
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPlaying() {
        return !stopped && !paused;
    }

    /** Remembers the snapshot file that the frame was written to. */
    public void screenShot(String path, boolean videoThumb, boolean needNotify) {
        lastShot = path;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Bitmap getScreenShotBitmap() {
        return lastShot != null && new File(lastShot).exists() ? BitmapFactory.decodeFile(lastShot) : null;
    }

    /** The frame now shown on a screen (channel or four-screen position); null while not playing. */
    public Bitmap getScreenshot(int screen) {
        return isPlaying() ? SPlayer.makeFrame(deviceId, "screen " + screen) : null;
    }

    public Bitmap getOneScreenBitmap() {
        return getScreenshot(channels[0]);
    }

    /** The frames of the four screens, in order. */
    public Bitmap[] getFourScreensBitmapArray() {
        Bitmap[] bitmaps = new Bitmap[4];
        for (int i = 0; i < bitmaps.length; i++) {
            bitmaps[i] = getScreenshot(1 << i);
        }
        return bitmaps;
    }
}
