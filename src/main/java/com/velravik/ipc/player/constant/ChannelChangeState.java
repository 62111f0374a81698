package com.velravik.ipc.player.constant;

/**
 * 通道切换状态
 */
public enum ChannelChangeState {

    /**
     * 通道切换中
     */
    CHANGING,

    /**
     * 通道切换空闲
     */
    IDLE,

    /**
     * 通道切换成功
     */
    SUCCESS,

    /**
     * 通道切换失败
     */
    FAIL;
}
