/*
 * Enumerates where a lookup reads from: cache, server, or one before the other.
 */
package com.evderix.jcoplus.device.constant;

/**
 * 缓存获取类型
 */

public enum AchieveType {
    /**
     * 仅缓存,查不到就返回null
     */
    CACHE_ONLY,

    /**
     * 仅服务器
     */
    SERVER_ONLY,

    /**
     * 缓存优先,查不到从服务器获取
     */
    CACHE_FIRST,

    /**
     * 服务器优先,服务器获取不到再查缓存
     */
    SERVER_FIRST,

    DEFAULT,
}
