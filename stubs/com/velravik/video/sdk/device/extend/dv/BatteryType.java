// Stand-in for the older vendor video SDK: whether a dash camera runs on its battery or on mains power.
package com.velravik.video.sdk.device.extend.dv;

public enum BatteryType {
    BATTREY, POWER
}
