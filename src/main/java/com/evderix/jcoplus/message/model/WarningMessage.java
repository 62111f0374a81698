/*
 * Holds one alarm message for display: the raw push message together with the title, device id,
 * cloud flag, read flag and channel that are taken from it. Instances are filled through setters
 * after construction, and the PushMsg constructor sets only the raw message.
 */
package com.evderix.jcoplus.message.model;

import android.graphics.drawable.Drawable;

import com.velravik.sdk.platform.entity.v3.PushMsg;

public class WarningMessage extends AbstractMessage {

    /**
     * toString reads the creation time from this object, so it has to be set before toString is
     * called.
     */
    private PushMsg pushMsg;// 保留原始的告警消息
    private String msgTitle;
    private Drawable msgIcon;
    private String msgContent;
    /**
     * Copied from the presenter's most recent cloud check when the message is built, not looked up
     * for each message.
     */
    private boolean cloudOpened;// 该设备是否开通云业务
    private String deviceId;// 设备id
    private String thumbFilePath;
    /**
     * Taken from the server's read state of the push.
     */
    private boolean hasRead;
    private int channel;

    public WarningMessage() {
    }

    public WarningMessage(String id) {
        super(id);
    }

    public WarningMessage(PushMsg pushMsg) {
        this.pushMsg = pushMsg;
    }

    public PushMsg getPushMsg() {
        return pushMsg;
    }

    public void setPushMsg(PushMsg pushMsg) {
        this.pushMsg = pushMsg;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public void setCloudOpened(boolean cloudOpened) {
        this.cloudOpened = cloudOpened;
    }

    public boolean isCloudOpened() {
        return cloudOpened;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getThumbFilePath() {
        return thumbFilePath;
    }

    public void setThumbFilePath(String thumbFilePath) {
        this.thumbFilePath = thumbFilePath;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    @Override
    public String toString() {
        // Prints the title, cloud flag, device id and the push's creation time.
        return "WarningMessage{" +
                ", msgTitle='" + msgTitle + '\'' +
                ", cloudOpened=" + cloudOpened +
                ", deviceId='" + deviceId + '\'' +
                ", create_time='" + pushMsg.getCreateTime() +'\''+
                '}';
    }
}
