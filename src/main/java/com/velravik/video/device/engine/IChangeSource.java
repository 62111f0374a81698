package com.velravik.video.device.engine;

/**
 * Implemented by screens that can switch the stream being played.
 */
public interface IChangeSource {

    /**
     * 切换码流
     *
     * @param param_1 码流切换的第一个参数
     * @param param_2 码流类型
     */
    public void changeSource(Object param_1, int param_2);

}
