// Stand-in for the older vendor video SDK: how a device gets its address.
package com.velravik.video.sdk.device.constant;

public enum DhcpType {
    DHCP, MANUAL
}
