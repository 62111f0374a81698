/*
 * Shows a decoded video stream on a GL surface and adds audio playback, two-way talk from the
 * microphone, recording, snapshots and pinch or drag zoom. A startLiveVideo call builds the
 * Decoder and connectVideo registers a play callback: YUV frames go straight to the renderer,
 * while audio chunks go into a bounded queue that AudioThread drains into an AudioTrack. A
 * synchronized VideoState (NO_VIDEO, then READY, then PLAY, back to NO_VIDEO on timeout or stop)
 * decides which calls act; snapshots, device thumbnails, commands and touch gestures only work in
 * PLAY. Talk mode reads the microphone on its own thread and passes each buffer to the decoder
 * until isTalkAudio is cleared. Every method that uses decoder needs a startLiveVideo call first.
 */
package com.evderix.jcoplus.localconnect.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.evderix.jcoplus.localconnect.constant.RecordState;
import com.evderix.jcoplus.localconnect.constant.VideoState;
import com.evderix.jcoplus.localconnect.interfaces.IJcpCallback;
import com.evderix.jcoplus.localconnect.interfaces.IPlayCallback;
import com.evderix.jcoplus.localconnect.interfaces.ISnapshotCallback;
import com.evderix.jcoplus.localconnect.jni.Decoder;
import com.evderix.jcoplus.localconnect.opengles.GLFrameRenderer;
import com.evderix.jcoplus.localconnect.opengles.GLFrameSurface;
import com.evderix.jcoplus.localconnect.utils.LocalFileUtils;
import com.evderix.jcoplus.util.DateUtil;
import com.evderix.jcoplus.util.LogUtils;
import com.evderix.jcoplus.util.NetworkUtil;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Implements the touch listener so that setTouchEvent can register this instance on its own
 * surface.
 */
public class ScreenPlayer implements View.OnTouchListener {

    /**
     * Events reported to the owning screen: the first frame, a timeout, a tap, the first audio
     * chunk and recording state changes.
     */
    public interface OnPlayerStateChangeListener {
        public void onVideoPlaying(int res);
        public void onVideoTimeout(int res);
        public void onVideoClick();

        public void onAudioSucc();
        public void onAudioFail();

        public void onRecordStateChange(RecordState state, String path);
    }

    /**
     * Starts at NO_VIDEO, and startLiveVideo only proceeds from that state; it is read and written
     * only through the synchronized accessors.
     */
    private VideoState mVideoState = VideoState.NO_VIDEO;

    private SurfaceHolder glSurfaceHolder;
    private GLFrameSurface glSurfaceView;
    private GLFrameRenderer glRender;

    private Decoder decoder;

    private String filePath;
    private String userName;
    private String userPwd;
    /**
     * Gates both ends of audio playback: onPlayingAudio only queues while it is true, and
     * AudioThread only writes while it is true.
     */
    private boolean isPlayAudio;

    /**
     * Used only by the five-argument startLiveVideo, which passes this and seekToSeconds to the
     * Decoder constructor.
     */
    private int isRecord;
    private int seekToSeconds;

    /**
     * Volatile because the talk thread polls it in its loop while other threads clear it in
     * stopTalk or stopLiveVideo.
     */
    private volatile boolean isTalkAudio;
    private String recordPath;

    private OnPlayerStateChangeListener listener;
    /**
     * Capacity 10: offer drops a chunk instead of blocking the decoder callback when ten are
     * waiting, and poll returns null at once when the queue is empty.
     */
    private BlockingQueue<byte[]> mBufQueue = new ArrayBlockingQueue<byte[]>(10);
    private AudioThread mAudioThread = null;

    private AudioRecord audioRecord = null;
    /**
     * Microphone capture at 8000 Hz, mono, 16-bit PCM; mMinBufferSize also sizes each read buffer
     * in audioRecordThread.
     */
    private int mMinBufferSize;
    private int mSampleRate = 8000;     // 采样率
    private int mAudioFormat =  AudioFormat.ENCODING_PCM_16BIT;
    private int mChannel = AudioFormat.CHANNEL_IN_MONO;

    private AudioTrack audioTrack;

    /**
     * Volatile loop flag for AudioThread; set in initAudioTrack before the thread starts and
     * cleared in release to end it.
     */
    private volatile boolean alreadyCacheData;

    /**
     * One-shot flags, so onVideoPlaying and onAudioSucc fire only for the first frame or chunk
     * after connectVideo or playAudio.
     */
    private boolean firstPlay;
    private boolean firstPlayAudio;

    /**
     * downX/downY hold the last single-finger position; preScaleX/Y hold the previous pinch centre
     * as a fraction of the view; preScreenX/Y hold the pinch midpoint in screen pixels with y
     * measured from the bottom.
     */
    private float downX, downY;
    private float preScaleX, preScaleY;
    private float preScreenX, preScreenY;


    /**
     * tempScale is the pinch zoom in progress, with 0 meaning no pinch move since the last commit;
     * scale is the committed zoom, where 1 means unzoomed.
     */
    private float oldDist, newDist;
    private float tempScale = 0;
    private float scale = 1.f;
    private float MAX_ZOOM = 3.5f;
    private boolean mMoveState;

    /**
     * -1 after a one-finger ACTION_DOWN and 2 once a second finger lands; pans and taps are only
     * handled in -1, zoom commits only in 2.
     */
    private int mState = 0;
    private long mCurrentMS;
    private PointF mid = new PointF();

    private boolean isSupportTouch;

    /**
     * Because poll returns null at once on an empty queue, the loop keeps cycling until
     * alreadyCacheData turns false, not until data arrives.
     */
    class AudioThread extends Thread{
        @Override
        public void run() {
            while(alreadyCacheData){
                try {
                    if(isPlayAudio){
                        byte[] data = mBufQueue.poll();
                        if(data != null && data.length > 0 && audioTrack != null){
                            audioTrack.write(data, 0, data.length);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e("data exception");
                }
            }
        }
    }


    /**
     * Only wires the display: no touch listener, AudioTrack or AudioThread is created, so
     * audioTrack stays null with this constructor.
     */
    public ScreenPlayer(GLFrameSurface surfaceView){
        this.glSurfaceView = surfaceView;
        this.glSurfaceHolder = glSurfaceView.getHolder();
        this.glRender = glSurfaceView.getRenderer();
        // the display to surface
        setDisplay(glSurfaceHolder);
    }

    public ScreenPlayer(GLFrameSurface surfaceView, boolean isSupportTouch){
        this.glSurfaceView = surfaceView;
        this.glSurfaceHolder = glSurfaceView.getHolder();
        this.glRender = glSurfaceView.getRenderer();
        // the display to surface
        setDisplay(glSurfaceHolder);
        // Must be assigned before setTouchEvent and initAudioTrack, since both read it; touch
        // handling and audio output are both created only when it is true.
        this.isSupportTouch = isSupportTouch;
        setTouchEvent();

        initAudioTrack();
    }

    private void setTouchEvent(){
        if(isSupportTouch){
            this.glSurfaceView.setOnTouchListener(this);
        }
    }

    /**
     * Builds an 8 kHz mono 16-bit streaming track at the minimum buffer size, then starts the
     * thread that feeds it from mBufQueue.
     */
    private void initAudioTrack() {

        if(isSupportTouch) {
            int rate = 8000;   //8k的采样率
            int streamType = AudioManager.STREAM_MUSIC;
            int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
            int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
            int bufferSizeInBytes = AudioTrack.getMinBufferSize(rate,
                    channelConfig, audioFormat);

            audioTrack = new AudioTrack(streamType, rate,
                    channelConfig, audioFormat,
                    bufferSizeInBytes, AudioTrack.MODE_STREAM);

            // Set before start(), otherwise run() would see false on its first check and return at
            // once.
            alreadyCacheData = true;

            mAudioThread = new AudioThread();
            mAudioThread.start();
        }

    }

    /**
     * Kept as a field so setDisplay can remove the same instance before adding it again.
     */
    private SurfaceHolder.Callback holderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            synchronized(ScreenPlayer.this) {

            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    };

    /**
     * Removing first means calling this twice with the same holder leaves one registration of
     * holderCallback, not two.
     */
    public synchronized void setDisplay(SurfaceHolder surfaceHolder) {
        if (surfaceHolder != null) {
            if (holderCallback != null) {
                surfaceHolder.removeCallback(holderCallback);
            }
        }
        surfaceHolder.addCallback(holderCallback);
        surfaceHolder.setFormat(PixelFormat.RGBA_8888);
    }

    /**
     * 直播
     */
    public void connectVideo(){
        // Reset so the first frame of this connection moves the state from READY to PLAY and
        // notifies the listener once.
        firstPlay = true;
        setVideoState(VideoState.READY);
        // The callback renders every frame, queues audio chunks while playback is on, and on
        // timeout drops back to NO_VIDEO so startLiveVideo can be called again.
        decoder.startLiveVideo(new IPlayCallback() {
            @Override
            public void onPlaying(int videoWidth, int videoHeight, byte[] yuvData) {
                if(firstPlay){
                    setVideoState(VideoState.PLAY);
                    firstPlay = false;
                    listener.onVideoPlaying(0);
                }
                glRender.update(yuvData, videoWidth, videoHeight);
            }

            @Override
            public void onPlayingAudio(byte[] data) {
                if(firstPlayAudio){
                    firstPlayAudio = false;
                    listener.onAudioSucc();
                }

                // Queued only while playback is on; once ten chunks are waiting, offer discards
                // the new one.
                if(data.length > 0 && audioTrack != null && isPlayAudio){
                    mBufQueue.offer(data);
                }

            }

            @Override
            public void onResult(int res) {

            }

            @Override
            public void onTimeout(int res) {
                LogUtils.e("onTimeout : " + res);

                // Stops queueing and AudioThread writes before the state and listener are updated.
                isPlayAudio = false;
                setVideoState(VideoState.NO_VIDEO);
                listener.onVideoTimeout(res);
            }
        });
    }

    /**
     * Ignored unless the state is NO_VIDEO, so a second call while READY or PLAY does nothing;
     * each accepted call creates a new Decoder.
     */
    public void startLiveVideo(String filePath, String userName, String userPwd){
        if(getVideoState() != VideoState.NO_VIDEO) return;
        this.filePath = filePath;
        this.userName = userName;
        this.userPwd = userPwd;
        decoder = new Decoder(0, this.filePath, this.userName, this.userPwd);
        connectVideo();
    }

    public void startLiveVideo(String filePath, String userName, String userPwd, int seekToSeconds, int isRecord){
        if(getVideoState() != VideoState.NO_VIDEO) return;
        this.filePath = filePath;
        this.userName = userName;
        this.userPwd = userPwd;
        this.seekToSeconds = seekToSeconds;
        this.isRecord = isRecord;
        decoder = new Decoder(0, this.filePath, this.userName, this.userPwd, this.seekToSeconds, this.isRecord);
        connectVideo();
    }

    /**
     * 画黑屏
     */
    public void drawBlack(){
        // Blanks the renderer only; decoder and mVideoState are left as they are.
        glRender.stopDisplay();
    }
    /**
     * 强制停止直播
     */
    public void forceStopLiveVideo(){
        // Stops decoder audio and video but leaves mVideoState, talk mode and the renderer display
        // as they are, unlike stopLiveVideo.
        if(audioTrack != null && isPlayAudio){
            decoder.stopAudio();
            audioTrack.stop();
        }
        decoder.stopLiveVideo();
    }
    /**
     * 释放资源 画黑屏
     */
    public void stopLiveVideo(){
        // Acts only from PLAY or READY, and sets NO_VIDEO first so a repeated call returns early;
        // then audio, talk and video are stopped and the screen is blanked.
        if(getVideoState() != VideoState.PLAY && getVideoState() != VideoState.READY) return;
        setVideoState(VideoState.NO_VIDEO);
        if(audioTrack != null && isPlayAudio){
            decoder.stopAudio();
            audioTrack.stop();
        }
        if(isTalkAudio){
            isTalkAudio = false;
            decoder.stopTalk();
        }
        decoder.stopLiveVideo();
        glRender.stopDisplay();
    }

    /**
     * Ends the audio thread and frees the audio track, when the screen that owns the player is
     * destroyed.
     */
    public void release(){
        // Clearing the flag ends AudioThread after its current pass through the loop; the track is
        // released after that.
        alreadyCacheData = false;
        if(audioTrack != null){
            audioTrack.release();
        }
    }

    /**
     * 开始录像
     */
    public void startRecord(){
        // One timestamp from DateUtil.getNow names both the .mp4 file and its .jpg thumbnail, so
        // the two pair up by name; a decoder result of 0 means recording started, and the listener
        // is told only if one is set.
        String recordDir = LocalFileUtils.getRecordPath();
        File file = new File(recordDir);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        String now = DateUtil.getNow();
        recordPath = recordDir + File.separator + now + ".mp4";
        int res = decoder.startRecord(recordPath);
        if(listener != null){
            if(res == 0){
                listener.onRecordStateChange(RecordState.RECORDING, null);

                recordSnapShot(now);
            }else{
                listener.onRecordStateChange(RecordState.RECORD_ERROR, null);
            }
        }
    }

    /**
     * 开始播放音频
     */
    public void playAudio(){
        // The queue is cleared so stale chunks from an earlier session are not played; any
        // exception here is caught and ignored.
        try{
            mBufQueue.clear();
            isPlayAudio = true;
            firstPlayAudio = true;
            audioTrack.play();
            decoder.playAudio();
        }catch (Exception e){
        }
    }

    /**
     * 停止播放音频
     */
    public void stopAudio(){
        // Stops only the decoder feed and the queue; audioTrack itself keeps its play state until
        // forceStopLiveVideo or stopLiveVideo.
        if(isPlayAudio){
            isPlayAudio = false;
            firstPlayAudio = false;
            decoder.stopAudio();
            mBufQueue.clear();
        }
    }

    private void initAudioRecord() {
        // Releases an earlier recorder first, so at most one AudioRecord is held at a time.
        if (null != audioRecord) {
            releaseAudioRecord();
        }
        mMinBufferSize = AudioRecord.getMinBufferSize(mSampleRate, mChannel, mAudioFormat);
        //初始化实例 设置参数
        audioRecord = new AudioRecord(
                MediaRecorder.AudioSource.MIC, mSampleRate, mChannel, mAudioFormat,
                mMinBufferSize);
    }

    public void startTalk(int port){
        // The recorder is built before the flag is set and the thread is started, because the
        // thread reads audioRecord and mMinBufferSize; the device's Wi-Fi IP and the port go to
        // the decoder.
        initAudioRecord();
        isTalkAudio = true;
        decoder.playTalk(NetworkUtil.getWifiIp(glSurfaceView.getContext()), port);
        audioRecordThread();

    }


    /**
     * Each read's return value is passed as the length to sendTalkData; when isTalkAudio turns
     * false the loop ends and the recorder is released on this thread.
     */
    public void audioRecordThread(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] buffer = new byte[mMinBufferSize];
                    audioRecord.startRecording();
                    //一边从 mic 中采样，一边发送给解码器

                    int bufferReadResult;
                    while (isTalkAudio) {
                        //允许将数据读取到已经确定了大小的缓冲区中
                        bufferReadResult = audioRecord.read(buffer, 0, mMinBufferSize);
                        decoder.sendTalkData(buffer, bufferReadResult);
                    }
                    releaseAudioRecord();
                } catch (Throwable t) {
                    LogUtils.e("Recording Failed");
                }
            }
        }).start();
    }

    /**
     * The flag is cleared at once so the talk loop ends, and decoder.stopTalk runs 50 ms later on
     * a Handler bound to the calling thread's Looper, so this must be called from a thread that
     * has one.
     */
    public void stopTalk(){
        if(isTalkAudio){
            isTalkAudio = false;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    decoder.stopTalk();

                }
            }, 50);

        }
    }
    //回收资源，注意要置为null
    private void releaseAudioRecord() {
        // audioRecord is set to null in finally even when stop or release throws, so
        // initAudioRecord sees null next time.
        if (null != audioRecord) {
            try {
                audioRecord.stop();
                audioRecord.release();
            } catch (Exception e) {
                LogUtils.e("关闭对讲出错");
            } finally {
                audioRecord = null;
            }
        }
    }

    /**
     * 当前状态，加入同步保证流畅状态的一致性
     *
     * @return
     */
    public synchronized VideoState getVideoState() {
        // Shares the instance monitor with setVideoState and setDisplay, so state reads and writes
        // from callback and UI threads do not interleave.
        return mVideoState;
    }

    /**
     * 设置状态，保证流畅状态的一致性
     *
     * @param videoState
     */
    private synchronized void setVideoState(VideoState videoState) {
        this.mVideoState = videoState;
    }


    /**
     * 停止录像
     * @param isRequestBack 是否通知监听器
     */
    public void stopRecord(boolean isRequestBack){
        // The listener gets the path from the last startRecord only when isRequestBack is true.
        decoder.stopRecord();
        if(isRequestBack){
            if(listener != null){
                listener.onRecordStateChange(RecordState.NO_RECORD, recordPath);
            }
        }

    }

    public void setOnPlayerStateChangeListener(OnPlayerStateChangeListener listener){
        this.listener  = listener;
    }

    /**
     * 录像下的截屏
     */
    private void recordSnapShot(String fileName){
        // The thumbnail file name is the timestamp from startRecord; its result is only logged.
        String picPath = LocalFileUtils.getRecordThumbPath();
        File piCFile = new File(picPath);
        if (!piCFile.exists() || !piCFile.isDirectory()) {
            piCFile.mkdirs();
        }
        String picFilePath = picPath + File.separator + fileName + ".jpg";
        decoder.snapShot(picFilePath, new ISnapshotCallback() {
            @Override
            public void onSnapshotResult(int result, String path) {
                LogUtils.e(path == null ? "null" : path);
            }
        });
    }
    /*
     * ｜｜=============================================>>
     * ｜｜  截图
     * ｜｜=============================================>>
     */

    /**
     * 开始截图
     */
    public void snapShot() {

        // Only acts in PLAY, and in that case the result is always broadcast: a null path if
        // creating the folder throws or the decoder reports a non-zero result.
        if(getVideoState() == VideoState.PLAY){
            String snapshotDir = LocalFileUtils.getSnapshotPath();

            try {
                File file = new File(snapshotDir);
                if (!file.exists() || !file.isDirectory()) {
                    file.mkdirs();
                }
            } catch (Exception e) {
                notifyScreenShotOver(null);
                return;
            }

            String fileName = snapshotDir + File.separator + DateUtil.getNow() + ".jpg";
            decoder.snapShot(fileName, new ISnapshotCallback() {
                @Override
                public void onSnapshotResult(int result, String path) {
                    // A non-zero result from the decoder counts as failure, so receivers get null
                    // instead of the path.
                    path = (result != 0) ? null : path;
                    notifyScreenShotOver(path);
                }
            });
        }

    }


    /**
     * 设备缩略图
     */
    public void deviceThumb(String deviceID){

        // Saves one file per device, named by deviceID; failures are dropped without notice.
        if(getVideoState() == VideoState.PLAY){
            String snapshotDir = LocalFileUtils.getDevcieThumbPath();

            try {
                File file = new File(snapshotDir);
                if (!file.exists() || !file.isDirectory()) {
                    file.mkdirs();
                }
            } catch (Exception e) {
                return;
            }

            String fileName = snapshotDir + File.separator + deviceID + ".jpg";
            decoder.snapShot(fileName, new ISnapshotCallback() {
                @Override
                public void onSnapshotResult(int result, String path) {
                }
            });
        }

    }

    /**
     * 发送
     * @param cmd
     */
    public void jcpCmd(String cmd, int requestId, IJcpCallback handler){

        // The command is forwarded only in PLAY; in any other state it is dropped and the handler
        // is never called.
        if(getVideoState() == VideoState.PLAY){
            decoder.jcpCmd(cmd, requestId, handler);
        }

    }

    /**
     * 通知截屏结束
     * @param filePath 截屏后文件的全路径
     */
    private void notifyScreenShotOver(String filePath) {
        // Receivers filter on the action string and read the file path, or null on failure, from
        // the extra.
        Context ctx = glSurfaceView.getContext();
        Intent it = new Intent();
        it.setAction("Action_Screen_Shot");
        it.putExtra("Extra_File_Path", filePath);
        ctx.sendBroadcast(it);
    }

    // 触摸事件处理
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true even when ignoring the event, so the gesture is still consumed by this
        // listener.
        if (glSurfaceView == null || glRender == null) {
            return true;
        }

        if (!VideoState.PLAY.equals(getVideoState())) {
            return true;
        }

        // ACTION_MASK strips the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
        // match for any finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:    // 单指
                mMoveState = false;
                mState = -1;
                mCurrentMS = System.currentTimeMillis();
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the step to exactly two fingers starts a pinch; the start distance and the
                // midpoint in content coordinates are saved for ACTION_MOVE.
                if (event.getPointerCount() == 2) { // 开始双指
                    mState = 2;
                    oldDist = spacing(event);
                    midPoint(mid, event);
                    return  true;
                }
                return false;
            case MotionEvent.ACTION_POINTER_UP: // 结束双指
                if (mState == 2 && event.getPointerCount() == 2) {
                    // The zoom is committed when a finger lifts. If no two-finger move happened,
                    // tempScale is still 0, so scale is kept. Either way, scale is never below
                    // 1.
                    if (tempScale != 0) {
                        scale = (tempScale < 1.0f) ? 1.0f : tempScale;
                    }
                    tempScale = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveState = true;
                if (event.getPointerCount() == 2) {   // 双指缩放
                    newDist = spacing(event);
                    float delt = newDist - oldDist;
                    // Every 100 px of spread adds 1 to the zoom: with scale 1, oldDist 200 and
                    // newDist 300, delt is 100 and tempScale becomes 2.0, then it is clamped to 1
                    // through 3.5.
                    tempScale = scale + 0.01f * delt;
                    if (tempScale > MAX_ZOOM) {
                        tempScale = MAX_ZOOM;
                    } else if (tempScale < 1.0f) {
                        tempScale = 1.0f;
                    }

                    // The pinch centre as a fraction of the view size, used as the fixed point for
                    // updateScale.
                    float preX = mid.x / glSurfaceView.getMeasuredWidth();
                    float preY = mid.y / glSurfaceView.getMeasuredHeight();

                    // When the centre differs from the previous move, as on the first move of a
                    // new pinch, the renderer is moved to the difference between screen and
                    // content midpoints; otherwise the offset is clamped.
                    if (preScaleX != preX || preScaleY != preY) {  // 如果中心X或Y变化
                        updateTranslationTo(preScreenX - mid.x, preScreenY - mid.y);
                    } else {    // 中心点未变

                        float dX = 0;
                        float dY = 0;
                        // moveX is the offset that keeps the pinch point fixed, plus the current
                        // bound; it is then held in the range -W*(tempScale-1) to 0. With W 1000
                        // and tempScale 2 the range is -1000 to 0, so a moveX of 100 gives dX
                        // -100.
                        float moveX = -preX * glSurfaceView.getMeasuredWidth() * (tempScale - 1.0f);
                        float moveY = -preY * glSurfaceView.getMeasuredHeight() * (tempScale - 1.0f);

                        moveX += glRender.getBoundX();
                        moveY += glRender.getBoundY();

                        if (moveX > 0) {
                            dX = -moveX;
                        } else if (moveX < -glSurfaceView.getMeasuredWidth() * (tempScale - 1.0f)) {
                            dX = -glSurfaceView.getMeasuredWidth() * (tempScale - 1.0f) - moveX;
                        }

                        if (moveY > 0) {
                            dY = -moveY;
                        } else if (moveY < -glSurfaceView.getMeasuredHeight() * (tempScale - 1.0f)) {
                            dY = -glSurfaceView.getMeasuredHeight() * (tempScale - 1.0f) - moveY;
                        }

                        updateTranslationBy(dX, dY);
                    }
                    // The scale is applied about the pinch centre after the translation has been
                    // adjusted.
                    updateScale(preX, preY, tempScale, tempScale);

                    preScaleX = preX;
                    preScaleY = preY;
                } else if (event.getPointerCount() == 1) {   // 单指平移
                    // Panning needs a one-finger gesture and a committed zoom above 1, so at scale
                    // 1 a drag moves nothing.
                    if (mState == -1) {
                        if (scale > 1.f) {
                            float dbX = (event.getX() - downX);
                            float dbY = (event.getY() - downY);
                            float tempX = glRender.getTransX() + dbX;
                            // Y is subtracted because screen y grows downward while the renderer's
                            // y translation grows upward.
                            float tempY = glRender.getTransY() - dbY;
                            if (tempX > 0) {
                                dbX = -glRender.getTransX();
                            }
                            // Keeps the X translation between -W*(scale-1) and 0: with W 1000,
                            // scale 2, transX -950 and a drag of -100, tempX is -1050, so dbX
                            // becomes -50 and transX stops at -1000.
                            if (tempX < -glSurfaceView.getMeasuredWidth() * (scale - 1)) {
                                dbX = -glSurfaceView.getMeasuredWidth() * (scale - 1) - glRender.getTransX();
                            }
                            if (tempY > 0) {
                                dbY = glRender.getTransY();
                            }
                            if (tempY < -glSurfaceView.getMeasuredHeight() * (scale - 1)) {
                                dbY = (scale - 1) * glSurfaceView.getMeasuredHeight() + glRender.getTransY();
                            }

                            updateTranslationBy(dbX, -dbY);

                            // Moving the reference point makes each move event apply only the
                            // distance since the previous one.
                            downX = event.getX();
                            downY = event.getY();
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (mState == -1) {
                    // Counts as a tap when the finger never moved, or when it lifted within 150 ms
                    // of touching down even after moving.
                    if (!mMoveState || System.currentTimeMillis() - mCurrentMS < 150) { // 没有拖动,很短时间
                        if(listener != null){
                            listener.onVideoClick();
                        }
                    }
                }
                break;
        }
        return true;
    }


    private void updateScale(float startX, float startY, float scaleX, float scaleY) {
        glRender.changeRenderSize(startX, startY, scaleX, scaleY);
    }

    private void updateTranslationBy(float x, float y) {
        glRender.changeRenderBoundBy(x, y);
    }

    private void updateTranslationTo(float x, float y) {
        glRender.changeRenderRoundTo(x, y);
    }

    /**
     * Determine the space between the first two fingers
     */
    private float spacing(MotionEvent event) {
        // Returns 0 when fewer than two pointers are down.
        float x = 0;
        float y = 0;
        if (event.getPointerCount() > 1) {
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
        }
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Calculate the mid point of the first two fingers
     */
    private void midPoint(PointF point, MotionEvent event) {
        // Turns the screen midpoint into content coordinates by removing the translation and
        // dividing by scale, with y flipped to count from the bottom: with height 1000 and fingers
        // at y 300 and 500, the mean 400 becomes 600.
        if (event.getPointerCount() > 1 && glSurfaceView != null) {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            float tempX = ((x / 2.0f - glRender.getTransX()) / scale);
            float tempY = ((glSurfaceView.getMeasuredHeight() - y / 2.0f - glRender.getTransY()) / scale);

            point.set(tempX, tempY);

            preScreenX = x / 2.0f;
            preScreenY = glSurfaceView.getMeasuredHeight() - y / 2.0f;
        }
    }

}
