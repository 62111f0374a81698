// Stand-in for the older vendor video SDK: one pushed message, its title, text and whether a
// recording comes with it.
package com.velravik.video.comm.entity;

public class PushMsg implements java.io.Serializable {

    private String msgTitle;
    private String msgBody;
    private boolean hasRecord;

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public boolean isHasRecord() {
        return hasRecord;
    }

    public void setHasRecord(boolean hasRecord) {
        this.hasRecord = hasRecord;
    }
}
