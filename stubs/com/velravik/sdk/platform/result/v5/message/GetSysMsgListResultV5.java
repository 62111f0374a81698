// Stand-in for the vendor platform SDK: a page of the account's system messages, newest first.
package com.velravik.sdk.platform.result.v5.message;

import com.velravik.sdk.platform.message.system.SdkBaseSysMsg;
import java.util.List;

public class GetSysMsgListResultV5 {

    private final List<SdkBaseSysMsg> messages;

    public GetSysMsgListResultV5(List<SdkBaseSysMsg> messages) {
        this.messages = messages;
    }

    public List<SdkBaseSysMsg> messages() {
        return messages;
    }
}
