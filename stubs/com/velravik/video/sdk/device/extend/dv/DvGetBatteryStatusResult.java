// Stand-in for the older vendor video SDK: a dash camera's power: battery or mains, and the battery's charge in
// percent.
package com.velravik.video.sdk.device.extend.dv;

import com.velravik.video.sdk.device.extend.DeviceExtendJsonResult;

public class DvGetBatteryStatusResult extends DeviceExtendJsonResult {

    private final BatteryType batteryType;
    private final int capacityPercent;

    public DvGetBatteryStatusResult(int requestId, BatteryType batteryType, int capacityPercent) {
        super(requestId, 0);
        this.batteryType = batteryType;
        this.capacityPercent = capacityPercent;
    }

    public BatteryType getBatteryType() {
        return batteryType;
    }

    public int getCapacityPercent() {
        return capacityPercent;
    }
}
