// Stand-in for the vendor platform SDK: the account's push switch.
package com.velravik.sdk.platform.result.push;

import com.velravik.sdk.platform.constant.push.PushStatus;

public class GetMsgPushStatusResult {

    private final PushStatus pushStatus;

    public GetMsgPushStatusResult(PushStatus pushStatus) {
        this.pushStatus = pushStatus;
    }

    public PushStatus getPushStatus() {
        return pushStatus;
    }
}
