// Stand-in for the vendor platform SDK: sleep request for a battery device.
package com.velravik.sdk.platform.constant.device;

public enum SuspendLevel {
    CANCEL_SUSPEND, SUSPEND
}
