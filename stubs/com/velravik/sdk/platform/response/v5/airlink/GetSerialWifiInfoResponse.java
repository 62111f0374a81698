// Stand-in for the vendor platform SDK: the platform's packed Wi-Fi data for a sound/light provisioning run.
package com.velravik.sdk.platform.response.v5.airlink;

import com.velravik.sdk.platform.base.BaseResponse;

public class GetSerialWifiInfoResponse extends BaseResponse {

    public Body body;

    public static class Body {
        /** Base64 of the packed Wi-Fi data. */
        public String serial_data;
        public String check_code;
    }
}
