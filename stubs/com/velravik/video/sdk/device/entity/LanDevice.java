// Stand-in for the older vendor video SDK: a device as found on the local network: its id, type, address, channels
// and the connection to it.
package com.velravik.video.sdk.device.entity;

import com.velravik.video.sdk.platform.constant.DeviceType;

public abstract class LanDevice {

    protected String deviceId;
    protected DeviceType deviceType;
    protected String ip;
    protected String netmask;
    protected int p2pPort;
    protected String sn;
    protected String apiVersion;
    protected int channelNum;
    protected boolean isMyDevice;
    protected String username;
    protected String password;
    protected transient Connection connection;

    public LanDevice() {
    }

    public String getDeviceId() {
        return deviceId;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getNetmask() {
        return netmask;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public int getP2pPort() {
        return p2pPort;
    }

    public void setP2pPort(int p2pPort) {
        this.p2pPort = p2pPort;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public boolean isMyDevice() {
        return isMyDevice;
    }

    public abstract void setAccessAuth(String username, String password);

    public abstract Connection getConnection();

    public abstract Connection getNewConnection();

    protected abstract Connection createConnection();
}
