// Stand-in for the vendor device SDK: request of the setWifi command.
package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.service.BaseCmdRequest;

public class SetWifiRequest extends BaseCmdRequest {
    private String essid;
    private String auth_key;
    private int enc_type;

    public String getEssid() {
        return essid;
    }

    public void setEssid(String essid) {
        this.essid = essid;
    }

    public String getAuth_key() {
        return auth_key;
    }

    public void setAuth_key(String auth_key) {
        this.auth_key = auth_key;
    }

    public int getEnc_type() {
        return enc_type;
    }

    public void setEnc_type(int enc_type) {
        this.enc_type = enc_type;
    }
}
