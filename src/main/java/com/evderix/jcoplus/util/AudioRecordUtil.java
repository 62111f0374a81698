package com.evderix.jcoplus.util;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class AudioRecordUtil {
    private static int audioSource = MediaRecorder.AudioSource.MIC;
    private static int sampleRateInHz = 44100;
    private static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private static int bufferSizeInBytes = 0;

    /**
     * Probes the microphone by starting a stereo 44100 Hz 16-bit PCM capture. Returns false when
     * the state is not RECORDING after start or the probe throws. Each call overwrites the shared
     * buffer size.
     */
    public static boolean audioRecordIsCanUse(Context context) {
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
        boolean canUse = true;
        try {
            audioRecord.startRecording();

            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                canUse = false;
            }
            // Stops and releases the probe so the microphone is free for the real recorder.
            audioRecord.stop();
        } catch (Exception e) {
            e.printStackTrace();
            canUse = false;
        } finally {
            audioRecord.release();
        }
        return canUse;
    }
}
