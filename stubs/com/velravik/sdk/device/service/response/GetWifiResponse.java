// Stand-in for the vendor device SDK: answer to the getWifi command.
package com.velravik.sdk.device.service.response;

import com.velravik.sdk.device.service.BaseCmdResponse;

public class GetWifiResponse extends BaseCmdResponse {
    private final String essid;

    public GetWifiResponse(String essid) {
        this.essid = essid;
    }

    public String getEssid() {
        return essid;
    }
}
