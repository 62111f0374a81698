// Stand-in for the vendor device SDK: answer to the getWifiAp command (networks the camera sees).
package com.velravik.sdk.device.service.response;

import com.velravik.sdk.device.bean.ApWifiInfo;
import com.velravik.sdk.device.service.BaseCmdResponse;

public class GetWifiApResponse extends BaseCmdResponse {
    private final ApWifiInfo[] wifi_list;

    public GetWifiApResponse(ApWifiInfo[] wifi_list) {
        this.wifi_list = wifi_list;
    }

    public ApWifiInfo[] getWifi_list() {
        return wifi_list;
    }

    public int getWifi_list_count() {
        return wifi_list.length;
    }
}
