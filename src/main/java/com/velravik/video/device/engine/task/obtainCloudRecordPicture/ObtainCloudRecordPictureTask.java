/*
 * Builds a thumbnail for one cloud recording push message by fetching the recording's frames,
 * decoding the first ready H264 frame and saving it as an image. run skips the work when a
 * thumbnail path already exists for the message tag. Otherwise it borrows a pooled decoder, starts
 * the frame fetch with this task as listener and arms a 10 second timeout. Frames come back
 * through onObtainFrameDatasCallback into handlerData, which ends the task after one saved frame,
 * after too many unusable frames or on timeout. release returns the decoder, cancels the timer and
 * reports the task finished, and mIsRunning mirrors most of these exits.
 */
package com.velravik.video.device.engine.task.obtainCloudRecordPicture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.velravik.common.utils.LogUtil;
import com.velravik.video.VelravikApplication;
import com.velravik.video.comm.entity.PushMsg;
import com.velravik.video.device.engine.task.AbstractObtainFrameTask;
import com.velravik.video.jni.CloudPlayback;
import com.velravik.video.jni.Decoder;
import com.velravik.video.pool.H264DecoderPoolFactory;
import com.velravik.video.sdk.cloud.storage.constant.CloudRecordStorageType;
import com.velravik.video.sdk.cloudplayer.CloudRecordObtainFramesUtil;
import com.velravik.video.sdk.cloudplayer.CloudRecordPlayback;
import com.velravik.video.sdk.cloudplayer.listener.OnCloudRecordObtainFramesListener;
import com.velravik.video.util.FileUtils;

import java.nio.ByteBuffer;

public class ObtainCloudRecordPictureTask extends AbstractObtainFrameTask<ObtainCloudRecordPictureTask>
        implements OnCloudRecordObtainFramesListener {

    public static final String TAG = ObtainCloudRecordPictureTask.class.getSimpleName();

    private long mTimeStamp = -1;
    private int mOffset = -1;
    private Decoder mDecoder;
    private CloudRecordObtainFramesUtil mObtainPicUtil;
    private String mAccount;
    private String mDeviceId;
    private int mChannel;
    private PushMsg mMsg;
    private CloudRecordStorageType mMode;
    private CloudRecordPlayback mRecordPlayback;
    private boolean mIsRunning = false;
    public static final String EXTRA_MSG_ID = "msg_id";
    public static final String ACTION_UPDATE_RECORD_THUMB = "com.velravik.video.ACTION_UPDATE_RECORD_THUMB";
    private int mTrashDataTimes = 0;

    public enum CloudRecordMode {
        STREAM(0),
        FILE(1);

        private CloudRecordMode(int mode) {
            this.mode = mode;
        }

        int mode;

        public int getMode() {
            return mode;
        }
    }

    public ObtainCloudRecordPictureTask(CloudRecordStorageType mode, String account, String deviceId, int channel, PushMsg msg) {
        // The message id becomes the tag; it names the thumbnail file, goes into the broadcast and
        // must match the tag of every frame callback.
        setTag(msg.getMsgId());
        mMode = mode;
        mMsg = msg;
        mAccount = account;
        mDeviceId = deviceId;
        mChannel = channel;
        mTrashDataTimes = 0;
        mObtainPicUtil = new CloudRecordObtainFramesUtil();
    }

    @Override
    public void run() {
        mIsRunning = true;
        if (!checkWhetherSaveRecordPic(mAccount, getTag(), false)) {
            LogUtil.d(TAG, "------------record pic has exist,no need to load again------");
            getTaskManager().taskExecuteOver(this);
            mIsRunning = false;
            return;
        }
        if (mObtainPicUtil == null) {
            getTaskManager().taskExecuteOver(this);
            LogUtil.d(TAG, "-----------mObtainPicUtil is null------");
            mIsRunning = false;
            return;
        }
        LogUtil.d(TAG, "-----------obtain decoder------");
        mDecoder = H264DecoderPoolFactory.getInstance().obtainDecoder();
        LogUtil.d(TAG, "-----------obtain decoder success------");
        LogUtil.d(TAG, "tag : " + getTag());
        LogUtil.d(TAG, "mMode : " + mMode);
        LogUtil.d(TAG, "mDeviceId : " + mDeviceId);
        LogUtil.d(TAG, "mChannel : " + mChannel);
        LogUtil.d(TAG, "mMsg : " + mMsg);
        // Any storage type other than FILE_STORAGE is requested as STREAM_STORAGE, and a null
        // playback means the fetch never started, so the task ends at once.
        mRecordPlayback = mObtainPicUtil.obtainRecordPictureByTimeStampFromPushMsg(getTag(),
                mMode == CloudRecordStorageType.FILE_STORAGE
                        ? CloudRecordStorageType.FILE_STORAGE
                        : CloudRecordStorageType.STREAM_STORAGE,
                mDeviceId, mChannel, mMsg, this);
        LogUtil.d(TAG, "mRecordPlayback : " + mRecordPlayback);
        if (mRecordPlayback == null) {
            LogUtil.d(TAG, "###ObtainRecordPicture return false,tag = " + getTag());
            release();
            mIsRunning = false;
        } else {
            // Arms the 10 second limit; if no frame has been decoded by then, the handler stops
            // playback and releases.
            mTimeOutHandler.sendEmptyMessageDelayed(MSG_TOLERATE_TRASH_DATA_TIME, MAX_TOLERATE_TRASH_DATA_TIME);
        }
    }

    @Override
    public void release() {
        // Shares its lock with the synchronized handlerData, so the timeout thread cannot return
        // the decoder while a frame is being decoded. Nulling the decoder means it goes back to
        // the pool once even if release runs again.
        synchronized (this) {
            if (mDecoder != null) {
                H264DecoderPoolFactory.getInstance().returnDecoder(mDecoder);
                mDecoder = null;
            }
            mTimeOutHandler.removeMessages(MSG_TOLERATE_TRASH_DATA_TIME);
            getTaskManager().taskExecuteOver(this);
        }
    }

    @Override
    public void notifyToUpdate(String tag) {
        // The tag parameter is not read; the broadcast always carries this task's own tag under
        // EXTRA_MSG_ID, and nothing is sent while the application context is null.
        VelravikApplication context = VelravikApplication.mContext;
        if (context != null) {
            Intent intent = new Intent(ACTION_UPDATE_RECORD_THUMB);
            intent.putExtra(EXTRA_MSG_ID, getTag());
            context.sendBroadcast(intent);
        }
    }

    @Override
    public boolean isRunning() {
        return mIsRunning;
    }

    @Override
    public synchronized boolean handlerData(int pos, int format, long timeStamp, boolean isKeyFrame, final byte data[]) {
        boolean result = false;
        // format 1 is H264 video data
        if (format == 1) {
            if (mDecoder != null) {

                //要获得解码后的Byte[],先要开辟空间;
                ByteBuffer mZheng = ByteBuffer.allocateDirect(data.length);
                mZheng.put(data);
                int length = data.length;
                mDecoder.consumeNalUnitsFromDirectBuffer(mZheng, length, timeStamp);
                if (mDecoder.isFrameReady()) {
                    mTrashDataTimes = 0;
                    int mByteSize = mDecoder.getOutputByteSize(); //获得存储的空间
                    int mWidth = mDecoder.getWidth();    //获得图片的宽
                    int mHeight = mDecoder.getHeight();    //获得图片的高

                    // A size, width or height of -1 from the decoder skips the bitmap, but the
                    // task is still released below.
                    if (mByteSize != -1 && mHeight != -1 && mWidth != -1) {
                        ByteBuffer mDecoderData = ByteBuffer.allocateDirect(mByteSize);

                        // A return of -1 means nothing was decoded, so no bitmap is built.
                        long x = mDecoder.decodeFrameToDirectBuffer(mDecoderData);
                        if (x != -1) {
                            //解码后mDecoderData会有数据,进行图形化
                            mDecoderData.position(0);
                            Bitmap mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
                            mBitmap.copyPixelsFromBuffer(mDecoderData);
                            if (mBitmap != null) {
                                LogUtil.d(TAG, "@@@@@@@@@ save bitmap success @@@@@@@@@");
                                FileUtils.saveRecordThumb(mAccount, getTag(), mBitmap);
                                notifyToUpdate(getTag());
                            }
                            mZheng.clear();
                            mDecoderData.clear();
                            if (mBitmap != null)
                                mBitmap.recycle();
                        }
                    }
                    release();
                    mIsRunning = false;
                    result = true;
                } else {
                    if (++mTrashDataTimes > MAX_TOLERATE_TRASH_DATA_TIMES) {
                        release();
                        mIsRunning = false;
                        LogUtil.d(TAG, "handler Data : trash data full");
                        result = true;
                    }
                }
            } else {
                // With no decoder, any video frame ends the task immediately.
                release();
                mIsRunning = false;
                result = true;
            }
        } else {
            if (++mTrashDataTimes > MAX_TOLERATE_TRASH_DATA_TIMES) {
                release();
                mIsRunning = false;
                result = true;
            }
        }

        return result;
    }


    /**
     * Returns false, meaning skip, only when the tag is non-empty and FileUtils finds a thumbnail
     * path for it. An empty tag always returns true, so the fetch runs. The user and force
     * arguments do not affect the result.
     */
    private boolean checkWhetherSaveRecordPic(String user, String timeStampTag, boolean needObtainForce) {
        if (!TextUtils.isEmpty(timeStampTag)) {
            String path = FileUtils.getRecordThumbPath(timeStampTag);

            if (path != null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onObtainFailed(String tag) {
        LogUtil.d(TAG, "%%%%%%%%%%%%%onObtainFailed%%%%%%%%%%%%%%");
        release();
        mIsRunning = false;
    }


    @Override
    public boolean onObtainFrameDatasCallback(String tag, CloudPlayback.RecordFrameData frameData) {
        boolean result = false;
        // A frame whose tag does not match ends the task and reports true. A matching tag with
        // null frame data returns false and leaves the task running.
        if (tag.equals(getTag())) {
            if (frameData != null) {
                result = handlerData(frameData.channel, frameData.format, frameData.timeStamp, frameData.isKeyFrame, frameData.data);

            }
        } else {
            //tag 错误 返回成功
            release();
            mIsRunning = false;
            result = true;
        }

        return result;
    }

    /**
     * Timeout in milliseconds for the whole fetch, which is 10 seconds.
     */
    private static final int MAX_TOLERATE_TRASH_DATA_TIME = 10 * 1000;

    /**
     * Limit on unusable frames in a row before the task gives up.
     */
    private static final int MAX_TOLERATE_TRASH_DATA_TIMES = 100;
    private static final int MSG_TOLERATE_TRASH_DATA_TIME = 1;
    /*超时机制*/
    private Handler mTimeOutHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TOLERATE_TRASH_DATA_TIME:
                    /*抽风数据，10秒都没解码;*/
                    new Thread() {
                        public void run() {
                            LogUtil.i(TAG, "time out to reslase");
                            if (mRecordPlayback != null) {
                                mRecordPlayback.stop();
                            }
                            release();
                        }

                        ;
                    }.start();
                    break;
            }
        }
    };

}
