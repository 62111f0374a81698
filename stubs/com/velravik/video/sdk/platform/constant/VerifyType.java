// Stand-in for the older vendor video SDK: what a verify code was issued for.
package com.velravik.video.sdk.platform.constant;

public enum VerifyType {
    USER_REGIST_VERIFY, USER_FIND_PWD_VERIFY
}
