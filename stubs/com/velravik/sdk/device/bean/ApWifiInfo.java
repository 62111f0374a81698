// Stand-in for the vendor device SDK: a Wi-Fi network a camera can see.
package com.velravik.sdk.device.bean;

public class ApWifiInfo {
    private final String essid;
    private final int quality;
    private final int enc_type;

    /** quality is the signal in percent; enc_type 0 means an open network. */
    public ApWifiInfo(String essid, int quality, int enc_type) {
        this.essid = essid;
        this.quality = quality;
        this.enc_type = enc_type;
    }

    public String getEssid() {
        return essid;
    }

    public int getQuality() {
        return quality;
    }

    public int getEnc_type() {
        return enc_type;
    }
}
