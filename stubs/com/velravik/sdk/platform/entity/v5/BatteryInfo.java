// Stand-in for the vendor platform SDK: battery figures a battery device last reported to the platform.
package com.velravik.sdk.platform.entity.v5;

public class BatteryInfo {

    private final String deviceId;
    private final int batterySize;
    private final int batteryFree;
    private final int standbyPower;
    private final int workPower;
    private final long updateTime;

    public BatteryInfo(String deviceId, int batterySize, int batteryFree, int standbyPower, int workPower, long updateTime) {
        this.deviceId = deviceId;
        this.batterySize = batterySize;
        this.batteryFree = batteryFree;
        this.standbyPower = standbyPower;
        this.workPower = workPower;
        this.updateTime = updateTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /** Capacity, mAh. */
    public int getBatterySize() {
        return batterySize;
    }

    /** Charge left at the report, mAh. */
    public int getBatteryFree() {
        return batteryFree;
    }

    /** Draw per hour while asleep, mAh. */
    public int getStandbyPower() {
        return standbyPower;
    }

    /** Draw per hour while awake, mAh. */
    public int getWorkPower() {
        return workPower;
    }

    /** When the device reported, ms. */
    public long getUpdateTime() {
        return updateTime;
    }
}
