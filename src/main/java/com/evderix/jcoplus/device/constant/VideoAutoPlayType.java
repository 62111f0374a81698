/*
 * Autoplay setting values CLOSE, WIFI and ALL, with no fields or methods.
 */
package com.evderix.jcoplus.device.constant;

/**
 * 视频 自动播放类型
 */

public enum VideoAutoPlayType {
    CLOSE,
    WIFI,
    ALL
}
