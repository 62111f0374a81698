/*
 * Receives MediaState changes for audio, talk, video, capture and recording. Only video carries a
 * uid, capture adds an image URL, and recording adds a close reason and video URL.
 */
package com.evderix.jcoplus.device.listener;

import com.velravik.player.listener.MediaState;

/**
 * 音,视频状态回调
 */
public interface OnMediaStateListener {
    void onAudioStateChange(MediaState mediaState);

    void onTalkStateChange(MediaState mediaState);

    void onVideoStateChange(String uid, MediaState mediaState);

    void onCaptureStateChange(MediaState mediaState, String imageUrl);

    void onRecordStateChange(MediaState mediaState, int closeReason, String videoUrl);
}
