// Stand-in for the older vendor video SDK: where a device is: its place name and IP address.
package com.velravik.video.sdk.platform.entity;

import java.io.Serializable;

public class LocationBaseInfo implements Serializable {

    private String location;
    private String ipAddress;

    public LocationBaseInfo() {
    }

    public LocationBaseInfo(String location, String ipAddress) {
        this.location = location;
        this.ipAddress = ipAddress;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }
}
