// Stand-in for the vendor platform SDK: a system message to the account (create time in ms).
package com.velravik.sdk.platform.message.system;

import java.io.Serializable;

public class SdkBaseSysMsg implements Serializable {

    public String msgId;
    public long createTime;
    public SdkSysMsgType msgType;
    public boolean read;
}
