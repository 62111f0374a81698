// Stand-in for the vendor platform SDK: bind and online state of some device ids, in request order.
package com.velravik.sdk.platform.result.deviceinfo.v4;

import com.velravik.sdk.platform.entity.deviceinfo.DeviceAddedOnlineInfoV4;
import java.util.List;

public class DeviceAddedOnlineResultV4 {

    private final List<DeviceAddedOnlineInfoV4> deviceAddedOnlineInfoList;

    public DeviceAddedOnlineResultV4(List<DeviceAddedOnlineInfoV4> deviceAddedOnlineInfoList) {
        this.deviceAddedOnlineInfoList = deviceAddedOnlineInfoList;
    }

    public List<DeviceAddedOnlineInfoV4> getDeviceAddedOnlineInfoList() {
        return deviceAddedOnlineInfoList;
    }
}
