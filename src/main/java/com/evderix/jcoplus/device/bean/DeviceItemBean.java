/*
 * A mutable holder for one strip entry: the device id and alias shown, its online state, and an
 * inScreen flag that is changed through setInScreen.
 */
package com.evderix.jcoplus.device.bean;

import com.velravik.sdk.platform.constant.device.OnlineType;

/**
 * One device in the strip of devices below the live view, and whether it is on screen now.
 */
public class DeviceItemBean {
    private String deviceId;
    private String deviceAlias;
    private OnlineType onlineType;
    /**
     * This defaults to false, so a newly made item counts as off screen until setInScreen(true) is
     * called.
     */
    private boolean inScreen;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceAlias() {
        return deviceAlias;
    }

    public void setDeviceAlias(String deviceAlias) {
        this.deviceAlias = deviceAlias;
    }

    public OnlineType getOnlineType() {
        return onlineType;
    }

    public void setOnlineType(OnlineType onlineType) {
        this.onlineType = onlineType;
    }

    public boolean isInScreen() {
        return inScreen;
    }

    public void setInScreen(boolean inScreen) {
        this.inScreen = inScreen;
    }
}
