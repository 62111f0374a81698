/*
 * Queries Android connectivity for the active network: its Wi-Fi extra info, a gateway-style
 * address when the Wi-Fi name passes checkWifiMatch, and a coarse status. getWifiIp combines
 * checkWifiMatch, the DHCP info and intToIp to build its address string. Each method reads system
 * services on every call and keeps no state.
 */
package com.evderix.jcoplus.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evderix.jcoplus.device.constant.NetworkStatus;

public class NetworkUtil {
    public static String getWifiSSID(Context context) {
        ConnectivityManager connectManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectManager.getActiveNetworkInfo();
        // Returns null when no network is active or the active one is not Wi-Fi. Otherwise it
        // returns the network's extra info string unchanged.
        String SSID = null;
        if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            SSID = netInfo.getExtraInfo();
        }
        return SSID;
    }

    public static String getWifiIp(Context context) {
        WifiManager wimanager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager connectManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectManager.getActiveNetworkInfo();
        String wifiIP=null;
        // Only an active Wi-Fi network whose extra info passes checkWifiMatch gets an address.
        // Every other case returns null.
        if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI && checkWifiMatch(netInfo.getExtraInfo())) {
            DhcpInfo dhcpinfo = wimanager.getDhcpInfo();
            // Prefers the DHCP server address. When that address is zero, it keeps the local IP up
            // to its last dot and appends .1, so the last field becomes 1.
            if (dhcpinfo.serverAddress == 0 || StringUtil.FormatString(dhcpinfo.serverAddress).equals("0.0.0.0")) {
                // 无DHCP服务器地址时，取本机IP所在网段的.1作为网关
                WifiInfo wifiInfo = wimanager.getConnectionInfo();
                int ipAddress = wifiInfo.getIpAddress();
                String ip = intToIp(ipAddress);
                int position = intToIp(ipAddress).lastIndexOf(".");
                ip = ip.substring(0, position) + ".1";
                wifiIP = ip;
            } else {
                wifiIP = StringUtil.FormatString(dhcpinfo.serverAddress);
            }
        }
        return wifiIP;
    }

    public static boolean checkWifiMatch(String wifiName){
        boolean bReturn = false;
        // The comma-separated list holds a single entry, so this is a substring test for HSIPC.
        // wifiName must be non-null.
        String[] arrDeviceWifiSSID = "HSIPC".split(",");
        for (String item : arrDeviceWifiSSID) {
            if (wifiName.indexOf(item) >=0) {
                bReturn = true;
                break;
            }
        }
        return bReturn;
    }

    /**
     * 得到网络状态
     */
    public static NetworkStatus getNetState(Context context) {
        NetworkStatus resultState = NetworkStatus.NONE;
        boolean isNetReachable = false;
        try {
            ConnectivityManager conn = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // No active network, or an unavailable one, leaves the result at NONE.
            if (conn.getActiveNetworkInfo() != null){
                isNetReachable = conn.getActiveNetworkInfo().isAvailable();
            }
            if (isNetReachable) {
                NetworkInfo mobileInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
                NetworkInfo wifiInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
                // Mobile is checked first, so when both are connected the result is G_2_3_4.
                if (mobile == NetworkInfo.State.CONNECTED) {
                    resultState = NetworkStatus.G_2_3_4;
                } else if (wifi == NetworkInfo.State.CONNECTED) {
                    resultState = NetworkStatus.WIFI;
                } else
                    resultState = NetworkStatus.NONE;
            }
        } catch (Exception e) {
        }
        // Any exception while querying also yields NONE.
        return resultState;
    }

    private static String intToIp(int i) {
        // Reads the int low byte first: the lowest byte becomes the first dotted field and the
        // highest byte the last.
        return (i & 0xFF) + "." + (i >> 8 & 0xFF) + "." + (i >> 16 & 0xFF) + "."
                + (i >> 24 & 0xFF);
    }

}
