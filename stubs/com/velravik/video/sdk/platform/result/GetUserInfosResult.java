// Stand-in for the older vendor video SDK: the accounts asked about.
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.UserInfo;

import java.util.List;

public class GetUserInfosResult extends PlatformResult {

    private final List<UserInfo> list;

    public GetUserInfosResult(int requestId, int errorCode, List<UserInfo> list) {
        super(requestId, PlatformCmd.getUserInfos, errorCode);
        this.list = list;
    }

    public List<UserInfo> getUserInfos() {
        return list;
    }
}
