// Stand-in for the vendor platform SDK: whether the platform knows a device id.
package com.velravik.sdk.platform.constant.deviceinfo;

public enum ExistedState {
    ID_EXISTED, ID_NOT_EXISTED
}
