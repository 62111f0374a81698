// Stand-in for the older vendor video SDK: the Wi-Fi network a device is on.
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.WifiInfo;

public class GetWifiInfoResult extends DeviceResult {

    private final WifiInfo wifiInfo;

    public GetWifiInfoResult(int requestId, WifiInfo wifiInfo) {
        super(requestId, DeviceCmd.getWifiInfo, 0);
        this.wifiInfo = wifiInfo;
    }

    public WifiInfo getWifiInfo() {
        return wifiInfo;
    }
}
