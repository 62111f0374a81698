package com.evderix.jcoplus.message.model;

/**
 * A system message row (for example a camera shared with this account). state is the text shown
 * for the message (e.g. accepted / rejected), and showAgreeReject puts the accept and refuse
 * buttons on the row.
 */
public class SystemMessage extends AbstractMessage {
    private String title;
    private String content;
    private String deviceId;
    private SystemMessageType messageType;
    private String state;
    private boolean hasRead;
    private boolean showAgreeReject;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public SystemMessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(SystemMessageType messageType) {
        this.messageType = messageType;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public boolean isShowAgreeReject() {
        return showAgreeReject;
    }

    public void setShowAgreeReject(boolean showAgreeReject) {
        this.showAgreeReject = showAgreeReject;
    }
}
