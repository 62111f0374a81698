/*
 * Orders shared-user entries by their user account, for sorting the sharer list.
 */
package com.evderix.jcoplus.device.util;

import com.velravik.sdk.platform.share.ListDeviceSharerResultV4;

import java.util.Comparator;

/**
 * 分享人列表排序方法比较类
 */
public class ShareUserComparatorUtil implements Comparator<ListDeviceSharerResultV4.DeviceSharedUserInfo> {

    @Override
    public int compare(ListDeviceSharerResultV4.DeviceSharedUserInfo lhs, ListDeviceSharerResultV4.DeviceSharedUserInfo rhs) {
        // If either side is null, or both are the same object, the result is "equal" instead of an
        // exception.
        if (lhs == null || rhs == null || lhs == rhs) {
            return 0;
        } else {
            return lhs.getUserAccount().compareTo(rhs.getUserAccount());
        }
    }
}
