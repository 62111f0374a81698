// Stand-in for the older vendor video SDK: a device a local-network search found, with the address its camera
// (com.velravik.sdk.device.stub.Camera) holds.
package com.velravik.video.sdk.device.entity;

import com.velravik.video.sdk.platform.constant.DeviceType;

class FoundLanDevice extends LanDevice {

    FoundLanDevice(String deviceId, DeviceType deviceType, int channelNum, String ip, String netmask) {
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.channelNum = channelNum;
        this.ip = ip;
        this.netmask = netmask;
    }

    @Override
    public void setAccessAuth(String username, String password) {
        this.username = username;
        this.password = password;
        if (connection != null) {
            connection.setOnlineAccessAuth(username, password);
        }
    }

    @Override
    public synchronized Connection getConnection() {
        if (connection == null) {
            connection = createConnection();
        }
        return connection;
    }

    @Override
    public Connection getNewConnection() {
        return createConnection();
    }

    @Override
    protected Connection createConnection() {
        Connection created = new Connection(deviceId);
        created.setOnlineAccessAuth(username, password);
        return created;
    }
}
