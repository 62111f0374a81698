// Stand-in for the vendor platform SDK: details of the Wi-Fi the phone is on.
package com.velravik.sdk.netstate.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.velravik.sdk.utils.ContextUtil;

public class NetStateDetailUtil {

    private NetStateDetailUtil() {
    }

    /** Null when the phone is on no Wi-Fi (or the SDK is not installed). */
    public static WifiDetail getCurrentWifiInfo() {
        Context context = ContextUtil.get().getContext();
        if (context == null) return null;
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null) return null;
        WifiInfo info = wm.getConnectionInfo();
        if (info == null || info.getBSSID() == null || info.getNetworkId() == -1) return null;
        String ssid = info.getSSID();
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return new WifiDetail(ssid, info.getBSSID());
    }

    public static class WifiDetail {
        private final String ssid;
        private final String bssid;

        WifiDetail(String ssid, String bssid) {
            this.ssid = ssid;
            this.bssid = bssid;
        }

        public String getSsid() {
            return ssid;
        }

        public String getBssid() {
            return bssid;
        }
    }
}
