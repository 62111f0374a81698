// Stand-in for the vendor platform SDK: the accounts the signed-in owner shares devices with.
package com.velravik.sdk.platform.share;

import java.util.ArrayList;
import java.util.List;

public class ListDeviceSharerResultV4 {

    private final List<DeviceSharedUserInfo> userInfos;

    public ListDeviceSharerResultV4(List<DeviceSharedUserInfo> userInfos) {
        this.userInfos = userInfos;
    }

    public List<DeviceSharedUserInfo> getUserInfos() {
        return userInfos;
    }

    public static class DeviceSharedUserInfo {
        private final String userAccount;
        private final String userAlias;
        private final String headIconUrl;
        private final ArrayList<String> deviceIdList = new ArrayList<>();

        public DeviceSharedUserInfo(String userAccount, String userAlias, String headIconUrl) {
            this.userAccount = userAccount;
            this.userAlias = userAlias;
            this.headIconUrl = headIconUrl;
        }

        public String getUserAccount() {
            return userAccount;
        }

        /** Nickname; null when none was set. */
        public String getUserAlias() {
            return userAlias;
        }

        /** Portrait as a data URL; null when none was set. */
        public String getHeadIconUrl() {
            return headIconUrl;
        }

        /** Ids of the devices shared with this account. */
        public ArrayList<String> getDeviceIdList() {
            return deviceIdList;
        }
    }
}
