// Stand-in for the older vendor video SDK: one system message of the platform to the account: its
// id, kind, time, whether it was read, and for a share the device and the account sharing it.
package com.velravik.video.sdk.platform.entity;

import com.velravik.video.sdk.platform.constant.SystemMsgType;

import java.io.Serializable;

public class SystemMsg implements Serializable {

    private final String id;
    private final SystemMsgType systemMsgType;
    private final long createTime;
    private final String deviceId;
    private final ShareMsg shareMsg;
    private boolean hasRead;

    public SystemMsg(String id, SystemMsgType systemMsgType, long createTime, String deviceId, ShareMsg shareMsg,
                     boolean hasRead) {
        this.id = id;
        this.systemMsgType = systemMsgType;
        this.createTime = createTime;
        this.deviceId = deviceId;
        this.shareMsg = shareMsg;
        this.hasRead = hasRead;
    }

    public String getId() {
        return id;
    }

    public SystemMsgType getSystemMsgType() {
        return systemMsgType;
    }

    /** When the platform sent the message (ms). */
    public long getCreateTime() {
        return createTime;
    }

    /** The device the message is about; null when it names none. */
    public String getDeviceId() {
        return deviceId;
    }

    /** For ADD_SHARE and CANEL_SHARE: who shares which device; null for other kinds. */
    public ShareMsg getShareMsg() {
        return shareMsg;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    /** The share a share message tells of: the sharing account and the device's name. */
    public static class ShareMsg implements Serializable {

        private final String userName;
        private final String deviceAlias;

        public ShareMsg(String userName, String deviceAlias) {
            this.userName = userName;
            this.deviceAlias = deviceAlias;
        }

        public String getUserName() {
            return userName;
        }

        public String getDeviceAlias() {
            return deviceAlias;
        }
    }
}
