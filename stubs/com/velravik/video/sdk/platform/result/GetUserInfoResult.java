// Stand-in for the older vendor video SDK: the signed-in account's details.
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.UserInfo;

public class GetUserInfoResult extends PlatformResult {

    private final UserInfo userInfo;

    public GetUserInfoResult(int requestId, int errorCode, UserInfo userInfo) {
        super(requestId, PlatformCmd.getUserInfo, errorCode);
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
