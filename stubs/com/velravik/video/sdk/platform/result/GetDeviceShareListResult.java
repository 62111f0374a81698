// Stand-in for the older vendor video SDK: per device, the accounts it is shared with.
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetDeviceShareListResult extends PlatformResult {

    private final Map<String, List<String>> shareData;

    public GetDeviceShareListResult(int requestId, Map<String, List<String>> shareData) {
        super(requestId, PlatformCmd.getDeviceShareList, 0);
        this.shareData = shareData;
    }

    /** The account names the device is shared with; empty when none. */
    public List<String> getShareData(String deviceId) {
        List<String> list = shareData.get(deviceId);
        return list == null ? new ArrayList<String>() : list;
    }
}
