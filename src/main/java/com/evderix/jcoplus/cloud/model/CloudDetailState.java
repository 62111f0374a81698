package com.evderix.jcoplus.cloud.model;

/**
 * 云存储的详细状态
 */
public enum CloudDetailState {
    /**
     * Declaration order is not the sort order. DeviceCloudInfo ranks the states explicitly.
     */
    NEAR_EXPIRE,    // 即将过期
    HAS_EXPIRED,    // 已经过期
    NOT_OPEN,       // 未开通
    OPENED_NORMAL,  // 已开通-正常使用
    NOT_SUPPORT    // 不支持云存储
}
