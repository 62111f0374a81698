// Stand-in for the vendor device SDK: kind of live connection a command target uses.
package com.velravik.sdk.device.constant;

public enum LiveType {
    NORMAL
}
