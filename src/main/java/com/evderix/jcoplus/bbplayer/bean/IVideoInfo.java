/*
 * Serializable description of a recorded video: its path, a numeric type and a title.
 */
package com.evderix.jcoplus.bbplayer.bean;

import java.io.Serializable;

/**
 * 录像视频的信息
 */
public interface IVideoInfo extends Serializable {

    String getVideoPath();

    int getType();

    String getVideoTitle();
}
