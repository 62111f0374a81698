// Stand-in for the vendor platform SDK: factory facts of the known ones of some device ids.
package com.velravik.sdk.platform.result.deviceinfo.v4;

import com.velravik.sdk.platform.entity.deviceinfo.DeviceBaseInfo;
import java.util.List;

public class DeviceBaseInfoResultV4 {

    private final List<DeviceBaseInfo> deviceBaseInfoList;

    public DeviceBaseInfoResultV4(List<DeviceBaseInfo> deviceBaseInfoList) {
        this.deviceBaseInfoList = deviceBaseInfoList;
    }

    public List<DeviceBaseInfo> getDeviceBaseInfoList() {
        return deviceBaseInfoList;
    }
}
