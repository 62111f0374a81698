// Stand-in for the vendor platform SDK: a page of a device's alarm messages, newest first.
package com.velravik.sdk.platform.result.message.v4;

import com.velravik.sdk.platform.entity.v3.PushMsg;
import java.util.List;

public class GetPushMsgListResultV4 {

    private final List<PushMsg> msgs;

    public GetPushMsgListResultV4(List<PushMsg> msgs) {
        this.msgs = msgs;
    }

    public List<PushMsg> getMsgs() {
        return msgs;
    }
}
