// Stand-in for the older vendor video SDK: per device, the summary of its alarm messages.
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.DeviceMsgAbstractInfo;

import java.util.Map;

public class GetDevMsgAbstractResult extends PlatformResult {

    private final Map<String, DeviceMsgAbstractInfo> devMsgAbstractMap;

    public GetDevMsgAbstractResult(int requestId, Map<String, DeviceMsgAbstractInfo> devMsgAbstractMap) {
        super(requestId, PlatformCmd.getDevMsgAbstract, 0);
        this.devMsgAbstractMap = devMsgAbstractMap;
    }

    public Map<String, DeviceMsgAbstractInfo> getDevMsgAbstractMap() {
        return devMsgAbstractMap;
    }
}
