/*
 * Pairs each alarm category with the string resource it displays, and maps a push message's type
 * to one of these categories.
 */
package com.evderix.jcoplus.message.model;

import com.velravik.sdk.platform.constant.v3.message.PushMsgType;
import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.yunantong.iosapp.R;

public enum WarningMessageType {
    MOTION(R.string.warn_message_motion),
    SOUND(R.string.warn_message_sound),
    INFRARED(R.string.warn_message_infrared),
    WRONG_PASSWORD(R.string.warn_message_wrong_password),
    ONLINE(R.string.warn_message_online),
    OFFLINE(R.string.warn_message_offline),
    BATTERY_POWERED(R.string.warn_message_battery_powered),
    VIDEO_LOST(R.string.warn_message_video_lost),
    VIDEO_BLOCK(R.string.warn_message_video_block),
    DISK_FULL(R.string.warn_message_disk_full),
    DISK_ERROR(R.string.warn_message_disk_error),
    DISK_NOT_FORMATTED(R.string.warn_message_disk_not_formatted);

    /**
     * String resource id shown for this category.
     */
    private int rInt = 0;

    WarningMessageType(int resId) {
        this.rInt = resId;
    }

    public int getRInt() {
        return rInt;
    }

    public static WarningMessageType getWarningMessageType(
            PushMsg pushMsg) {
        // Only eight push types get a category of their own; any other type, including a null
        // type, falls back to MOTION. So WRONG_PASSWORD, ONLINE, OFFLINE and BATTERY_POWERED are
        // never returned here. For example, a DISKERR message yields DISK_ERROR and a DEV_ONLINE
        // message yields MOTION.
        return pushMsg.getMsgType() == PushMsgType.MOTION ? MOTION
                : pushMsg.getMsgType() == PushMsgType.SOUND ? SOUND
                : pushMsg.getMsgType() == PushMsgType.INFRARED ? INFRARED
                : pushMsg.getMsgType() == PushMsgType.VLOST ? VIDEO_LOST
                : pushMsg.getMsgType() == PushMsgType.VMASK ? VIDEO_BLOCK
                : pushMsg.getMsgType() == PushMsgType.DISKFULL ? DISK_FULL
                : pushMsg.getMsgType() == PushMsgType.DISKERR ? DISK_ERROR
                : pushMsg.getMsgType() == PushMsgType.DISK_NO_FORMAT ? DISK_NOT_FORMATTED
                : MOTION;
    }
}
