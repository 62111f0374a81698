// Stand-in for the older vendor video SDK: a device's newest alarm messages.
package com.velravik.video.sdk.platform.result;

import com.velravik.video.comm.entity.PushMsg;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

public class GetPushMsgListV2Result extends PlatformResult {

    private final List<PushMsg> pushMsgList;

    public GetPushMsgListV2Result(int requestId, List<PushMsg> pushMsgList) {
        super(requestId, PlatformCmd.getPushMsgListV2, 0);
        this.pushMsgList = pushMsgList;
    }

    public List<PushMsg> getPushMsgList() {
        return pushMsgList;
    }
}
