package com.evderix.jcoplus.device.constant;

/**
 * 添加状态
 */

public enum DeviceAddStatus {
    /**
     * 正常
     */
    NORMAL,

    /**
     * 离线
     */
    OFFLINE,

    /**
     * 自己添加
     */
    ADD_BY_SELF,

    /**
     * 被动添加
     */
    ADD_BY_OTHER
}
