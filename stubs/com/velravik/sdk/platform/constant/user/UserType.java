// Stand-in for the vendor platform SDK: kind of account name.
package com.velravik.sdk.platform.constant.user;

public enum UserType {
    PHONE, EMAIL
}
