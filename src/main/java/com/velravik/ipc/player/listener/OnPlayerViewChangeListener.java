package com.velravik.ipc.player.listener;

/**
 * 播放画面变化回调
 */
public interface OnPlayerViewChangeListener {

    /**
     * 视频开始播放
     */
    void onVideoPlaying(String did, int cid);

    /**
     * 视频播放尺寸的回调
     *
     * @param width      宽
     * @param height     高
     * @param playerType
     */
    void onVideoSizeChange(int width, int height, int playerType);

    /**
     * 视频超时无图
     */
    void onVideoTimout();
}
