package com.evderix.jcoplus.device.bean;

/**
 * Which part of a device card in the list was tapped.
 */
public enum DeviceClickType {
    VIDEO,      // 视频画面或播放按钮
    ALL,        // 整张卡片
    ALARM,      // 告警消息
    CLOUD,      // 云存储
    SHARE,      // 分享
    SETTING,    // 设置
    UPGRADING,  // 固件升级
    REFRESH,    // 离线时刷新在线状态
    HELP        // 离线帮助
}
