// Stand-in for the older vendor video SDK's native device session: the formats it reports for a
// live stream (VideoInfo, AudioInfo) and the callbacks it hands raw frames to. The frames
// themselves come from the camera stand-in (com.velravik.sdk.device.stub.Camera) through Connection.
package com.velravik.video.jni;

public class DanaDevSession {

    private static volatile boolean debug;

    /** Turns the session's own logging on or off. */
    public static void setDebug(boolean on) {
        debug = on;
    }

    static boolean isDebug() {
        return debug;
    }

    /** Mono or stereo sound. */
    public enum AudioTrack {
        MONO, STEREO
    }

    /** The format of a channel's sound, filled in by Connection.startLiveAudio. */
    public static class AudioInfo {
        public int sampleRate;
        public int sampleBit;
        private AudioTrack audioTrack = AudioTrack.MONO;

        public AudioTrack getAudioTrack() {
            return audioTrack;
        }

        public void setAudioTrack(AudioTrack audioTrack) {
            this.audioTrack = audioTrack;
        }
    }

    /** The format of a channel's video, filled in by Connection.startLiveVideo. */
    public static class VideoInfo {
        public int fps;
        public int width;
        public int height;
    }

    /** Gets each piece of decoded sound (PCM). */
    public interface AudioReceiver {
        void onReceiveAudio(byte[] data);
    }

    /** Gets each undecoded video frame of a channel. */
    public interface VideoRawReceiver {
        void onReceive(int channel, int format, long timeStamp, boolean isKeyFrame, byte[] data);
    }
}
