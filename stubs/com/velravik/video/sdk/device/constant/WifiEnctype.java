// Stand-in for the older vendor video SDK: the security of a Wi-Fi network.
package com.velravik.video.sdk.device.constant;

public enum WifiEnctype {
    NONE, WEP, WPA_PSK, WPA2_PSK;

    /** From a scan result's capabilities text, e.g. "[WPA2-PSK-CCMP][ESS]" gives WPA2_PSK. */
    public static WifiEnctype getEnctype(String capabilities) {
        if (capabilities == null) {
            return NONE;
        }
        if (capabilities.contains("WPA2")) {
            return WPA2_PSK;
        }
        if (capabilities.contains("WPA")) {
            return WPA_PSK;
        }
        if (capabilities.contains("WEP")) {
            return WEP;
        }
        return NONE;
    }
}
