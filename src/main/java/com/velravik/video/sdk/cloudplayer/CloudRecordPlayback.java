/*
 * Plays cloud-stored recordings by pairing a CloudRecordDownloadHelper, which fetches the file,
 * with a native CloudPlayback, which decodes it and hands out raw frames. Every play method tears
 * down the previous session, initializes the player, draws a fresh uuid, starts a download whose
 * chunks come back through writeDataBytes, then starts raw playback. The uuid, isInit and hasStop
 * fields are shared by the play methods, stop and the download callbacks, and tie each chunk to
 * the current session. Frames can also be copied to a DanaRecordWriter between startRecord and
 * stopRecord. Push-message variants derive bucket, host and file name from the message's record
 * path.
 */
package com.velravik.video.sdk.cloudplayer;

import android.text.TextUtils;
import android.util.Log;

import com.velravik.video.comm.entity.PushMsg;
import com.velravik.video.jni.CloudPlayback;
import com.velravik.video.jni.DanaDevSession;
import com.velravik.video.jni.DanaRecordWriter;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.cloud.storage.constant.CloudRecordStorageType;
import com.velravik.video.sdk.cloud.storage.entity.CloudRecordPlayInfo;
import com.velravik.video.sdk.cloudplayer.download.CloudRecordDownloadHelper;
import com.velravik.video.sdk.cloudplayer.listener.OnCloudRecordObtainFramesListener;
import com.velravik.video.sdk.cloudplayer.listener.OnCloudRecordPlaybackStateListener;
import com.velravik.video.sdk.cloudplayer.listener.OnCloudRecordPlayedTimeCallback;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.utils.DanaLog;

import java.lang.ref.WeakReference;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

/**
 * 云录像播放
 */
public class CloudRecordPlayback {

    private static final String TAG = "DanaDevSession";

    /**
     * Set by startRecord; while it reports initialized, the two playback variants also copy every
     * frame into it.
     */
    private DanaRecordWriter recordWriter;

    public interface PlaybackErrorListener {
        public void onPlaybackError(CloudRecordPlayback playback);
    }

    /**
     * Read when the native player reports an error, not at construction, so it can be set or
     * replaced at any time.
     */
    private PlaybackErrorListener listener = null;

    public void setOnErrorListener(PlaybackErrorListener listener) {
        this.listener = listener;
    }

    private CloudPlayback cloudPlayBack;
    /**
     * True from a play call until stop. It is set even when init returns false, so pause, resume
     * and stop still reach the native player.
     */
    private volatile boolean isInit = false;

    private CloudRecordDownloadHelper mDownloadHelper;

    /**
     * Held weakly: the callback is attached only at the next play call and only if the caller
     * still holds it; setting it during playback does not reach the running session.
     */
    private WeakReference<OnCloudRecordPlayedTimeCallback> weakRefPlayedTimeCallback;

    public void setOnCloudRecordPlayedTimeCallback(OnCloudRecordPlayedTimeCallback callback) {
        weakRefPlayedTimeCallback = new WeakReference<OnCloudRecordPlayedTimeCallback>(callback);
    }

    /**
     * Identifies the current download; a new value is drawn on each play call, and writeDataBytes
     * drops chunks tagged with any other value.
     */
    private volatile String uuid;

    /**
     * The native player is created once and re-initialized by each play call.
     */
    public CloudRecordPlayback() {
        cloudPlayBack = new CloudPlayback();
        cloudPlayBack.setOnErrorListener(new CloudPlayback.ErrorListener() {
            @Override
            public void onError(CloudPlayback cloud) {
                // The listener receives this wrapper, not the native player.
                if (null != listener) {
                    listener.onPlaybackError(CloudRecordPlayback.this);
                }
            }
        });
    }

    /**
     * Returns false on any null argument, when the record path fails isMsgLinkToRecord, or when a
     * parsed part is empty; otherwise true only if native playback returns 0. cloudType is only
     * null-checked: player and download both use FILE_STORAGE, and the message's record length
     * goes where other variants pass the offset.
     */
    public synchronized boolean playVideoRawByPushMsg(CloudRecordStorageType cloudType, PushMsg pushMsg, Connection.RawLiveVideoReceiver receiver, Connection.LiveAudioReceiver audioReceiver, OnCloudRecordPlaybackStateListener playbackStateListener) {
        if (receiver == null || audioReceiver == null || pushMsg == null || cloudType == null) {
            return false;
        }
        // Cleared first so that an earlier stop() does not end the retry loop in writeDataBytes
        // for the new session.
        hasStop.set(false);
        // The old download is stopped before uninit, and its late chunks are dropped once uuid
        // changes below.
        if (isInit) {
            if (mDownloadHelper != null) {
                mDownloadHelper.stopDownload();
            }
            cloudPlayBack.uninit();
            isInit = false;
        }
        // The init result is only logged; isInit is set regardless.
        boolean ret = cloudPlayBack.init(CloudRecordStorageType.FILE_STORAGE.getType());
        uuid = UUID.randomUUID().toString();
        DanaLog.d(TAG, "init ret = " + ret);
        DanaLog.d(TAG, "Session = " + cloudPlayBack.session);
        isInit = true;
        DanaDevSession.AudioReceiver AReceiver = new DanaDevSession.AudioReceiver() {

            @Override
            public void onReceiveAudio(byte[] data) {
                // Recorded audio is stamped with the wall clock because this callback carries no
                // timestamp, while video uses the frame's own timestamp.
                if (recordWriter != null && recordWriter.isInit()) {
                    recordWriter.writeAudioData(System.currentTimeMillis(), data, data.length, true);
                }
                audioReceiver.onReceiveAudio(data);
            }
        };

        DanaDevSession.VideoRawReceiver VReceiver = new DanaDevSession.VideoRawReceiver() {

            @Override
            public void onReceive(int channel, int format, long timeStamp, boolean isKeyFrame, byte[] data) {
                if (recordWriter != null && recordWriter.isInit()) {
                    recordWriter.writeVideoData(timeStamp, data, data.length, isKeyFrame);
                }
                DanaLog.d("video", "channel = " + channel + "format = " + format + " isKeyFrame = " + isKeyFrame + "; data size = " + data.length);
                receiver.onReceive(channel, format, timeStamp, isKeyFrame, data);
            }
        };

        // Feeds each downloaded chunk into the native player through writeDataBytes, which keeps
        // retrying until the player accepts it or stop is called.
        CloudRecordDownloadHelper.OnDownloadDatasListener datasListener = new CloudRecordDownloadHelper.OnDownloadDatasListener() {

            @Override
            public void onDownloadDatasCallback(String uuid, String fileName, byte[] datas, int size, boolean endOfFile, boolean endOfWrite) {
                writeDataBytes(uuid, fileName, datas, size, endOfFile, endOfWrite);
            }
        };

        CloudRecordDownloadHelper.OnDownloadErrorCallback downloadErrorCallback = new CloudRecordDownloadHelper.OnDownloadErrorCallback() {

            @Override
            public void onDownloadError(Exception e) {
                if (playbackStateListener != null) {
                    playbackStateListener.onPlaybackError();
                }
            }
        };
        DanaLog.d(TAG, "savePath:" + pushMsg.getRecordPath());
        // 如果消息链接录像
        if (isMsgLinkToRecord(pushMsg)) {
            // 路径格式：bucket.host:port/fileName
            String savePath = pushMsg.getRecordPath();
            // Example: "bk.cdn.net:8080/dir/clip.mp4" gives bucket "bk" (before the first '.'),
            // host "cdn.net" (up to the first ':') and fileName "dir/clip.mp4" (after the first
            // '/'); the port is matched by the pattern but not used.
            int splitPoint1 = savePath.indexOf(".");
            String bucket = savePath.substring(0, splitPoint1);
            int splitPoint2 = savePath.indexOf(":");
            String host = savePath.substring(splitPoint1 + 1, splitPoint2);
            int splitPoint3 = savePath.indexOf("/");
            String fileName = savePath.substring(splitPoint3 + 1);
            // The pattern allows empty parts, so ".h:1/f", "b.:1/f" and "b.h:1/" reach this check
            // and return false, leaving the player initialized until the next play call or stop.
            if (TextUtils.isEmpty(bucket) || TextUtils.isEmpty(host) || TextUtils.isEmpty(fileName)) {
                return false;
            }

            mDownloadHelper = new CloudRecordDownloadHelper(Velravik.getContext(), uuid, false, CloudRecordStorageType.FILE_STORAGE, (int) pushMsg.getRecordTimeLen(), host, bucket, fileName, true);

            mDownloadHelper.setOnDownloadDatasListener(datasListener);
            mDownloadHelper.setOnDownloadErrorCallback(downloadErrorCallback);
            // Chunks may arrive from here on, before the listeners below are attached and playback
            // starts.
            mDownloadHelper.startDownload();


            // Listeners are set on each play call, so each session reports to those passed in now.
            cloudPlayBack.setOnPlaybackStateListener(playbackStateListener);
            if (null != weakRefPlayedTimeCallback) {
                OnCloudRecordPlayedTimeCallback onCloudRecordPlayedTimeCallback = weakRefPlayedTimeCallback.get();
                if (null != onCloudRecordPlayedTimeCallback) {
                    cloudPlayBack.setOnCloudRecordPlayedTimeCallback(onCloudRecordPlayedTimeCallback);
                }
            }
            // Playback variants pass false here and the catch-picture variants pass true; only a
            // return code of 0 counts as success.
            int result = cloudPlayBack.playByVideoRaw(false, VReceiver, AReceiver);
            DanaLog.d(TAG, "ret:" + ret);
            return result == 0;
        }

        return false;
    }

    /**
     * Same sequence as playVideoRawByPushMsg, but bucket, host and path come straight from the
     * play info, cloudType drives both player and download, and the info's offset goes to the
     * helper. Returns false only on a null argument or a non-zero playback code.
     */
    public synchronized boolean playVideoRawByCloudRecordPlayInfo(CloudRecordStorageType cloudType, CloudRecordPlayInfo info, Connection.RawLiveVideoReceiver receiver, Connection.LiveAudioReceiver audioReceiver, OnCloudRecordPlaybackStateListener playbackStateListener) {
        if (receiver == null || audioReceiver == null || info == null || cloudType == null) {
            return false;
        }
        hasStop.set(false);
        if (isInit) {
            if (mDownloadHelper != null) {
                mDownloadHelper.stopDownload();
            }
            cloudPlayBack.uninit();
            isInit = false;
        }
        int type = cloudType.getType();
        boolean ret = cloudPlayBack.init(type);
        uuid = UUID.randomUUID().toString();
        DanaLog.d(TAG, "init ret = " + ret);
        DanaLog.d(TAG, "Session = " + cloudPlayBack.session);
        isInit = true;
        DanaDevSession.AudioReceiver AReceiver = new DanaDevSession.AudioReceiver() {

            @Override
            public void onReceiveAudio(byte[] data) {

                if (recordWriter != null && recordWriter.isInit()) {
                    recordWriter.writeAudioData(System.currentTimeMillis(), data, data.length, true);
                }
                audioReceiver.onReceiveAudio(data);
            }
        };

        DanaDevSession.VideoRawReceiver VReceiver = new DanaDevSession.VideoRawReceiver() {

            @Override
            public void onReceive(int channel, int format, long timeStamp, boolean isKeyFrame, byte[] data) {

                if (recordWriter != null && recordWriter.isInit()) {
                    recordWriter.writeVideoData(timeStamp, data, data.length, isKeyFrame);
                }
                receiver.onReceive(channel, format, timeStamp, isKeyFrame, data);

                DanaLog.d("video", "channel = " + channel + "format = " + format + " isKeyFrame = " + isKeyFrame + "; data size = " + data.length);
            }
        };

        CloudRecordDownloadHelper.OnDownloadDatasListener datasListener = new CloudRecordDownloadHelper.OnDownloadDatasListener() {

            @Override
            public void onDownloadDatasCallback(String uuid, String fileName, byte[] datas, int size, boolean endOfFile, boolean endOfWrite) {
                writeDataBytes(uuid, fileName, datas, size, endOfFile, endOfWrite);
            }
        };

        CloudRecordDownloadHelper.OnDownloadErrorCallback downloadErrorCallback = new CloudRecordDownloadHelper.OnDownloadErrorCallback() {

            @Override
            public void onDownloadError(Exception e) {
                if (playbackStateListener != null) {
                    playbackStateListener.onPlaybackError();
                }
            }
        };
        // The long offset is cast to int, so values outside the int range do not keep their value.
        mDownloadHelper = new CloudRecordDownloadHelper(Velravik.getContext(), uuid, false, cloudType, (int) info.getOffset(), info.getHost(), info.getBucket(), info.getPath(), true);

        mDownloadHelper.setOnDownloadDatasListener(datasListener);
        mDownloadHelper.setOnDownloadErrorCallback(downloadErrorCallback);
        mDownloadHelper.startDownload();

        // 设置播放
        cloudPlayBack.setOnPlaybackStateListener(playbackStateListener);
        if (null != weakRefPlayedTimeCallback) {
            OnCloudRecordPlayedTimeCallback onCloudRecordPlayedTimeCallback = weakRefPlayedTimeCallback.get();
            if (null != onCloudRecordPlayedTimeCallback) {
                cloudPlayBack.setOnCloudRecordPlayedTimeCallback(onCloudRecordPlayedTimeCallback);
            }
        }
        int result = cloudPlayBack.playByVideoRaw(false, VReceiver, AReceiver);
        DanaLog.d(TAG, "ret:" + ret);
        return result == 0;
    }

    /**
     * Frame-grabbing variant: audio is discarded, frames are not copied to the recorder, no state
     * or played-time listener is attached, and download errors arrive as onObtainFailed(null). The
     * helper and playByVideoRaw get true where the playback variants pass false.
     */
    public synchronized boolean playVideoToCatchPicByCloudRecordPlayInfo(CloudRecordStorageType cloudType, CloudRecordPlayInfo info, Connection.RawLiveVideoReceiver receiver, OnCloudRecordObtainFramesListener callback) {
        if (receiver == null || info == null || cloudType == null) {
            return false;
        }
        hasStop.set(false);
        if (isInit) {
            if (mDownloadHelper != null) {
                mDownloadHelper.stopDownload();
            }
            cloudPlayBack.uninit();
            isInit = false;
        }
        int type = cloudType.getType();
        boolean ret = cloudPlayBack.init(type);
        uuid = UUID.randomUUID().toString();
        DanaLog.d(TAG, "init ret = " + ret);
        DanaLog.d(TAG, "Session = " + cloudPlayBack.session);
        isInit = true;
        // playByVideoRaw still needs an audio receiver; this one ignores the data.
        DanaDevSession.AudioReceiver AReceiver = new DanaDevSession.AudioReceiver() {

            @Override
            public void onReceiveAudio(byte[] data) {

            }
        };

        DanaDevSession.VideoRawReceiver VReceiver = new DanaDevSession.VideoRawReceiver() {

            @Override
            public void onReceive(int channel, int format, long timeStamp, boolean isKeyFrame, byte[] data) {
                receiver.onReceive(channel, format, timeStamp, isKeyFrame, data);
            }
        };

        CloudRecordDownloadHelper.OnDownloadDatasListener datasListener = new CloudRecordDownloadHelper.OnDownloadDatasListener() {

            @Override
            public void onDownloadDatasCallback(String uuid, String fileName, byte[] datas, int size, boolean endOfFile, boolean endOfWrite) {
                writeDataBytes(uuid, fileName, datas, size, endOfFile, endOfWrite);
            }
        };
        CloudRecordDownloadHelper.OnDownloadErrorCallback errorListener = new CloudRecordDownloadHelper.OnDownloadErrorCallback() {

            @Override
            public void onDownloadError(Exception e) {
                if (callback != null) {
                    callback.onObtainFailed(null);
                }
            }
        };
        mDownloadHelper = new CloudRecordDownloadHelper(Velravik.getContext(), uuid, true, cloudType, (int) info.getOffset(), info.getHost(), info.getBucket(), info.getPath(), true);
        mDownloadHelper.setOnDownloadDatasListener(datasListener);
        mDownloadHelper.setOnDownloadErrorCallback(errorListener);
        mDownloadHelper.startDownload();
        int result = cloudPlayBack.playByVideoRaw(true, VReceiver, AReceiver);
        DanaLog.d(TAG, "ret:" + ret);
        return result == 0;
    }

    /**
     * Push-message form of playVideoToCatchPicByCloudRecordPlayInfo; unlike playVideoRawByPushMsg,
     * it uses cloudType for both player and download, and passes the message's record length to
     * the helper.
     */
    public synchronized boolean playVideoToCatchPicByPushMsg(CloudRecordStorageType cloudType, PushMsg pushMsg, Connection.RawLiveVideoReceiver receiver, OnCloudRecordObtainFramesListener callback) {
        if (receiver == null || pushMsg == null || cloudType == null) {
            return false;
        }
        hasStop.set(false);
        if (isInit) {
            if (mDownloadHelper != null) {
                mDownloadHelper.stopDownload();
            }
            cloudPlayBack.uninit();
            isInit = false;
        }
        int type = cloudType.getType();
        boolean ret = cloudPlayBack.init(type);
        uuid = UUID.randomUUID().toString();
        DanaLog.d(TAG, "init ret = " + ret);
        DanaLog.d(TAG, "Session = " + cloudPlayBack.session);
        isInit = true;
        DanaDevSession.AudioReceiver AReceiver = new DanaDevSession.AudioReceiver() {

            @Override
            public void onReceiveAudio(byte[] data) {

            }
        };

        DanaDevSession.VideoRawReceiver VReceiver = new DanaDevSession.VideoRawReceiver() {

            @Override
            public void onReceive(int channel, int format, long timeStamp, boolean isKeyFrame, byte[] data) {
                receiver.onReceive(channel, format, timeStamp, isKeyFrame, data);
            }
        };

        CloudRecordDownloadHelper.OnDownloadDatasListener datasListener = new CloudRecordDownloadHelper.OnDownloadDatasListener() {

            @Override
            public void onDownloadDatasCallback(String uuid, String fileName, byte[] datas, int size, boolean endOfFile, boolean endOfWrite) {
                writeDataBytes(uuid, fileName, datas, size, endOfFile, endOfWrite);
            }
        };
        CloudRecordDownloadHelper.OnDownloadErrorCallback errorListener = new CloudRecordDownloadHelper.OnDownloadErrorCallback() {

            @Override
            public void onDownloadError(Exception e) {
                if (callback != null) {
                    callback.onObtainFailed(null);
                }
            }
        };
        // 如果消息链接录像
        if (isMsgLinkToRecord(pushMsg)) {
            // 路径格式：bucket.host:port/fileName
            String savePath = pushMsg.getRecordPath();
            // Parsed as in playVideoRawByPushMsg; see the worked example there.
            int splitPoint1 = savePath.indexOf(".");
            String bucket = savePath.substring(0, splitPoint1);
            int splitPoint2 = savePath.indexOf(":");
            String host = savePath.substring(splitPoint1 + 1, splitPoint2);
            int splitPoint3 = savePath.indexOf("/");
            String fileName = savePath.substring(splitPoint3 + 1);
            if (TextUtils.isEmpty(bucket) || TextUtils.isEmpty(host) || TextUtils.isEmpty(fileName)) {
                return false;
            }
            mDownloadHelper = new CloudRecordDownloadHelper(Velravik.getContext(), uuid, true, cloudType, (int) pushMsg.getRecordTimeLen(), host, bucket, fileName, true);
            mDownloadHelper.setOnDownloadDatasListener(datasListener);
            mDownloadHelper.setOnDownloadErrorCallback(errorListener);
            mDownloadHelper.startDownload();

            int result = cloudPlayBack.playByVideoRaw(true, VReceiver, AReceiver);
            DanaLog.d(TAG, "ret:" + ret);
            return result == 0;
        }

        return false;
    }

    /**
     * The whole path must match: a '.' before the first ':', that ':' followed only by digits,
     * possibly none, then a '/'. A null message or empty path gives false.
     */
    public static boolean isMsgLinkToRecord(PushMsg pushMsg) {
        // For example "bk.cdn.net:8080/f" and "bk.cdn.net:/f" match, while "bk:8080/f" (no '.'
        // before the ':') and "bk.cdn:80" (no '/') do not.
        String regular = "([^.:]*)\\.([^:]*):([0-9]*)/(.*)";
        if (null != pushMsg && !TextUtils.isEmpty(pushMsg.getRecordPath())) {
            return Pattern.matches(regular, pushMsg.getRecordPath());
        } else {
            return false;
        }
    }

    /**
     * Does nothing before the first play call or after stop.
     */
    public synchronized void pause() {
        if (isInit) {
            cloudPlayBack.pause();
        }
    }

    public synchronized void resume() {
        if (isInit) {
            cloudPlayBack.resume();
        }
    }

    /**
     * Set by stop outside the lock so that a writeDataBytes retry loop holding the lock sees it,
     * exits and lets stop in; each play call clears it.
     */
    AtomicBoolean hasStop = new AtomicBoolean(false);

    /**
     * The download stops before the native player is stopped and released. isInit is cleared in
     * all cases, so a second call only sets the flags again.
     */
    public void stop() {
        hasStop.set(true);
        Log.d("cloudplay", "hasStop = " + hasStop.get());
        synchronized (this) {
            if (isInit) {
                if (mDownloadHelper != null) {
                    mDownloadHelper.stopDownload();
                    Log.d("CloudRecordObtainFramesUtil", "STOP download");
                }
                cloudPlayBack.stop();
                cloudPlayBack.uninit();
                Log.d("cloudplay", "uninit");
            }
            isInit = false;
        }
    }

    /**
     * Shares the lock with the play methods and stop, so no chunk is written while the player is
     * being re-initialized or released. Chunks from a replaced download (different uuid) are
     * dropped. A rejected write is retried every 2 ms until it succeeds or stop sets hasStop; an
     * interrupt is only printed and the loop goes on. While it loops, pause, resume and play calls
     * wait.
     */
    public void writeDataBytes(String uuid, String fileName, byte[] bytes, int size, boolean endOfFile, boolean endOfWrite) {
        synchronized (this) {
            if (!uuid.equals(this.uuid)) {
                return;
            }
            // 写入失败时重试，直到成功或停止播放
            while (!hasStop.get() && isInit) {
                boolean ret = cloudPlayBack.writeDataBytes(fileName, bytes, size, endOfFile, endOfWrite);
                if (ret) {
                    break;
                }
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * An initialized writer is destroyed first, so only one recording is open; the result is the
     * new writer's init result.
     */
    public boolean startRecord(String recordPath) {
        if (recordWriter != null && recordWriter.isInit()) {
            recordWriter.destroy();
        }
        recordWriter = new DanaRecordWriter();
        return recordWriter.init(recordPath);
    }

    /**
     * The writer is destroyed but kept, so isRecording then reports whatever its isInit returns.
     */
    public void stopRecord() {
        if (recordWriter != null) {
            recordWriter.destroy();
        }
    }

    public boolean isRecording() {
        if (recordWriter != null) {
            return recordWriter.isInit();
        } else {
            return false;
        }
    }

    /**
     * Releases the native player if this object is collected while still initialized.
     */
    @Override
    protected void finalize() throws Throwable {
        if (isInit) {
            cloudPlayBack.uninit();
        }
        super.finalize();
    }
}
