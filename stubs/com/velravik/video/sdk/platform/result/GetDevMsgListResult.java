// Stand-in for the older vendor video SDK: a device's alarm messages of a time span, newest first.
package com.velravik.video.sdk.platform.result;

import com.velravik.video.comm.entity.PushMsg;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

public class GetDevMsgListResult extends PlatformResult {

    private final List<PushMsg> pushMsgList;

    public GetDevMsgListResult(int requestId, List<PushMsg> pushMsgList) {
        super(requestId, PlatformCmd.getDevMsgList, 0);
        this.pushMsgList = pushMsgList;
    }

    public List<PushMsg> getPushMsgList() {
        return pushMsgList;
    }
}
