// Stand-in for the vendor platform SDK: whether login checks for a session on another phone.
package com.velravik.sdk.platform.constant.user;

public enum LoginDetect {
    OPEN, CLOSE
}
