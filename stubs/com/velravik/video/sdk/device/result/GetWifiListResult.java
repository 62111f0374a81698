// Stand-in for the older vendor video SDK: the Wi-Fi networks a device can see.
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.WifiInfo;

import java.util.List;

public class GetWifiListResult extends DeviceResult {

    private final List<WifiInfo> wifiList;

    public GetWifiListResult(int requestId, List<WifiInfo> wifiList) {
        super(requestId, DeviceCmd.getWifiList, 0);
        this.wifiList = wifiList;
    }

    public List<WifiInfo> getWifiList() {
        return wifiList;
    }
}
