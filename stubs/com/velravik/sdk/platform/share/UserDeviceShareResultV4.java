// Stand-in for the vendor platform SDK: the outcome of each entry of a share request.
package com.velravik.sdk.platform.share;

import java.util.List;

public class UserDeviceShareResultV4 {

    private final List<UserDeviceShareResponseEntity> shareDevicesResult;

    public UserDeviceShareResultV4(List<UserDeviceShareResponseEntity> shareDevicesResult) {
        this.shareDevicesResult = shareDevicesResult;
    }

    /** One entry per requested share, in request order. */
    public List<UserDeviceShareResponseEntity> getShareDevicesResult() {
        return shareDevicesResult;
    }

    public static class UserDeviceShareResponseEntity {
        public final String device_id;
        public final String user_name;
        public boolean isSuccessful;
        /** "code: text" of a failed entry; null for a successful one. */
        public String description;

        public UserDeviceShareResponseEntity(String device_id, String user_name) {
            this.device_id = device_id;
            this.user_name = user_name;
        }
    }
}
