// Stand-in for the vendor device SDK: kind of client that opens a live stream.
package com.velravik.sdk.device.constant;

public enum ClientType {
    PHONE_ANDROID
}
