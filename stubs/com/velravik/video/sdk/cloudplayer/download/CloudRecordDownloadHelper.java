// Stand-in for the older vendor video SDK's cloud-record download. The cloud store of the
// in-process platform (com.velravik.sdk.platform.stub.Platform) keeps the facts of a record, not its
// media, so the download makes the record's file from them: one key frame and one piece of sound
// per second of the record, in the layout CloudPlayback reads. The file is cached in the app's
// cache folder, then read out to the listener in chunks on a thread of its own.
package com.velravik.video.sdk.cloudplayer.download;

import android.content.Context;

import com.velravik.sdk.platform.entity.cloud.CloudRecord;
import com.velravik.sdk.platform.stub.Platform;
import com.velravik.video.sdk.cloud.storage.constant.CloudRecordStorageType;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CloudRecordDownloadHelper {

    private static final int CHUNK = 16 * 1024;
    private static final int FRAME_BYTES = 64;
    /** A tenth of a second of 8 kHz 16-bit sound. */
    private static final int AUDIO_BYTES = 1600;

    /** Gets the record's bytes; endOfFile marks the last chunk of a file, endOfWrite the last of all. */
    public interface OnDownloadDatasListener {
        void onDownloadDatasCallback(String uuid, String fileName, byte[] datas, int size, boolean endOfFile,
                                     boolean endOfWrite);
    }

    public interface OnDownloadErrorCallback {
        void onDownloadError(Exception e);
    }

    private final Context context;
    private final String uuid;
    private final boolean catchPicture;
    private final CloudRecordStorageType storageType;
    private final int offset;
    private final String host;
    private final String bucket;
    private final String fileName;
    private final boolean deleteCache;

    private OnDownloadDatasListener datasListener;
    private OnDownloadErrorCallback errorCallback;
    private volatile boolean stopped;
    private Thread worker;

    /**
     * offset: ms into the record where the data starts (0 when it lies outside the record).
     * With catchPicture only the first seconds are fetched. deleteCache drops the cached file once
     * it was read out.
     */
    public CloudRecordDownloadHelper(Context context, String uuid, boolean catchPicture, CloudRecordStorageType storageType,
                                     int offset, String host, String bucket, String fileName, boolean deleteCache) {
        this.context = context;
        this.uuid = uuid;
        this.catchPicture = catchPicture;
        this.storageType = storageType;
        this.offset = offset;
        this.host = host;
        this.bucket = bucket;
        this.fileName = fileName;
        this.deleteCache = deleteCache;
    }

    public void setOnDownloadDatasListener(OnDownloadDatasListener listener) {
        datasListener = listener;
    }

    public void setOnDownloadErrorCallback(OnDownloadErrorCallback callback) {
        errorCallback = callback;
    }

    public synchronized void startDownload() {
        if (worker != null) {
            return;
        }
        stopped = false;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download();
                } catch (Exception e) {
                    if (!stopped && errorCallback != null) {
                        errorCallback.onDownloadError(e);
                    }
                }
            }
        }, "cloud-record-download");
        worker.setDaemon(true);
        worker.start();
    }

    public synchronized void stopDownload() {
        stopped = true;
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }

    private void download() throws IOException {
        if (!Platform.CLOUD_HOST.equals(host) || !Platform.CLOUD_BUCKET.equals(bucket)) {
            throw new FileNotFoundException("No record store at " + bucket + "." + host);
        }
        CloudRecord record = Platform.get().findCloudRecord(fileName);
        if (record == null) {
            throw new FileNotFoundException("No such cloud record: " + fileName);
        }
        File cache = cacheFile();
        writeRecord(record, cache);
        InputStream in = new FileInputStream(cache);
        try {
            long left = cache.length();
            byte[] buf = new byte[CHUNK];
            int n;
            while (!stopped && (n = in.read(buf)) > 0) {
                left -= n;
                byte[] chunk = new byte[n];
                System.arraycopy(buf, 0, chunk, 0, n);
                if (datasListener != null) {
                    datasListener.onDownloadDatasCallback(uuid, fileName, chunk, n, left <= 0, left <= 0);
                }
            }
        } finally {
            in.close();
            if (deleteCache) {
                cache.delete();
            }
        }
    }

    private File cacheFile() {
        File dir = context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        File folder = new File(dir, "cloud_record");
        folder.mkdirs();
        return new File(folder, uuid + "_" + storageType.getType());
    }

    private void writeRecord(CloudRecord record, File file) throws IOException {
        long seconds = Math.max(1, record.getLength() / 1000);
        long from = offset > 0 && offset < record.getLength() ? offset / 1000 : 0;
        long to = catchPicture ? Math.min(seconds, from + 3) : seconds;
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        try {
            for (long s = from; s < to && !stopped; s++) {
                long stamp = record.getStartTime() + s * 1000;
                out.writeByte(0);
                out.writeByte(1);
                out.writeLong(stamp);
                out.writeInt(FRAME_BYTES);
                out.write(new byte[FRAME_BYTES]);
                out.writeByte(1);
                out.writeByte(0);
                out.writeLong(stamp);
                out.writeInt(AUDIO_BYTES);
                out.write(new byte[AUDIO_BYTES]);
            }
        } finally {
            out.close();
        }
    }
}
