// Stand-in for the vendor platform SDK: a request to share devices with accounts, or to take shares back.
package com.velravik.sdk.platform.share;

public class UserDeviceShareRequestV4 {

    public static class Share {
        public String device_id;
        /** Account to share with. */
        public String user_name;
        /** 1 shares (sends an invitation), 0 takes the share back. */
        public int action;
    }
}
