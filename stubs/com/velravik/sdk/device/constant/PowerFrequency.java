// Stand-in for the vendor device SDK: mains frequency a camera's sensor is tuned to (anti-flicker).
package com.velravik.sdk.device.constant;

public enum PowerFrequency {
    _50HZ, _60HZ
}
