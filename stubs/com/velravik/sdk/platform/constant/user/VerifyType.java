// Stand-in for the vendor platform SDK: what a verify code was issued for.
package com.velravik.sdk.platform.constant.user;

public enum VerifyType {
    USER_REGIST_VERIFY, USER_FIND_PWD_VERIFY
}
