package com.evderix.jcoplus.device.constant;

/**
 * 云服务状态
 */

public enum CloudDetailState {
    /**
     * 服务即将到期
     */
    NEAR_EXPIRE,

    /**
     * 服务已经到期
     */
    HAS_EXPIRED,

    /**
     * 服务还没有开通
     */
    NOT_OPEN,

    /**
     * 开通并在服务期限内
     */
    OPENED_NORMAL,

    /**
     * 不支持服务
     */
    NOT_SUPPORT,
}
