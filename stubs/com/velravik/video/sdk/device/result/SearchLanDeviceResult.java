// Stand-in for the older vendor video SDK: the devices a search of the local network found.
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.LanDevice;

import java.util.List;

public class SearchLanDeviceResult extends DeviceResult {

    private final List<LanDevice> lanDeviceList;

    public SearchLanDeviceResult(int requestId, List<LanDevice> lanDeviceList) {
        super(requestId, DeviceCmd.searchLanDevice, 0);
        this.lanDeviceList = lanDeviceList;
    }

    public List<LanDevice> getLanDeviceList() {
        return lanDeviceList;
    }
}
