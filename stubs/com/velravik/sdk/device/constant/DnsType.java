// Stand-in for the vendor device SDK: how a camera gets its DNS servers.
package com.velravik.sdk.device.constant;

public enum DnsType {
    DHCP, MANUAL
}
