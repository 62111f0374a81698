/*
 * Mutable holder pairing a system message with its view type and time tag.
 */
package com.velravik.video.message.activities;

import com.velravik.video.sdk.platform.entity.SystemMsg;

public class MsgNewInfo {
    public SystemMsg systemMsg;
    public int viewType;
    public long timeTag;
}
