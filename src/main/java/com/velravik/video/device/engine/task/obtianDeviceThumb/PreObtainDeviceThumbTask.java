/*
 * Captures a fresh thumbnail for one device by starting a short live stream, decoding frames until
 * a usable picture exists, saving it and stopping the stream. run() checks whether the stored
 * thumbnail is stale, borrows pooled H.264 decoders, selects channels, starts video and then
 * blocks on a one-count latch. Packets arrive through onReceive and handlerData, which decode into
 * a per-channel bitmap cache and call saveDeviceThumb after each packet. Success, a 20-second
 * timeout, too many undecodable packets, an unexpected format, a connection error or a failed
 * request each lead to release() and a latch count-down, which lets run() return.
 */
package com.velravik.video.device.engine.task.obtianDeviceThumb;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velravik.common.utils.LogUtil;
import com.velravik.video.VelravikApplication;
import com.velravik.video.device.engine.task.AbstractObtainFrameTask;
import com.velravik.video.device.entities.Device;
import com.velravik.video.jni.Decoder;
import com.velravik.video.pool.H264DecoderPoolFactory;
import com.velravik.video.sdk.device.constant.OperationState;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.device.entity.IrregularLayoutInfo;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.GetIrregularLayoutInfoResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.util.FileUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Acts as both the video receiver and the connection error listener for the device's connection,
 * so stream data and errors from that connection reach this task.
 */
public class PreObtainDeviceThumbTask extends AbstractObtainFrameTask<PreObtainDeviceThumbTask> implements Connection.RawLiveVideoReceiver, Connection.OnConnectionErrorListener {
    public static final String ACTION_UPDATE_DEVICE_THUMB = "com.velravik.video.ACTION_UPDATE_DEVICE_THUMB";
    public static final String EXTRA_DEVICE_ID = "device_id";

    public static final String TAG = PreObtainDeviceThumbTask.class.getSimpleName();

    /**
     * 缩略图超过该时间（10分钟）才需要替换；
     */
    private static final long NEED_REPLACE_THUMB_THRESHOLD_TIME = 10 * 60 * 1000;

    /**
     * Channel positions requested from the device; for DVR_2/NVR_2, saveDeviceThumb compares the
     * cache size against its length to know how many tiles to wait for.
     */
    private int[] mChannels;

    private String mAccount;
    private String mDeviceId;

    //单解码器的设备类型使用mDecoder，DVR_2/NVR_2使用mDNDecoder1-4
    private Decoder mDecoder;

    private Decoder mDNDecoder1;
    private Decoder mDNDecoder2;
    private Decoder mDNDecoder3;
    private Decoder mDNDecoder4;

    private Device mDevice;
    private CountDownLatch mLatch;

    // 是否强制保存
    private boolean mNeedForceToSaveThumb = false;
    /**
     * True from the start of run() until it returns, so isRunning() reports the task as running
     * during setup, before any connection state applies.
     */
    private boolean mIsPreparing = true;
    /**
     * Counts packets that have not yet produced a saved thumbnail; decordBitmap resets it to zero
     * whenever a frame is ready.
     */
    private int mTrashDataTimes = 0;

    /**
     * The device id doubles as the task tag. The force flag makes checkWhetherSaveDeviceThumb skip
     * its file-age test.
     */
    public PreObtainDeviceThumbTask(String accountName, String deviceId, boolean needForceToSaveThumb) {
        this.mAccount = accountName;
        this.mDeviceId = deviceId;
        setTag(deviceId);
        this.mNeedForceToSaveThumb = needForceToSaveThumb;
        mTrashDataTimes = 0;
    }

    @Override
    public void run() {
        // Set again on every run, so a task that is run again reports itself as preparing until
        // this run finishes.
        mIsPreparing = true;
        LogUtil.d(TAG, "device:" + mDeviceId + ";task run");

        // Each early exit below tells the task manager the task is over and clears mIsPreparing,
        // because no latch exists yet to wait on.
        VelravikApplication velravik = VelravikApplication.mContext;
        if (velravik == null) {
            LogUtil.d(TAG, "device:" + mDeviceId + "; exit cause:velravik == null");
            boolean removeTask = getTaskManager().taskExecuteOver(this);
            LogUtil.d(TAG, "device:" + mDeviceId + "; removeTask = " + removeTask);
            mIsPreparing = false;
            return;
        }

        mDevice = VelravikApplication.getDevice(mDeviceId);
        if (mDevice == null) {
            LogUtil.d(TAG, "device:" + mDeviceId + "; exit cause:device == null");
            boolean removeTask = getTaskManager().taskExecuteOver(this);
            LogUtil.d(TAG, "device:" + mDeviceId + "; removeTask = " + removeTask);
            mIsPreparing = false;
            return;
        }

        /**
         * 检查是否需要替换缩略图
         */
        boolean needReplace = checkWhetherSaveDeviceThumb(mAccount, mDeviceId, mNeedForceToSaveThumb);
        LogUtil.d(TAG, "device:" + mDeviceId + "; needReplace = " + needReplace + "/alias=" + mDevice.getAlias());
        if (!needReplace) {
            LogUtil.d(TAG, "device:" + mDeviceId + "; exit cause:no need replace");
            boolean removeTask = getTaskManager().taskExecuteOver(this);
            LogUtil.d(TAG, "device:" + mDeviceId + "; removeTask = " + removeTask);
            mIsPreparing = false;
            return;
        }

        /**
         * 获取解码器
         */
        DeviceType deviceType = mDevice.getDeviceType();
        // DVR_2/NVR_2 get four decoders, one for each quadrant position; the other listed types
        // get a single decoder. Any other type gets none and exits at the next check.
        if (DeviceType.DVR_2.equals(deviceType) || DeviceType.NVR_2.equals(deviceType)) {
            mDNDecoder1 = H264DecoderPoolFactory.getInstance().obtainDecoder();
            mDNDecoder2 = H264DecoderPoolFactory.getInstance().obtainDecoder();
            mDNDecoder3 = H264DecoderPoolFactory.getInstance().obtainDecoder();
            mDNDecoder4 = H264DecoderPoolFactory.getInstance().obtainDecoder();
        } else if (DeviceType.IPC.equals(deviceType) || DeviceType.DVR.equals(deviceType) || DeviceType.NVR.equals(deviceType)
                || DeviceType.DVR_1.equals(deviceType) || DeviceType.NVR_1.equals(deviceType)
                || DeviceType.DVR_IRREGULAR.equals(deviceType) || DeviceType.NVR_IRREGULAR.equals(deviceType)) {
            mDecoder = H264DecoderPoolFactory.getInstance().obtainDecoder();
        }

        // Setup continues only when the single decoder was obtained or all four were. For example,
        // a DVR_2 for which the pool yields only three decoders exits here, and release() returns
        // the three it did get.
        if (mDecoder == null && (mDNDecoder1 == null || mDNDecoder2 == null || mDNDecoder3 == null || mDNDecoder4 == null)) {
            LogUtil.d(TAG, "device:" + mDeviceId + "; exit cause:decoder == null");
            release();
            LogUtil.d(TAG, "device:" + mDeviceId + "; removeTask = removeTask");
            mIsPreparing = false;
            return;
        }
        // Created before the listener and the requests are registered, because their callbacks
        // count this latch down and may fire on other threads.
        mLatch = new CountDownLatch(1);//计数器

        /**
         * 监听连接错误
         */
        mDevice.getConnection().setOnConnectionErrorListener(this);

        boolean ret = false;
        // IPC streams channel 1 directly. The other types first send a channel or layout request
        // and start video on channel 0 only when that request succeeds.
        if (DeviceType.IPC.equals(deviceType)) {
            ret = startLiveVideo(1);
        } else if (DeviceType.DVR_IRREGULAR.equals(deviceType) || DeviceType.NVR_IRREGULAR.equals(deviceType)) {
            int quality = 0;
            // Two chained asynchronous steps: fetch the irregular layout, apply it with
            // setChannelAdv, then start video. Each failure callback releases and counts down, so
            // run() never waits on a failed step.
            ret = mDevice.getConnection().getIrregularLayoutInfo(0, quality, new DeviceResultHandler() {
                @Override
                public void onSuccess(DeviceResult result) {
                    GetIrregularLayoutInfoResult res = (GetIrregularLayoutInfoResult) result;
                    IrregularLayoutInfo irregularLayoutInfo = res.getIrregularLayoutInfo();
                    int[][] layoutInfo = irregularLayoutInfo.getIrregularLayoutInfo();
                    mDevice.getConnection().setChannelAdv(1, layoutInfo, new DeviceResultHandler() {
                        @Override
                        public void onSuccess(DeviceResult deviceResult) {
                            startLiveVideo(0);
                        }

                        @Override
                        public void onFailure(DeviceResult deviceResult, int errorCode) {
                            release();
                            mLatch.countDown();
                        }
                    });
                }

                @Override
                public void onFailure(DeviceResult deviceResult, int errorCode) {
                    release();
                    mLatch.countDown();
                }
            });
        } else {
            int channelNum = mDevice.getChannelNum();
            mChannels = null;
            // Zero channels leaves mChannels null, so no request is sent, ret stays false and the
            // block below ends the task.
            if (channelNum == 0) {
            } else if (DeviceType.DVR.equals(deviceType) || DeviceType.NVR.equals(deviceType)) {
                // At most four channels are used to fill the 2x2 thumbnail. For example, an
                // 8-channel DVR gives mChannels = [1, 2, 3, 4], and a 3-channel one gives [1, 2,
                // 3].
                channelNum = channelNum <= 4 ? channelNum : 4;
                mChannels = new int[channelNum];
                for (int i = 1; i <= channelNum; i++) {
                    mChannels[i - 1] = i;
                }
            } else if (DeviceType.DVR_1.equals(deviceType) || DeviceType.NVR_1.equals(deviceType)) {
                // A one-element int array defaults to [0], so a single channel with value 0 is
                // requested.
                mChannels = new int[1];
            } else if (DeviceType.DVR_2.equals(deviceType) || DeviceType.NVR_2.equals(deviceType)) {
                channelNum = channelNum <= 4 ? channelNum : 4;
                mChannels = new int[channelNum];
                for (int i = 1; i <= channelNum; i++) {
                    mChannels[i - 1] = i;
                }
            }
            if (mChannels == null || mChannels.length == 0) {
            } else {
                LogUtil.d(TAG, "setChannel/alias=" + mDevice.getAlias());
                ret = mDevice.getConnection().setChannel(0, mChannels, new DeviceResultHandler() {
                    @Override
                    public void onSuccess(DeviceResult deviceResult) {
                        startLiveVideo(0);
                    }

                    @Override
                    public void onFailure(DeviceResult deviceResult, int errorCode) {
                        release();
                        mLatch.countDown();
                    }
                });
            }
        }

        // False means the initial request was not issued (or no channel list was built), so no
        // callback will arrive; the latch is counted down here so the await below returns at once.
        if (!ret) {
            mLatch.countDown();
            release();
            boolean removeTask = getTaskManager().taskExecuteOver(this);//从线程池中移除
            LogUtil.d(TAG, "device:" + mDeviceId + "; removeTask = " + removeTask);
        }

        try {
            // Every path that ends the task must count down this latch, or the worker thread stays
            // blocked here indefinitely.
            mLatch.await();//阻塞当前线程，直至计时器的值为0
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mIsPreparing = false;
    }

    /**
     * Starts the stream with the connection's default quality and this task as the data receiver.
     * On success it arms the 20-second timeout; on failure it tears down and unblocks run().
     */
    private boolean startLiveVideo(int channle) {
        return mDevice.getConnection().startLiveVideo(0, channle,
                mDevice.getConnection().getConnectionInfo().getDefaultVideoQuality(), PreObtainDeviceThumbTask.this, new DeviceResultHandler() {
                    @Override
                    public void onSuccess(DeviceResult deviceResult) {
                        LogUtil.d(TAG, "device:" + mDeviceId + "=======start video success============/alias=" + mDevice.getAlias());
                        mTimeoutHandler.sendEmptyMessageDelayed(MSG_TOLERATE_TRASH_DATA_TIME, MAX_TOLERATE_TRASH_DATA_TIME);
                    }

                    @Override
                    public void onFailure(DeviceResult deviceResult, int errorCode) {
                        LogUtil.d(TAG, "device:" + mDeviceId + "========start video error :" + errorCode + "==================/alias="
                                + mDevice.getAlias());
                        release();
                        mLatch.countDown();
                    }
                });
    }

    /**
     * Latest decoded frame for each channel position (1 to 4), filled by decordBitmap and cleared
     * by release().
     */
    private Map<Integer, Bitmap> mCacheBitmap = new HashMap<Integer, Bitmap>();

    /**
     * Returns true when a new thumbnail should be captured. An IDLE connection or the caller's
     * force flag always forces it. Otherwise a missing path or file forces it, and an existing
     * file is replaced only if it is at least 10 minutes old: a file written 4 minutes ago gives
     * 240000 < 600000, so false.
     */
    private boolean checkWhetherSaveDeviceThumb(String account, String deviceId, boolean needForceToSaveThumb) {
        boolean ret = true;
        boolean needForce = false;
        Connection connection = mDevice.getConnection();
        if (connection != null && connection.getConnectionOptState() == OperationState.IDLE) {
            needForce = true;
        }
        if (needForce || needForceToSaveThumb) {
            ret = true;
            LogUtil.d(TAG, "device:" + mDeviceId + "; checkSaveThumb: ret = true; cause: need force");
        } else {
            String filePath = FileUtils.getDeviceThumbAbsolutePath(account, deviceId);//根据账号弄deviceId获取FilePath
            if (filePath == null) {
                ret = true;
                LogUtil.d(TAG, "device:" + mDeviceId + "; checkSaveThumb: ret = true; cause: file not exist");
                return true;
            }
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                long lastModifiedTime = file.lastModified();
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastModifiedTime >= NEED_REPLACE_THUMB_THRESHOLD_TIME) {
                    ret = true;
                    LogUtil.d(TAG, "device:" + mDeviceId + "; checkSaveThumb: ret = true;diff time = " + (currentTime - lastModifiedTime) + "; cause: time is too long and have to replace");
                } else {
                    ret = false;
                    LogUtil.d(TAG, "device:" + mDeviceId + "; checkSaveThumb: ret = false; diff time = " + (currentTime - lastModifiedTime) + "; cause: time is too short");
                }
            } else {
                ret = true;
                LogUtil.d(TAG, "device:" + mDeviceId + "; checkSaveThumb: ret = true; cause: file not exist");
            }
        }

        return ret;
    }

    //region 获取到码流并解码
    @Override
    public synchronized boolean handlerData(int pos, int format, long timeStamp, boolean isKeyFrame, byte[] data) {
        DeviceType deviceType = mDevice.getDeviceType();

        if (DeviceType.IPC.equals(deviceType) || DeviceType.DVR.equals(deviceType) || DeviceType.NVR.equals(deviceType)
                || DeviceType.DVR_1.equals(deviceType) || DeviceType.NVR_1.equals(deviceType)
                || DeviceType.DVR_IRREGULAR.equals(deviceType) || DeviceType.NVR_IRREGULAR.equals(deviceType)) {//单解码器的设备类型
            if (mDecoder == null) {
                return false;
            }
            // Single-decoder types always store their frame under position 1, the only key
            // saveDeviceThumb reads for them.
            decordBitmap(mDecoder, 1, data, timeStamp);
            if (saveDeviceThumb()) {//保存设备缩略图
                release();
                mLatch.countDown();
                return true;
            }
        } else if (DeviceType.DVR_2.equals(deviceType) || DeviceType.NVR_2.equals(deviceType)) {
            // Position selects both the decoder and the cache key. Positions outside 1 to 4 decode
            // nothing and only increase the trash counter.
            if (pos == 1) {
                decordBitmap(mDNDecoder1, 1, data, timeStamp);
                if (saveDeviceThumb()) {
                    release();
                    mLatch.countDown();
                    return true;
                }
            } else if (pos == 2) {
                decordBitmap(mDNDecoder2, 2, data, timeStamp);
                if (saveDeviceThumb()) {
                    release();
                    mLatch.countDown();
                    return true;
                }
            } else if (pos == 3) {
                decordBitmap(mDNDecoder3, 3, data, timeStamp);
                if (saveDeviceThumb()) {
                    release();
                    mLatch.countDown();
                    return true;
                }
            } else if (pos == 4) {
                decordBitmap(mDNDecoder4, 4, data, timeStamp);
                if (saveDeviceThumb()) {
                    release();
                    mLatch.countDown();
                    return true;
                }
            }
        }
        // Reached whenever this packet did not complete a thumbnail. The counter resets only when
        // a decoder has a frame ready, so more than 100 consecutive packets with no ready frame
        // end the task even before the 20-second timeout.
        mTrashDataTimes++;
        if (mTrashDataTimes > MAX_TOLERATE_TRASH_DATA_NUM) {
            release();
            mLatch.countDown();
        }
        return true;
    }

    /**
     * Copies the packet into a direct buffer for the native decoder. When the decoder reports a
     * full frame, it pulls the decoded pixels into an ARGB_8888 bitmap and caches it under pos. It
     * returns null when no frame is ready or when size, width or height is reported as -1.
     */
    private Bitmap decordBitmap(Decoder newDecoder, int pos, byte[] data, long timeStamp) {
        Bitmap bitmap = null;
        ByteBuffer buffer = ByteBuffer.allocateDirect(data.length);
        buffer.put(data);

        if (newDecoder != null) {
            newDecoder.consumeNalUnitsFromDirectBuffer(buffer, data.length, timeStamp);
            if (newDecoder.isFrameReady()) {

                // A ready frame proves the stream is decodable, so the trash counter starts over.
                mTrashDataTimes = 0;
                int bufferSize = newDecoder.getOutputByteSize();
                int targetWidth = newDecoder.getWidth();
                int targetHeight = newDecoder.getHeight();
                if (bufferSize == -1 || targetHeight == -1 || targetWidth == -1) {
                    return bitmap;
                }
                ByteBuffer dataBuff = ByteBuffer.allocateDirect(bufferSize);

                if (newDecoder.decodeFrameToDirectBuffer(dataBuff) != -1) {
                    dataBuff.position(0);
                    // copyPixelsFromBuffer reads pixels in the bitmap's own layout, 4 bytes per
                    // pixel for ARGB_8888, so the decoded buffer must hold at least width * height
                    // * 4 bytes.
                    bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(dataBuff);
                    buffer.clear();
                    dataBuff.clear();
                    // A newer frame for the same position replaces the older one, so the cache
                    // holds at most one bitmap per position.
                    mCacheBitmap.put(pos, bitmap);
                }
            }
        }

        return bitmap;
    }

    /**
     * Set by notifyToUpdate; once true, further saveDeviceThumb calls return true at once without
     * writing again.
     */
    boolean isSuccess = false;//缩略图是否已保存

    /**
     * Returns true once a thumbnail is complete, and the callers then release and count down.
     * Single-decoder types save the position-1 frame as is. DVR_2/NVR_2 wait until every requested
     * channel has a frame, then tile them into one 2x2 image.
     */
    private boolean saveDeviceThumb() {
        synchronized (this) {
            // 已经成功
            if (isSuccess) {
                return true;
            }

            Bitmap bitmap1;
            Bitmap bitmap2;
            Bitmap bitmap3;
            Bitmap bitmap4;
            DeviceType deviceType = mDevice.getDeviceType();
            if (DeviceType.IPC.equals(deviceType) || DeviceType.DVR.equals(deviceType) || DeviceType.NVR.equals(deviceType)
                    || DeviceType.DVR_1.equals(deviceType) || DeviceType.NVR_1.equals(deviceType)
                    || DeviceType.DVR_IRREGULAR.equals(deviceType) || DeviceType.NVR_IRREGULAR.equals(deviceType)) {
                bitmap1 = mCacheBitmap.get(1);
                LogUtil.d(TAG, "saveDeviceThumb_bitmap=" + bitmap1 + "/alias=" + mDevice.getAlias());
                if (bitmap1 == null) {
                    return false;
                }
                // The return value is true even when the account or id is null and nothing is
                // written, so the caller still ends the task.
                if (mAccount != null && mDeviceId != null) {
                    //更新缩略图文件
                    FileUtils.saveDeviceThumb(mAccount, mDeviceId, bitmap1);
                    notifyToUpdate(mDeviceId);
                    LogUtil.d(TAG, "device:" + mDeviceId + "; +++++++++++++++++++++++++save thumb and notify successed+++++++++++++++++++++++++++++");
                }
                return true;
            } else if (DeviceType.DVR_2.equals(deviceType) || DeviceType.NVR_2.equals(deviceType)) {
                // Waits until every channel in mChannels has a cached frame. With mChannels = [1,
                // 2, 3], saving happens when the third distinct position arrives.
                if (mCacheBitmap.size() != mChannels.length) {
                    return false;
                }
                bitmap1 = mCacheBitmap.get(1);
                bitmap2 = mCacheBitmap.get(2);
                bitmap3 = mCacheBitmap.get(3);
                bitmap4 = mCacheBitmap.get(4);
                LogUtil.d(TAG, "saveDeviceThumb_bitmap1=" + bitmap1 + "/alias=" + mDevice.getAlias());
                LogUtil.d(TAG, "saveDeviceThumb_bitmap2=" + bitmap2 + "/alias=" + mDevice.getAlias());
                LogUtil.d(TAG, "saveDeviceThumb_bitmap3=" + bitmap3 + "/alias=" + mDevice.getAlias());
                LogUtil.d(TAG, "saveDeviceThumb_bitmap4=" + bitmap4 + "/alias=" + mDevice.getAlias());
                Bitmap bitmap;
                int width = 0;
                int heigh = 0;
                // The canvas is twice the size of the first available frame, and every frame is
                // scaled into one quadrant of that size. For example, a 704x576 frame at position
                // 1 gives a 1408x1152 canvas with 704x576 quadrants; frames of other sizes are
                // stretched to fit.
                if (bitmap1 != null) {
                    width = bitmap1.getWidth() * 2;
                    heigh = bitmap1.getHeight() * 2;
                } else if (bitmap2 != null) {
                    width = bitmap2.getWidth() * 2;
                    heigh = bitmap2.getHeight() * 2;
                } else if (bitmap3 != null) {
                    width = bitmap3.getWidth() * 2;
                    heigh = bitmap3.getHeight() * 2;
                } else if (bitmap4 != null) {
                    width = bitmap4.getWidth() * 2;
                    heigh = bitmap4.getHeight() * 2;
                }
                if (width == 0 || heigh == 0) {
                    return false;
                }
                // 四个通道拼成2x2的缩略图
                bitmap = Bitmap.createBitmap(width, heigh, Bitmap.Config.RGB_565);
                Canvas c = new Canvas(bitmap);
                if (bitmap1 != null) {
                    Rect src = new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight());
                    Rect dst = new Rect(0, 0, width / 2, heigh / 2);
                    c.drawBitmap(bitmap1, src, dst, null);
                }
                if (bitmap2 != null) {
                    Rect src = new Rect(0, 0, bitmap2.getWidth(), bitmap2.getHeight());
                    Rect dst = new Rect(width / 2, 0, width, heigh / 2);
                    c.drawBitmap(bitmap2, src, dst, null);
                }
                if (bitmap3 != null) {
                    Rect src = new Rect(0, 0, bitmap3.getWidth(), bitmap3.getHeight());
                    Rect dst = new Rect(0, heigh / 2, width / 2, heigh);
                    c.drawBitmap(bitmap3, src, dst, null);
                }
                if (bitmap4 != null) {
                    Rect src = new Rect(0, 0, bitmap4.getWidth(), bitmap4.getHeight());
                    Rect dst = new Rect(width / 2, heigh / 2, width, heigh);
                    c.drawBitmap(bitmap4, src, dst, null);
                }

                LogUtil.d(TAG, "saveDeviceThumb_bitmap=" + bitmap + "/alias=" + mDevice.getAlias());
                if (bitmap != null) {
                    if (mAccount != null && mDeviceId != null) {
                        //更新缩略图文件
                        FileUtils.saveDeviceThumb(mAccount, mDeviceId, bitmap);
                        notifyToUpdate(mDeviceId);
                        LogUtil.d(TAG, "device:" + mDeviceId + "; +++++++++++++++++++++++++save thumb and notify successed+++++++++++++++++++++++++++++/alias="
                                + mDevice.getAlias());
                    }
                }

                return true;
            }
        }
        return false;
    }

    private static final int MAX_TOLERATE_TRASH_DATA_TIME = 20 * 1000;//20s
    /**
     * Counts packets in a row with no ready frame, not a time span; see the counter in
     * handlerData.
     */
    private static final int MAX_TOLERATE_TRASH_DATA_NUM = 100;
    private static final int MSG_TOLERATE_TRASH_DATA_TIME = 1;
    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that
     * constructs the task. The message is posted after video starts, and release() removes it.
     */
    Handler mTimeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TOLERATE_TRASH_DATA_TIME:
                    // Takes the task's monitor so the timeout teardown cannot run in the middle of
                    // handlerData; the null check covers a timeout firing before run() created the
                    // latch.
                    synchronized (PreObtainDeviceThumbTask.this) {
                        release();
                        if (mLatch != null) {
                            mLatch.countDown();
                        }
                        LogUtil.d(TAG, "device:" + mDeviceId + "; ~~~~~~~~~~~`trash time out *******:removeTask ~~~~~~~~~~~~~~~~~~~");
                    }
                    break;
                default:
                    break;
            }
        }
    };
    //endregion

    @Override
    public void release() {
        //重置
        mCacheBitmap.clear();
        // Resets the per-attempt state first, so a later run starts with an empty cache and no
        // pending timeout; removing the message stops an already armed timeout from releasing
        // again.
        mTrashDataTimes = 0;
        mTimeoutHandler.removeMessages(MSG_TOLERATE_TRASH_DATA_TIME);

        if (mDevice != null) {
            // Logs the current video state together with the caller's stack trace, because
            // release() is reached from many paths.
            LogUtil.d(TAG, "device:" + mDeviceId + ";stop video state = " + mDevice.getConnection().getVideoOptState()
                    + ";" + Log.getStackTraceString(new IllegalArgumentException("release")));
            // Stop is sent only while video is starting or running. The decoders below are
            // returned either way.
            if (mDevice.getConnection().getVideoOptState() == OperationState.STOPING || mDevice.getConnection().getVideoOptState() == OperationState.IDLE) {
            } else {
                DeviceType deviceType = mDevice.getDeviceType();
                // Stops on the same channel that was started: 1 for IPC, 0 for the other types.
                if (DeviceType.IPC.equals(deviceType)) {
                    mDevice.getConnection().stopLiveVideo(0, 1, this, null);
                } else {
                    mDevice.getConnection().stopLiveVideo(0, 0, this, null);
                }
            }
        }

        // All five decoder fields are returned and set to null together, so a second release()
        // skips this block and reports the task over only once.
        if (mDecoder != null || mDNDecoder1 != null || mDNDecoder2 != null || mDNDecoder3 != null || mDNDecoder4 != null) {//解码器归还到池中
            H264DecoderPoolFactory.getInstance().returnDecoder(mDecoder);
            H264DecoderPoolFactory.getInstance().returnDecoder(mDNDecoder1);
            H264DecoderPoolFactory.getInstance().returnDecoder(mDNDecoder2);
            H264DecoderPoolFactory.getInstance().returnDecoder(mDNDecoder3);
            H264DecoderPoolFactory.getInstance().returnDecoder(mDNDecoder4);
            mDecoder = null;
            mDNDecoder1 = null;
            mDNDecoder2 = null;
            mDNDecoder3 = null;
            mDNDecoder4 = null;
            LogUtil.d(TAG, "device:" + mDeviceId + "; return decoder");

            getTaskManager().taskExecuteOver(this);
        }
    }

    @Override
    public void setTag(String tag) {
        super.setTag(tag);
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public void onReceive(int pos, int format, long timeStamp, boolean isKeyFrame, byte[] data) {
        if (format != 1) {
            release();
            if (mLatch != null) {
                mLatch.countDown();
            }
            return;
        } else {
            handlerData(pos, format, timeStamp, isKeyFrame, data);
        }
    }

    @Override
    public void notifyToUpdate(String deviceId) {
        //通知界面更新
        isSuccess = true;
        VelravikApplication velravik = VelravikApplication.mContext;
        if (velravik != null) {
            Intent intent = new Intent(ACTION_UPDATE_DEVICE_THUMB);
            intent.putExtra(EXTRA_DEVICE_ID, deviceId);
            velravik.sendBroadcast(intent);
        }
    }

    @Override
    public String getTag() {
        return mDeviceId;
    }

    @Override
    public void onConnectionError() {
        synchronized (this) {
            release();
            if (mLatch != null) {
                mLatch.countDown();
            }
            LogUtil.d(TAG, "device:" + mDeviceId + "; ~~~~~~~~~~~`connect error:removeTask ~~~~~~~~~~~~~~~~~~~");
        }
    }

    @Override
    public boolean isRunning() {
        boolean isRunning = true;
        if (!mIsPreparing) {
            if (mDevice != null && mDevice.getConnection() != null) {
                Connection connection = mDevice.getConnection();
                if (connection.getConnectionOptState() == OperationState.IDLE
                        || connection.getConnectionOptState() == OperationState.STOPING) {
                    isRunning = false;
                } else if (connection.getVideoOptState() == OperationState.IDLE
                        || connection.getVideoOptState() == OperationState.STOPING) {
                    isRunning = false;
                }
            } else {
                isRunning = false;
            }
        }
        return isRunning;
    }
}
