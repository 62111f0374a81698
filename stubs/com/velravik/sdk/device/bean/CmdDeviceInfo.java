// Stand-in for the vendor device SDK: the target of a device command (device id, login, type).
package com.velravik.sdk.device.bean;

import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.device.constant.LiveType;

public class CmdDeviceInfo {
    private String device_id;
    private String device_name;
    private String device_pass;
    private DeviceType device_type;
    private LiveType live_type;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setDevice_pass(String device_pass) {
        this.device_pass = device_pass;
    }

    public void setDevice_type(DeviceType device_type) {
        this.device_type = device_type;
    }

    public void setLive_type(LiveType live_type) {
        this.live_type = live_type;
    }
}
