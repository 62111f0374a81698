// Stand-in for the older vendor video SDK: the answer to a client-release query; no release yields null info.
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.ClientUpdateInfo;

public class GetClientVersionInfoResult extends PlatformResult {

    private final ClientUpdateInfo clientUpdateInfo;

    public GetClientVersionInfoResult(int requestId, int errorCode, ClientUpdateInfo clientUpdateInfo) {
        super(requestId, PlatformCmd.getClientVersionInfo, errorCode);
        this.clientUpdateInfo = clientUpdateInfo;
    }

    public ClientUpdateInfo getClientUpdateInfo() {
        return clientUpdateInfo;
    }
}
