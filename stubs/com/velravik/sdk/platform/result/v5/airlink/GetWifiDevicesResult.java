// Stand-in for the vendor platform SDK: devices that joined Wi-Fi with a provisioning check code.
package com.velravik.sdk.platform.result.v5.airlink;

import java.util.List;

public class GetWifiDevicesResult {

    private final List<String> deviceIdsInWifi;

    public GetWifiDevicesResult(List<String> deviceIdsInWifi) {
        this.deviceIdsInWifi = deviceIdsInWifi;
    }

    public List<String> getDeviceIdsInWifi() {
        return deviceIdsInWifi;
    }
}
