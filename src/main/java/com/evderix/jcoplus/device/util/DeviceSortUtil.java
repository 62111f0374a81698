/*
 * Reorders a device list so that online devices come first, keeping the original order within each
 * group.
 */
package com.evderix.jcoplus.device.util;

import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.entity.device.Device;
import com.evderix.jcoplus.util.DataUtil;

import java.util.ArrayList;
import java.util.List;

public class DeviceSortUtil {
    /**
     * Sort device list to place online devices at top
     */
    public static List<Device> sortDeviceListByOnline(List<Device> srcList){
        List<Device> destList;
        // A null or empty input gives null, not an empty list, so callers must check for null.
        // Example: [A offline, B online, C online] becomes [B, C, A]. Any online type other than
        // ONLINE counts as offline.
        if(DataUtil.isEmpty(srcList)){
            destList = null;
        } else{
            destList = new ArrayList<>();
            List<Device> offlineList = new ArrayList<>();
            for(Device device:srcList){
                if(device.getOnlineType() == OnlineType.ONLINE){
                    destList.add(device);
                } else{
                    offlineList.add(device);
                }
            }
            destList.addAll(offlineList);
        }

        return destList;
    }
}
