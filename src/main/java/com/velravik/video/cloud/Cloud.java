package com.velravik.video.cloud;

/**
 * Eventbus的传递类，用于通知云服务信息更新结束的消息
 */
public class Cloud {
}
