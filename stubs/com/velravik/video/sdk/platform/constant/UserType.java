// Stand-in for the older vendor video SDK: whether an account name is a phone number or an e-mail.
package com.velravik.video.sdk.platform.constant;

public enum UserType {
    PHONE, EMAIL
}
