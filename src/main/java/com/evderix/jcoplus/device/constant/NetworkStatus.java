/*
 * Enumerates network states as NONE, WIFI or G_2_3_4.
 */
package com.evderix.jcoplus.device.constant;

/**
 * 网络状态枚举
 */

public enum NetworkStatus {
    NONE,
    WIFI,
    G_2_3_4
}
