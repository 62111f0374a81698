// Stand-in for the vendor device SDK: how a camera gets its LAN address.
package com.velravik.sdk.device.constant;

public enum IpType {
    DHCP, MANUAL
}
