// Stand-in for the vendor device SDK: answer to the getBatteryStatus command.
package com.velravik.sdk.device.service.response;

import com.velravik.sdk.device.service.BaseCmdResponse;

public class GetBatteryStatusResponse extends BaseCmdResponse {
    private final boolean has_battery_size;
    private final int battery_size;
    private final int battery_free;

    public GetBatteryStatusResponse(boolean has_battery_size, int battery_size, int battery_free) {
        this.has_battery_size = has_battery_size;
        this.battery_size = battery_size;
        this.battery_free = battery_free;
    }

    public boolean isHas_battery_size() {
        return has_battery_size;
    }

    public int getBattery_size() {
        return battery_size;
    }

    public int getBattery_free() {
        return battery_free;
    }
}
