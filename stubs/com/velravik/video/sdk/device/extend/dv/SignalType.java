// Stand-in for the older vendor video SDK: the network a dash camera is on.
package com.velravik.video.sdk.device.extend.dv;

public enum SignalType {
    WIFI, CELLULAR_DATA
}
