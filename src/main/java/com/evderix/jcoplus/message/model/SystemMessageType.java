package com.evderix.jcoplus.message.model;

/**
 * Kinds of system message the list shows with their own icon.
 */
public enum SystemMessageType {
    CLOUD_SERVICE_WILL_EXPIRE   // 云服务即将到期
}
