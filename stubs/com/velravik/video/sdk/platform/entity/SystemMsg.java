// Stand-in for the older vendor video SDK: one system message of the platform.
package com.velravik.video.sdk.platform.entity;

import com.velravik.video.sdk.platform.constant.SystemMsgType;

import java.io.Serializable;

public class SystemMsg implements Serializable {

    /** What a share message tells: the device and the account that shared it. */
    public static class ShareMsg implements Serializable {

        private final String deviceAlias;
        private final String userName;

        public ShareMsg(String deviceAlias, String userName) {
            this.deviceAlias = deviceAlias;
            this.userName = userName;
        }

        public String getDeviceAlias() {
            return deviceAlias;
        }

        public String getUserName() {
            return userName;
        }
    }

    private final String id;
    private final long createTime;
    private final String deviceId;
    private final SystemMsgType systemMsgType;
    private final ShareMsg shareMsg;
    private boolean hasRead;

    public SystemMsg(String id, long createTime, String deviceId, SystemMsgType systemMsgType, ShareMsg shareMsg,
                     boolean hasRead) {
        this.id = id;
        this.createTime = createTime;
        this.deviceId = deviceId;
        this.systemMsgType = systemMsgType;
        this.shareMsg = shareMsg;
        this.hasRead = hasRead;
    }

    public String getId() {
        return id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public SystemMsgType getSystemMsgType() {
        return systemMsgType;
    }

    public ShareMsg getShareMsg() {
        return shareMsg;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }
}
