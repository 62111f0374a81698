// Stand-in for the older vendor video SDK's native record writer: writes the frames and sound of a
// stream into a record file that DanaRecordPlay reads back. The file is the stand-in's own simple
// container: a magic word, then one entry per frame (kind, time stamp in ms, key frame, length, bytes).
package com.velravik.video.jni;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DanaRecordWriter {
    static final int MAGIC = 0x44525731; // "DRW1"
    static final int KIND_VIDEO = 0;
    static final int KIND_AUDIO = 1;

    private DataOutputStream out;

    /** Opens (and empties) the record file; false when it can't be made. */
    public synchronized boolean init(String path) {
        destroy();
        if (path == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try {
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            out.writeInt(MAGIC);
            return true;
        } catch (IOException e) {
            out = null;
            return false;
        }
    }

    public synchronized boolean isInit() {
        return out != null;
    }

    public synchronized void writeVideoData(long timeStamp, byte[] data, int length, boolean isKeyFrame) {
        write(KIND_VIDEO, timeStamp, data, length, isKeyFrame);
    }

    public synchronized void writeAudioData(long timeStamp, byte[] data, int length, boolean isKeyFrame) {
        write(KIND_AUDIO, timeStamp, data, length, isKeyFrame);
    }

    private void write(int kind, long timeStamp, byte[] data, int length, boolean isKeyFrame) {
        if (out == null || data == null) {
            return;
        }
        int n = Math.max(0, Math.min(length, data.length));
        try {
            out.writeByte(kind);
            out.writeLong(timeStamp);
            out.writeBoolean(isKeyFrame);
            out.writeInt(n);
            out.write(data, 0, n);
        } catch (IOException e) {
            destroy();
        }
    }

    /** Closes the file; what was written stays. */
    public synchronized void destroy() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
                // the file keeps what reached it
            }
            out = null;
        }
    }
}
