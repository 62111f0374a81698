/*
 * Stops any active talkback, live audio, recording and live video on a device's connection, using
 * state codes captured at construction. The constructor detaches the connection error listener
 * immediately, even before run() executes. run() handles the streams in the order talkback, audio,
 * recording, video, each in its own try block, so a failing stop does not prevent the later ones.
 * Video is either stopped on its channel or, when isDestory is true, the whole connection is
 * destroyed instead.
 */
package com.velravik.ipc.player.runnable;

import com.velravik.ipc.player.constant.AudioState;
import com.velravik.ipc.player.constant.RecordState;
import com.velravik.ipc.player.constant.TalkState;
import com.velravik.ipc.player.constant.VideoState;
import com.velravik.ipc.player.util.LogUtil;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.platform.entity.Device;
import com.velravik.video.sdk.player.VelravikPlayer;

/**
 * Description: 停止视频
 */
public class StopVedioRunnable implements Runnable {
    private Device device;
    /**
     * Raw codes compared with each state enum's getValue(); only CONN_ING or RUNNING, plus PLAYING
     * for video, lead to a stop.
     */
    private int videoState;
    private int audioState;
    private int talkState;
    private int recordState;
    /**
     * A null channel skips its stream even when the state says it is active; recording needs no
     * channel.
     */
    private Integer talkChannel;
    private Integer audioChannel;
    private Integer videoChannel;
    private Connection conn;
    private VelravikPlayer velravikPlayer;
    private boolean isDestory;

    public StopVedioRunnable(Device device, int videoState, int audioState, int talkState, int recordState, Integer talkChannel, Integer audioChannel, Integer videoChannel, VelravikPlayer velravikPlayer,boolean isDestory) {
        this.device = device;
        this.videoState = videoState;
        this.audioState = audioState;
        this.talkState = talkState;
        this.recordState = recordState;
        this.talkChannel = talkChannel;
        this.audioChannel = audioChannel;
        this.videoChannel = videoChannel;
        this.velravikPlayer = velravikPlayer;
        // The connection is read here, so a null device fails at construction rather than inside
        // run().
        conn = device.getConnection();
        this.isDestory = isDestory;
        //先把监听取消掉
        conn.setOnConnectionErrorListener(null);
    }

    @Override
    public void run() {
        try {
            if (TalkState.CONN_ING.getValue() == talkState || TalkState.RUNNING.getValue() == talkState) {
                if (null != talkChannel) {
                    LogUtil.i("StopVedioRunnable", "stop_talk");
                    conn.stopTalkBack(30003, talkChannel, null);
                }
            }
        } catch (Exception e) {
        }
        try {
            if (AudioState.CONN_ING.getValue() == audioState || AudioState.RUNNING.getValue() == audioState) {
                if (null != audioChannel) {
                    LogUtil.i("StopVedioRunnable", "stop_AudioState");
                    conn.stopLiveAudio(30004, audioChannel, null);
                }
            }
        } catch (Exception e) {
        }
        try {
            if (RecordState.CONN_ING.getValue() == recordState || RecordState.RUNNING.getValue() == recordState) {
                LogUtil.i("StopVedioRunnable", "stop_RecordState");
                conn.stopRecordForLiveVideo();
            }
        } catch (Exception e) {
        }
        try {
            if (VideoState.CONN_ING.getValue() == videoState || VideoState.RUNNING.getValue() == videoState
                    || VideoState.PLAYING.getValue() == videoState) {
                if (null != videoChannel) {
                    LogUtil.i("StopVedioRunnable", "stop_VideoState");
                    // Destroy is reached only when video was active and videoChannel is non-null;
                    // otherwise only the video channel is stopped on the given player.
                    if (isDestory){
                        conn.destroy(30010, null);
                    }else{
                        conn.stopLiveVideo(30009, videoChannel, velravikPlayer, null);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

}
