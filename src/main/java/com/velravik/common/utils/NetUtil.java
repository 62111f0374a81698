package com.velravik.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Network helpers of the common module.
 */
public class NetUtil {

    /** Downloads and decodes an image; null when it can't be had. */
    public static Bitmap loadBitmap(String url) {
        InputStream in = null;
        try {
            in = new URL(url).openStream();
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** How the phone is on line: Wi-Fi, mobile data, both, or not at all. */
    public enum ConnType {
        TYPE_NONE, TYPE_WIFI, TYPE_MOBILE, TYPE_BOTH
    }

    @SuppressWarnings("deprecation")
    public static ConnType getConnType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return ConnType.TYPE_NONE;
        }
        boolean wifi = false;
        boolean mobile = false;
        NetworkInfo[] infos = cm.getAllNetworkInfo();
        if (infos != null) {
            for (NetworkInfo info : infos) {
                if (info == null || !info.isConnected()) {
                    continue;
                }
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    wifi = true;
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    mobile = true;
                }
            }
        }
        if (wifi && mobile) {
            return ConnType.TYPE_BOTH;
        }
        if (wifi) {
            return ConnType.TYPE_WIFI;
        }
        return mobile ? ConnType.TYPE_MOBILE : ConnType.TYPE_NONE;
    }

    /**
     * The security the Wi-Fi network of that name announces (the scan result's capabilities, e.g.
     * "[WPA2-PSK-CCMP][ESS]"); empty when the network was not seen in the last scan.
     */
    public static String getCapabilities(Context context, String ssid) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null || ssid == null) {
            return "";
        }
        List<ScanResult> results = wm.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                if (ssid.equals(result.SSID)) {
                    return result.capabilities;
                }
            }
        }
        return "";
    }
}
