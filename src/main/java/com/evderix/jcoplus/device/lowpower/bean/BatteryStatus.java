package com.evderix.jcoplus.device.lowpower.bean;

/**
 * Battery state of a low-power camera: charge in percent (0..100), the drain figures (-1 when
 * unknown) and the colour chosen for the charge.
 */
public class BatteryStatus {
    private String deviceId;
    private int quality;
    private int standbyPower;
    private int workPower;
    private int color;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setStandbyPower(int standbyPower) {
        this.standbyPower = standbyPower;
    }

    public void setWorkPower(int workPower) {
        this.workPower = workPower;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
