/*
 * Playback control callbacks: play from a time, play the next local segment, stop.
 */
package com.evderix.jcoplus.device.listener;

/**
 * 播放、停止、播放下一段等功能回调
 */

public interface OnControlListener {

    void onPlayVideo(long time);

    void onLocalPlayNextVideo(long time);

    void onStopVideo();
}
