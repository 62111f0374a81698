/*
 * Runs a capture loop on its own thread: each block read from the given recorder is scaled by a
 * gain shared by all instances, clipped to 16 bits, packed into bytes and passed to the callback
 * set last. startWork must come first, and stopWork ends the loop; the thread itself then stops
 * and releases the recorder it was built with.
 */
package com.fenvaren.ddp;

import android.media.AudioRecord;
import android.os.Process;

import com.velravik.player.content.RecordCallback;
import com.velravik.sdk.platform.entity.device.Device;

/**
 * 录音线程: reads 16-bit PCM from the microphone in 10 ms blocks (80 samples at 8 kHz), applies
 * the process-wide gain with clipping, and hands each block to the record callback.
 */
public class AudioRecordThread extends Thread {

    private static final int BLOCK_SAMPLES = 80;

    private static volatile double sGainLevel = 1.0;

    private final AudioRecord mAudioRecord;
    private volatile boolean mRunning;
    private volatile Apm mApm;
    private volatile Device mDevice;
    private volatile RecordCallback mRecordCallback;

    public AudioRecordThread(AudioRecord audioRecord) {
        super("AudioRecordThread");
        mAudioRecord = audioRecord;
    }

    /** Gain applied to every recorded sample; 1.0 leaves the level unchanged. */
    public static void setGainLevel(double gainLevel) {
        sGainLevel = gainLevel;
    }

    public static double getGainLevel() {
        return sGainLevel;
    }

    public void setApm(Apm apm) {
        mApm = apm;
    }

    public void setDevice(Device device) {
        mDevice = device;
    }

    public Device getDevice() {
        return mDevice;
    }

    public void setRecordCallback(RecordCallback recordCallback) {
        mRecordCallback = recordCallback;
    }

    /**
     * The flag is set before the thread starts so the loop does not exit at once; a second call
     * throws from Thread.start.
     */
    public void startWork() {
        mRunning = true;
        super.start();
    }

    /** Stops the loop and waits for the thread, which stops and releases the recorder. */
    public void stopWork() {
        mRunning = false;
        interrupt();
        try {
            join(1000L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void run() {
        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        } catch (RuntimeException ignored) {
            // priority is a hint only
        }
        short[] block = new short[BLOCK_SAMPLES];
        // Two bytes per sample; this array is refilled for each block, so a callback that keeps it
        // will see later audio.
        byte[] bytes = new byte[BLOCK_SAMPLES * 2];
        while (mRunning) {
            int read = mAudioRecord.read(block, 0, block.length);
            // Zero or a negative error code from read: waits 10 ms and retries, and an interrupt
            // from stopWork during the wait ends the loop.
            if (read <= 0) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    break;
                }
                continue;
            }
            // Read once so one block is scaled by a single value even if setGainLevel runs
            // meanwhile.
            double gain = sGainLevel;
            for (int i = 0; i < read; i++) {
                // With gain 2.0, a sample of 20000 becomes 40000 and is clipped to 32767.
                int v = (int) Math.round(block[i] * gain);
                if (v > Short.MAX_VALUE) {
                    v = Short.MAX_VALUE;
                } else if (v < Short.MIN_VALUE) {
                    v = Short.MIN_VALUE;
                }
                // Little-endian: -2 (0xFFFE) is written as 0xFE then 0xFF.
                bytes[2 * i] = (byte) (v & 0xff);
                bytes[2 * i + 1] = (byte) ((v >> 8) & 0xff);
            }
            // Local copy so the null check and the call use the same callback.
            RecordCallback callback = mRecordCallback;
            if (callback != null) {
                callback.onRecord(bytes, read * 2);
            }
        }
        try {
            mAudioRecord.stop();
        } catch (IllegalStateException ignored) {
            // never started
        }
        mAudioRecord.release();
    }
}
