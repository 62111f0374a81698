package com.evderix.jcoplus.device.util;

import com.evderix.jcoplus.cloud.model.DeviceCloudInfo;

import java.util.Comparator;

/**
 * Orders cloud entries by their cloud state as DeviceCloudInfo ranks it (not opened, expired,
 * near expiry, opened, not supported). Entries whose state is not known yet go last; equal states
 * keep their order.
 */
public class CloudComparator implements Comparator<DeviceCloudInfo> {

    @Override
    public int compare(DeviceCloudInfo lhs, DeviceCloudInfo rhs) {
        boolean lhsKnown = lhs.getCloudState() != null;
        boolean rhsKnown = rhs.getCloudState() != null;
        if (!lhsKnown || !rhsKnown) {
            return lhsKnown == rhsKnown ? 0 : (lhsKnown ? -1 : 1);
        }
        return lhs.compareTo(rhs);
    }
}
