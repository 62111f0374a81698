// Stand-in for the older vendor video SDK: the channel to one camera (com.velravik.sdk.device.stub.Camera) and the
// account it signs in with.
package com.velravik.video.sdk.device.entity;

import com.velravik.sdk.device.stub.Camera;

public class Connection {

    private final String deviceId;
    private String username;
    private String password;

    public Connection(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOnlineAccessAuth(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getDeviceId() {
        return deviceId;
    }

    Camera camera() {
        return Camera.of(deviceId);
    }
}
