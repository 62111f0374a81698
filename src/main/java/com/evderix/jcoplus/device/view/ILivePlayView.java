/*
 * Live-view callbacks that report the MediaState of capture, recording, talk, audio and video.
 * Capture and record also pass a file path, and record passes its id.
 */
package com.evderix.jcoplus.device.view;

import com.velravik.player.listener.MediaState;
import com.evderix.jcoplus.base.mvp.IBaseView;

/**
 * Description：直播效果接口
 */
public interface ILivePlayView extends IBaseView {

    void showCaptureState(MediaState captureState, String capturePath);

    void showRecordState(MediaState recordState, String recordId, String recordPath);

    void showTalkState(MediaState talkState);

    void showAudioState(MediaState audioState);

    void showVideoState(String deviceId, MediaState videoState);
}
