package com.velravik.video.constant;

/**
 * What a device stream is played for.
 */
public enum Category {
    LIVE_VIDEO, SDCARD_VIDEO
}
