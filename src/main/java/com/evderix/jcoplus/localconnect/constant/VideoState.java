package com.evderix.jcoplus.localconnect.constant;

/**
 * 功能：视频状态
 */
public enum VideoState {
    /**
     * NO_VIDEO is the state before playback is prepared.
     */
    NO_VIDEO,  //未播放
    READY,    //准备播放
    PLAY,      //播放中
    PAUSE,     //暂停播放
}
