// Stand-in for the vendor platform SDK: last battery reports of some devices.
package com.velravik.sdk.platform.result.v5.deviceinfo;

import com.velravik.sdk.platform.entity.v5.BatteryInfo;
import java.util.List;

public class GetDeviceBatteryStatusResult {

    private final List<BatteryInfo> batteryInfos;

    public GetDeviceBatteryStatusResult(List<BatteryInfo> batteryInfos) {
        this.batteryInfos = batteryInfos;
    }

    public List<BatteryInfo> getBatteryInfos() {
        return batteryInfos;
    }
}
