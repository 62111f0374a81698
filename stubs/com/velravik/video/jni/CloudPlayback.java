// Stand-in for the older vendor video SDK's native cloud-record player. The record's bytes are
// written in (writeDataBytes) as they are downloaded; the player cuts them into frames and hands
// them on at the pace of their time stamps (or at once, when it only catches pictures).
// The record layout, frame after frame: 1 byte kind (0 video, 1 audio), 1 byte key-frame flag,
// 8 bytes time stamp (ms), 4 bytes length, then the frame's bytes (big-endian).
package com.velravik.video.jni;

import com.velravik.video.sdk.cloudplayer.listener.OnCloudRecordPlaybackStateListener;
import com.velravik.video.sdk.cloudplayer.listener.OnCloudRecordPlayedTimeCallback;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicLong;

public class CloudPlayback {

    /** Bytes the player buffers before writeDataBytes refuses more. */
    private static final int MAX_BUFFER = 16 * 1024 * 1024;
    private static final int HEADER = 14;
    private static final AtomicLong SESSIONS = new AtomicLong();

    /** The playback session; 0 while not initialized. */
    public volatile long session;

    /** Told when the record's bytes cannot be played. */
    public interface ErrorListener {
        void onError(CloudPlayback playback);
    }

    /** One frame of a record. */
    public static class RecordFrameData {
        public int channel;
        public int format;
        public long timeStamp;
        public boolean isKeyFrame;
        public byte[] data;
    }

    private ErrorListener errorListener;
    private OnCloudRecordPlaybackStateListener stateListener;
    private OnCloudRecordPlayedTimeCallback playedTimeCallback;

    private final Object lock = new Object();
    private byte[] buffer = new byte[0];
    private boolean endOfWrite;
    private boolean paused;
    private boolean stopped;
    private Thread player;

    public void setOnErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    public void setOnPlaybackStateListener(OnCloudRecordPlaybackStateListener listener) {
        stateListener = listener;
    }

    public void setOnCloudRecordPlayedTimeCallback(OnCloudRecordPlayedTimeCallback callback) {
        playedTimeCallback = callback;
    }

    /** Opens a session for a record kept the given way (CloudRecordStorageType's number). */
    public boolean init(int storageType) {
        synchronized (lock) {
            buffer = new byte[0];
            endOfWrite = false;
            paused = false;
            stopped = false;
            session = SESSIONS.incrementAndGet();
            return storageType == 0 || storageType == 1;
        }
    }

    public void uninit() {
        stop();
        synchronized (lock) {
            buffer = new byte[0];
            session = 0;
        }
    }

    /** False while not initialized, or while the buffer is full (write the same bytes again later). */
    public boolean writeDataBytes(String fileName, byte[] bytes, int size, boolean endOfFile, boolean endOfWrite) {
        synchronized (lock) {
            if (session == 0 || stopped) {
                return false;
            }
            if (buffer.length + size > MAX_BUFFER && buffer.length > 0) {
                return false;
            }
            byte[] grown = new byte[buffer.length + size];
            System.arraycopy(buffer, 0, grown, 0, buffer.length);
            System.arraycopy(bytes, 0, grown, buffer.length, size);
            buffer = grown;
            this.endOfWrite |= endOfWrite;
            lock.notifyAll();
            return true;
        }
    }

    /**
     * Starts handing frames to the receivers; 0 on success, -1 when not initialized or already
     * playing. With catchPicture the frames go out as fast as they come and the sound is dropped.
     */
    public int playByVideoRaw(final boolean catchPicture, final DanaDevSession.VideoRawReceiver videoReceiver,
                              final DanaDevSession.AudioReceiver audioReceiver) {
        synchronized (lock) {
            if (session == 0 || player != null || videoReceiver == null) {
                return -1;
            }
            player = new Thread(new Runnable() {
                @Override
                public void run() {
                    play(catchPicture, videoReceiver, audioReceiver);
                }
            }, "cloud-playback-" + session);
            player.setDaemon(true);
            player.start();
            return 0;
        }
    }

    public void pause() {
        synchronized (lock) {
            paused = true;
        }
    }

    public void resume() {
        synchronized (lock) {
            paused = false;
            lock.notifyAll();
        }
    }

    public void stop() {
        Thread t;
        synchronized (lock) {
            stopped = true;
            t = player;
            player = null;
            lock.notifyAll();
        }
        if (t != null && t != Thread.currentThread()) {
            t.interrupt();
        }
    }

    private void play(boolean catchPicture, DanaDevSession.VideoRawReceiver videoReceiver,
                      DanaDevSession.AudioReceiver audioReceiver) {
        long lastStamp = -1;
        while (true) {
            RecordFrameData frame;
            int kind;
            synchronized (lock) {
                while (!stopped && (paused || (buffer.length < HEADER || buffer.length < HEADER + length(buffer)) && !endOfWrite)) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (stopped) {
                    return;
                }
                if (buffer.length == 0 && endOfWrite) {
                    break;
                }
                if (buffer.length < HEADER || buffer.length < HEADER + length(buffer) || length(buffer) < 0) {
                    // The written bytes ended inside a frame: the record is broken.
                    buffer = new byte[0];
                    fail();
                    return;
                }
                ByteBuffer in = ByteBuffer.wrap(buffer);
                kind = in.get();
                frame = new RecordFrameData();
                frame.channel = 1;
                frame.isKeyFrame = in.get() != 0;
                frame.timeStamp = in.getLong();
                frame.data = new byte[in.getInt()];
                in.get(frame.data);
                byte[] rest = new byte[in.remaining()];
                in.get(rest);
                buffer = rest;
                lock.notifyAll();
            }
            if (kind == 0) {
                if (!catchPicture && lastStamp >= 0 && frame.timeStamp > lastStamp) {
                    try {
                        Thread.sleep(Math.min(1000L, frame.timeStamp - lastStamp));
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                lastStamp = frame.timeStamp;
                videoReceiver.onReceive(frame.channel, frame.format, frame.timeStamp, frame.isKeyFrame, frame.data);
                OnCloudRecordPlayedTimeCallback callback = playedTimeCallback;
                if (callback != null) {
                    callback.onCloudRecordPlayedTime(frame.timeStamp);
                }
            } else if (!catchPicture && audioReceiver != null) {
                audioReceiver.onReceiveAudio(frame.data);
            }
        }
        synchronized (lock) {
            player = null;
        }
        OnCloudRecordPlaybackStateListener listener = stateListener;
        if (listener != null) {
            listener.onPlaybackEnd();
        }
    }

    private static int length(byte[] b) {
        return ByteBuffer.wrap(b, 10, 4).getInt();
    }

    private void fail() {
        if (errorListener != null) {
            errorListener.onError(this);
        }
        OnCloudRecordPlaybackStateListener listener = stateListener;
        if (listener != null) {
            listener.onPlaybackError();
        }
    }
}
