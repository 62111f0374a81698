/*
 * Process-wide singleton that owns the playback and capture sides of two-way audio.
 * startAudioTrack builds an AudioTrack and an AudioTrackThread that drains the static sQueue of
 * short[] frames, which is also exposed through getQueue. startAudioRecord builds an AudioRecord
 * and an AudioRecordThread bound to a Device. The Apm made by initApm is passed to each thread
 * only when that thread is created, so initApm must run before the start calls for the threads to
 * receive it. The stop methods end each worker thread and drop it, so a later start builds a fresh
 * one.
 */
package com.fenvaren.ddp;

import android.content.Context;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.velravik.player.content.RecordCallback;
import com.velravik.sdk.platform.entity.device.Device;

public class AudioControlManager {

    private static final int QUEUE_SIZE = 30;
    /**
     * Created eagerly when the class loads, so sQueue is filled before any caller can reach get().
     */
    private static AudioControlManager sManager = new AudioControlManager();
    private AudioRecordThread mAudioRecordThread;
    private AudioTrackThread mAudioTrackThread;
    private static SyncQueue<short[]> sQueue;

    private AudioControlManager() {
        // sQueue is static but is assigned here; since the constructor is private and called only
        // once, above, the queue is seeded exactly once with QUEUE_SIZE arrays of 80 shorts.
        sQueue = new SyncQueue<>(QUEUE_SIZE);
        for (int i = 0; i < QUEUE_SIZE; i++) {
            short[] s = new short[80];
            sQueue.consumerPut(s);
        }
    }

    public static AudioControlManager get() {
        return sManager;
    }

    public AudioTrackThread getThread() {
        return mAudioTrackThread;
    }

    private Apm mApm;


    private AudioTrack mAudioTrack;
    private AudioRecord mAudioRecord;

    public void startAudioTrack(int sample, int channel, int format) {
        // A new track is built only when no thread is held or the held one is interrupted; a
        // second call during playback does nothing, even with different parameters.
        if (mAudioTrackThread == null || mAudioTrackThread.isInterrupted()) {
            int t = AudioTrack.getMinBufferSize(sample, channel, format);
            mAudioTrack = new AudioTrack(0, sample, channel, format, t, 1);
            if (mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                // The failed track is released and mAudioTrack cleared before throwing, so no
                // native player is left behind.
                mAudioTrack.release();
                mAudioTrack = null;
                throw new IllegalStateException(
                        "uninitialized AudioTrack.");
            }
            mAudioTrackThread = new AudioTrackThread(mAudioTrack, sQueue);
            mAudioTrackThread.setApm(mApm);
            // The thread gets the Apm before it starts, and play() is called before the thread
            // begins writing frames.
            mAudioTrack.play();
            mAudioTrackThread.startWork();
        }
    }

    public void stopAudioTrack() {
        if (mAudioTrackThread != null) {
            mAudioTrackThread.stopWork();
            mAudioTrackThread = null;
        }
        // sQueue.reset() runs even when no track thread existed.
        sQueue.reset();
    }

    public void startAudioRecord(Device device, int sample, int channel, int format) {
        if (mAudioRecordThread == null || mAudioRecordThread.isInterrupted()) {
            int minInternalBufferSize = AudioRecord.getMinBufferSize(
                    sample, channel, format);
            // Twice the minimum buffer size; Math.max keeps a negative error code from
            // getMinBufferSize from producing a negative size, leaving 0 instead.
            int internalBuffferSize = Math.max(minInternalBufferSize * 2, 0);
            mAudioRecord = new AudioRecord(
                    MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                    sample,
                    channel,
                    format,
                    internalBuffferSize);
            if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                mAudioRecord.release();
                mAudioRecord = null;
                throw new IllegalStateException(
                        "uninitialized AudioRecord.");
            }
            mAudioRecordThread = new AudioRecordThread(mAudioRecord);
            mAudioRecordThread.setDevice(device);
            mAudioRecordThread.setApm(mApm);
            mAudioRecord.startRecording();
            mAudioRecordThread.startWork();
        }
    }

    public void stopAudioRecord() {
        if (mAudioRecordThread != null) {
            mAudioRecordThread.stopWork();
            mAudioRecordThread = null;
        }
    }

    public void setRecordCallback(RecordCallback recordCallback) {
        // Only a record thread that already exists receives the callback; a call before
        // startAudioRecord or after stopAudioRecord has no effect, so it must be repeated after
        // each start.
        if (mAudioRecordThread != null) {
            mAudioRecordThread.setRecordCallback(recordCallback);
        }
    }

    public void setSilence(boolean silence) {
        // Acts only on the current track; the setting is not remembered for a track built by a
        // later startAudioTrack.
        if (mAudioTrack != null) {
            if (silence) {
                mAudioTrack.setStereoVolume(0F, 0F);
            } else {
                mAudioTrack.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
            }
        }
    }

    public SyncQueue<short[]> getQueue() {
        return sQueue;
    }

    public void initApm(Context context) {
        mApm = new Apm(context, true, true, false, false, false, true, true);
        // The processing settings below apply only when apmEnabled() is true; otherwise the Apm is
        // kept unconfigured but is still passed to threads started later.
        if (mApm.apmEnabled()) {
            //High-pass filter
            mApm.HighPassFilter(true);

            //Acoustic echo cancellation mobile
            mApm.AECMSetSuppressionLevel(Apm.AECM_RoutingMode.Speakerphone);
            mApm.AECM(true);

            //Noise suppression
            mApm.NSSetLevel(Apm.NS_Level.High);
            mApm.NS(true);

            //Automatic gain control digital
            mApm.AGCSetAnalogLevelLimits(0, 255);
            mApm.AGCSetMode(Apm.AGC_Mode.FixedDigital);
            mApm.AGCSetTargetLevelDbfs(6);
            mApm.AGCSetcompressionGainDb(11);
            mApm.AGCEnableLimiter(true);
            mApm.AGC(true);

            //Voice activity detection
            mApm.VADSetLikeHood(Apm.VAD_Likelihood.LowLikelihood);
            mApm.VAD(true);
        }
    }

    public void closeApm() {
        if (mApm != null) {
            // Only the manager's field is cleared; threads started earlier were handed the Apm at
            // creation.
            mApm.close();
            mApm = null;
        }
    }

}
