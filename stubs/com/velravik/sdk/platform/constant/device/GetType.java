// Stand-in for the vendor platform SDK: how the logged-in account holds a device.
package com.velravik.sdk.platform.constant.device;

public enum GetType {
    MINE, SHARE_WITH_ME
}
