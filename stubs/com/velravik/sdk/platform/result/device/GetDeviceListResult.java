// Stand-in for the vendor platform SDK: the devices of the signed-in account (own and shared with it).
package com.velravik.sdk.platform.result.device;

import com.velravik.sdk.platform.entity.device.Device;
import java.util.List;

public class GetDeviceListResult {

    private final List<Device> deviceList;

    public GetDeviceListResult(List<Device> deviceList) {
        this.deviceList = deviceList;
    }

    public List<Device> getDeviceList() {
        return deviceList;
    }
}
