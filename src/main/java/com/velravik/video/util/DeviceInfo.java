package com.velravik.video.util;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/** Facts about the phone the app runs on. */
public class DeviceInfo {

    /** The screen's width and height in pixels. */
    public static int[] getDeviceMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /** The phone's IPv4 address on its network; "0.0.0.0" when it has none. */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            // no interfaces to ask
        }
        return "0.0.0.0";
    }

    /** The subnet mask the Wi-Fi network gave the phone. */
    public static String getNetMask(Context context) {
        DhcpInfo info = dhcpInfo(context);
        return info == null ? "" : ipText(info.netmask);
    }

    /** The gateway of the phone's Wi-Fi network. */
    public static String getGetway(Context context) {
        DhcpInfo info = dhcpInfo(context);
        return info == null ? "" : ipText(info.gateway);
    }

    public static String getDns1(Context context) {
        DhcpInfo info = dhcpInfo(context);
        return info == null ? "" : ipText(info.dns1);
    }

    public static String getDns2(Context context) {
        DhcpInfo info = dhcpInfo(context);
        return info == null ? "" : ipText(info.dns2);
    }

    private static DhcpInfo dhcpInfo(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm == null ? null : wm.getDhcpInfo();
    }

    /** An address as DhcpInfo keeps it (lowest byte first) in dotted form; 0 gives "". */
    private static String ipText(int address) {
        if (address == 0) {
            return "";
        }
        return (address & 0xff) + "." + ((address >> 8) & 0xff) + "." + ((address >> 16) & 0xff) + "."
                + ((address >> 24) & 0xff);
    }

    /** Whether the phone's language is Chinese. */
    public static boolean isLocalCN(Context context) {
        java.util.Locale locale = context.getResources().getConfiguration().locale;
        return locale != null && "zh".equals(locale.getLanguage());
    }
}
