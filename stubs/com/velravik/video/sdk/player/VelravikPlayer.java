// Stand-in for the older vendor video SDK's player: the decoder that draws one device stream into a
// SurfaceView (or a VelravikGlSurfaceView for fisheye). It keeps what it plays and its state; the
// picture itself is drawn by the player stand-in (com.velravik.player.SPlayer). A stream bound to it
// (play) shows its first frame a moment later, on the main thread, as the real decoder reports it;
// a stream that sends nothing for VIDEO_TIMEOUT_MS is reported as timed out. Recording writes the
// frames it shows into a record file (DanaRecordWriter) that DanaRecordPlay plays back.
package com.velravik.video.sdk.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.velravik.player.SPlayer;
import com.velravik.video.jni.DanaRecordWriter;
import com.velravik.video.jni.Decoder;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.view.opengl.VelravikGlSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class VelravikPlayer implements Connection.RawLiveVideoReceiver, Connection.LiveAudioReceiver {
    /** A stream that shows no frame for this long has timed out. */
    public static final long VIDEO_TIMEOUT_MS = 10000L;
    /** Width and height of the frames the stand-in streams carry. */
    public static final int FRAME_WIDTH = 320;
    public static final int FRAME_HEIGHT = 180;

    /** What the player tells about the stream it draws. */
    public interface OnPlayerStateChangeListener {
        void onVideoTimout();

        void onVideoSizeChange(int channel, int videoWidth, int videoHeigh);

        void onVideoPlaying(int channel);
    }

    private final SurfaceView surface;
    private final VelravikGlSurfaceView glSurface;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String deviceId;
    private int[] channels = new int[]{0};
    private boolean paused;
    private boolean stopped = true;
    private boolean black = true;
    private boolean buffered = true;
    private boolean limitSpeed;
    private boolean hardDecode;
    private DeviceType deviceType;
    private String name;
    private String lastShot;
    private long lastFrameAt;
    private int streamGeneration;
    private OnPlayerStateChangeListener stateListener;
    private Connection.LiveAudioReceiver audioCallback;
    private DanaRecordWriter recordWriter;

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
        final int generation = ++streamGeneration;
        final int channel = channels != null && channels.length > 0 ? channels[0] : 0;
        // The first frame is decoded a moment after the stream starts.
        main.post(new Runnable() {
            @Override
            public void run() {
                if (generation == streamGeneration && !stopped) {
                    onReceive(channel, 1, System.currentTimeMillis(), true, frameBytes());
                }
            }
        });
        watchTimeout(generation);
    }

    private void watchTimeout(final int generation) {
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (generation != streamGeneration || stopped) {
                    return;
                }
                if (paused || System.currentTimeMillis() - lastFrameAt < VIDEO_TIMEOUT_MS) {
                    watchTimeout(generation);
                } else if (stateListener != null) {
                    stateListener.onVideoTimout();
                }
            }
        }, VIDEO_TIMEOUT_MS);
    }

    /** A frame of the stream: the first one after a start tells the size and that video plays. */
    @Override
    public void onReceive(int channel, int format, long timeStamp, boolean isKeyFrame, byte[] data) {
        if (stopped) {
            return;
        }
        boolean first = black;
        black = false;
        lastFrameAt = System.currentTimeMillis();
        if (recordWriter != null && recordWriter.isInit()) {
            recordWriter.writeVideoData(timeStamp, data, data.length, isKeyFrame);
        }
        if (first && stateListener != null) {
            stateListener.onVideoSizeChange(channel, FRAME_WIDTH, FRAME_HEIGHT);
            stateListener.onVideoPlaying(channel);
        }
    }

    /** Sound of the stream: passed on to the audio callback and into a running recording. */
    @Override
    public void onReceiveAudio(byte[] data) {
        if (recordWriter != null && recordWriter.isInit()) {
            recordWriter.writeAudioData(System.currentTimeMillis(), data, data.length, true);
        }
        if (audioCallback != null) {
            audioCallback.onReceiveAudio(data);
        }
    }

    private byte[] frameBytes() {
        return Decoder.encodeFrame(SPlayer.makeFrame(String.valueOf(deviceId), name != null ? name : "live"));
    }

    public void setChannels(int channel) {
        this.channels = new int[]{channel};
    }

    /** The channels of a recorder that the stream shows, in screen order. */
    public void setChannels(int[] channels) {
        if (channels != null && channels.length > 0) {
            this.channels = channels.clone();
        }
    }

    /**
     * Makes ready for a stream: a new stream (newStream) or the same stream with other channels.
     * The next frame is the first one again.
     */
    public void preStart(boolean newStream, DeviceType deviceType) {
        preStart(newStream, deviceType, name);
    }

    public void preStart(boolean newStream, DeviceType deviceType, String name) {
        this.deviceType = deviceType;
        this.name = name;
        this.black = true;
        if (newStream) {
            // Ready to draw the frames of the new stream as they come.
            this.paused = false;
            this.stopped = false;
        }
    }

    /** Whether frames wait in a buffer to play smoothly (true) or show at once. */
    public void useBuffer(boolean use) {
        this.buffered = use;
    }

    /** Plays a recording no faster than it was taken. */
    public void limitSpeed(boolean limit) {
        this.limitSpeed = limit;
    }

    public void setOnPlayerStateChangeListener(OnPlayerStateChangeListener listener) {
        this.stateListener = listener;
    }

    public void setAudioDataCallback(Connection.LiveAudioReceiver callback) {
        this.audioCallback = callback;
    }

    public void stop(boolean clear) {
        stop(clear, clear);
    }

    public void stop(boolean clear, boolean drawBlack) {
        stopped = true;
        paused = false;
        streamGeneration++;
        if (drawBlack) {
            black = true;
        }
    }

    /** Clears the picture. */
    public void drawBlack() {
        black = true;
    }

    /** Gives back the hardware decoder; the next stream decodes in software until it asks again. */
    public void releaseHardDecode() {
        hardDecode = false;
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

    /** Records what the player shows into filePath; false when nothing plays or the file can't be made. */
    public boolean startRecord(String filePath) {
        if (stopped || filePath == null) {
            return false;
        }
        stopRecord();
        DanaRecordWriter writer = new DanaRecordWriter();
        if (!writer.init(filePath)) {
            return false;
        }
        recordWriter = writer;
        // The recording starts with the frame now shown.
        byte[] frame = frameBytes();
        writer.writeVideoData(System.currentTimeMillis(), frame, frame.length, true);
        return true;
    }

    public void stopRecord() {
        if (recordWriter != null) {
            if (!stopped) {
                // The recording ends with the frame now shown, so it lasts as long as it ran.
                byte[] frame = frameBytes();
                recordWriter.writeVideoData(System.currentTimeMillis(), frame, frame.length, true);
            }
            recordWriter.destroy();
            recordWriter = null;
        }
    }

    /** Writes the frame now shown to path (a JPEG, or a PNG by its name); nothing while not playing. */
    public void screenShot(String path, boolean videoThumb, boolean needNotify) {
        lastShot = path;
        Bitmap frame = getScreenshot(channels[0]);
        if (frame == null || path == null) {
            return;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Bitmap.CompressFormat format = path.toLowerCase(java.util.Locale.US).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            frame.compress(format, 90, out);
        } catch (IOException e) {
            lastShot = null;
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Bitmap getScreenShotBitmap() {
        return lastShot != null && new File(lastShot).exists() ? BitmapFactory.decodeFile(lastShot) : null;
    }

    /** The frame now shown on a screen (channel or four-screen position); null while not playing. */
    public Bitmap getScreenshot(int screen) {
        return isPlaying() ? SPlayer.makeFrame(String.valueOf(deviceId), "screen " + screen) : null;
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
