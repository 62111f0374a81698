// Stand-in for the older vendor video SDK: one page of the account's system messages, newest first.
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.SystemMsg;

import java.util.List;

public class GetSystemMsgListResult extends PlatformResult {

    private final List<SystemMsg> systemMsgList;

    public GetSystemMsgListResult(int requestId, List<SystemMsg> systemMsgList) {
        super(requestId, PlatformCmd.getSystemMsgList, 0);
        this.systemMsgList = systemMsgList;
    }

    public List<SystemMsg> getSystemMsgList() {
        return systemMsgList;
    }
}
