// Stand-in for the vendor platform SDK: cloud storage state of a device channel.
package com.velravik.sdk.platform.constant.cloud;

public enum CloudState {
    NOT_SUPPERT, NOT_OPEN, OPENED
}
