// Stand-in for the vendor platform SDK: the account's server-side push switch.
package com.velravik.sdk.platform.constant.push;

public enum PushStatus {
    OPEN, CLOSE
}
