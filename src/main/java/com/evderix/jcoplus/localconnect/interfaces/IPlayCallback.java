/*
 * Receives live playback output: video frames with count and timestamp, audio bytes, errors and
 * timeouts.
 */
package com.evderix.jcoplus.localconnect.interfaces;

public interface IPlayCallback {
    void onPlaying(int nFrames,int nTimeStamp, byte[] pData);
    void onPlayingAudio(byte[] pData);

    //错误回调
    void onResult(int err);
    void onTimeout(int key);

}
