// Stand-in for the vendor platform SDK: the public profile of an account.
package com.velravik.sdk.platform.result.user;

import com.velravik.sdk.platform.entity.user.UserInfo;

public class GetUserInfoResult {

    private final UserInfo userInfo;

    public GetUserInfoResult(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
