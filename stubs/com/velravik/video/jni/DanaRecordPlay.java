// Stand-in for the older vendor video SDK's native record player: plays a record file written by
// DanaRecordWriter in real time on its own thread, handing its frames to a video receiver (the
// player) and its sound to an audio receiver; it pauses, resumes and seeks, and tells a listener
// when a seek pauses and resumes the picture, when the file ends and when it can't be read.
package com.velravik.video.jni;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DanaRecordPlay {

    /** What the player tells while it plays a file. */
    public interface OnRecordPlayStateListener {
        void onRecordPlaySeekPause();

        void onRecordPlaySeekReplay();

        void onRecordPlayingEnd();

        void onRecordPlayingError();
    }

    /** What a record file holds. */
    public static class RecordFileInfo {
        private final int duration;

        RecordFileInfo(int duration) {
            this.duration = duration;
        }

        /** Length of the recording in ms. */
        public int getDuration() {
            return duration;
        }
    }

    private static class Entry {
        int kind;
        long offset;
        boolean keyFrame;
        byte[] data;
    }

    private String path;
    private DanaDevSession.VideoRawReceiver videoReceiver;
    private DanaDevSession.AudioReceiver audioReceiver;
    private OnRecordPlayStateListener listener;
    private final List<Entry> entries = new ArrayList<>();
    private final Object lock = new Object();
    private Thread thread;
    private boolean paused;
    private boolean stopped;
    /** Where in the recording (ms) playing goes on from, and when (clock ms) it was there. */
    private long position;
    private long positionAt;
    private int next;

    public void setRecordFilePath(String path) {
        this.path = path;
    }

    public void setVideoReceiver(DanaDevSession.VideoRawReceiver receiver) {
        this.videoReceiver = receiver;
    }

    public void setAudioReceiver(DanaDevSession.AudioReceiver receiver) {
        this.audioReceiver = receiver;
    }

    public void setOnRecordPlayStateListener(OnRecordPlayStateListener listener) {
        this.listener = listener;
    }

    /** Reads the file; false when it is no record file. */
    public boolean initRecordPlay() {
        synchronized (lock) {
            entries.clear();
            if (path == null) {
                return false;
            }
            try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)))) {
                if (in.readInt() != DanaRecordWriter.MAGIC) {
                    return false;
                }
                long first = -1;
                while (true) {
                    Entry e = new Entry();
                    try {
                        e.kind = in.readByte();
                    } catch (EOFException end) {
                        break;
                    }
                    long timeStamp = in.readLong();
                    e.keyFrame = in.readBoolean();
                    e.data = new byte[in.readInt()];
                    in.readFully(e.data);
                    if (first < 0) {
                        first = timeStamp;
                    }
                    e.offset = timeStamp - first;
                    entries.add(e);
                }
            } catch (IOException e) {
                // A cut-off file plays as far as it was read.
                return !entries.isEmpty();
            }
            return true;
        }
    }

    public RecordFileInfo getRecordFileInfo() {
        synchronized (lock) {
            long duration = entries.isEmpty() ? 0 : entries.get(entries.size() - 1).offset;
            return new RecordFileInfo((int) duration);
        }
    }

    /** Starts playing from the start (or from where a seek put it) on the player's own thread. */
    public void recordPlay() {
        synchronized (lock) {
            if (thread != null) {
                return;
            }
            stopped = false;
            paused = false;
            positionAt = System.currentTimeMillis();
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    play();
                }
            }, "DanaRecordPlay");
            thread.start();
        }
    }

    private void play() {
        while (true) {
            Entry entry;
            synchronized (lock) {
                if (stopped) {
                    return;
                }
                if (entries.isEmpty()) {
                    stopped = true;
                    tellError();
                    return;
                }
                if (next >= entries.size()) {
                    thread = null;
                    tellEnd();
                    return;
                }
                entry = entries.get(next);
                long wait = paused ? 0 : entry.offset - now();
                if (paused || wait > 0) {
                    try {
                        lock.wait(paused ? 0 : wait);
                    } catch (InterruptedException e) {
                        return;
                    }
                    continue;
                }
                next++;
            }
            deliver(entry);
        }
    }

    /** Where in the recording playing is now (ms). */
    private long now() {
        return paused ? position : position + System.currentTimeMillis() - positionAt;
    }

    private void deliver(Entry entry) {
        if (entry.kind == DanaRecordWriter.KIND_VIDEO) {
            if (videoReceiver != null) {
                videoReceiver.onReceive(1, 1, entry.offset, entry.keyFrame, entry.data);
            }
        } else if (audioReceiver != null) {
            audioReceiver.onReceiveAudio(entry.data);
        }
    }

    private void tellEnd() {
        if (listener != null) {
            listener.onRecordPlayingEnd();
        }
    }

    private void tellError() {
        if (listener != null) {
            listener.onRecordPlayingError();
        }
    }

    public void pauseRecordPlay() {
        synchronized (lock) {
            if (!paused) {
                position = now();
                paused = true;
                lock.notifyAll();
            }
        }
    }

    public void resumeRecordPlay() {
        synchronized (lock) {
            if (paused) {
                paused = false;
                positionAt = System.currentTimeMillis();
                lock.notifyAll();
            }
        }
    }

    /** Goes on from ms into the recording, from the key frame at or before it. */
    public void recordSeekTo(int ms) {
        OnRecordPlayStateListener l = listener;
        if (l != null) {
            l.onRecordPlaySeekPause();
        }
        synchronized (lock) {
            int i = 0;
            while (i < entries.size() && entries.get(i).offset < ms) {
                i++;
            }
            // Back to the key frame the picture can start from.
            int key = Math.min(i, entries.size() - 1);
            while (key > 0 && !(entries.get(key).kind == DanaRecordWriter.KIND_VIDEO && entries.get(key).keyFrame)) {
                key--;
            }
            next = Math.max(0, key);
            position = next < entries.size() ? entries.get(next).offset : ms;
            positionAt = System.currentTimeMillis();
            lock.notifyAll();
        }
        if (l != null) {
            l.onRecordPlaySeekReplay();
        }
    }

    /** Stops playing and forgets the file. */
    public void destoryRecordPlay() {
        synchronized (lock) {
            stopped = true;
            thread = null;
            entries.clear();
            next = 0;
            lock.notifyAll();
        }
    }
}
