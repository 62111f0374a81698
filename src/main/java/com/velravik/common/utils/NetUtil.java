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
import java.net.URLConnection;
import java.util.List;

/**
 * Network helpers of the common module.
 */
public class NetUtil {

    /** Downloads and decodes an image; null when it can't be had. */
    public static Bitmap loadBitmap(String url) {
        InputStream in = null;
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            in = connection.getInputStream();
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

    /** How the phone is connected now. */
    public enum ConnType {
        TYPE_NONE, TYPE_WIFI, TYPE_MOBILE, TYPE_BOTH
    }

    public static ConnType getConnType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return ConnType.TYPE_NONE;
        }
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean onWifi = wifi != null && wifi.isConnected();
        boolean onMobile = mobile != null && mobile.isConnected();
        if (onWifi && onMobile) {
            return ConnType.TYPE_BOTH;
        }
        if (onWifi) {
            return ConnType.TYPE_WIFI;
        }
        return onMobile ? ConnType.TYPE_MOBILE : ConnType.TYPE_NONE;
    }

    /**
     * The security text of the network with this name from the last Wi-Fi scan (e.g.
     * "[WPA2-PSK-CCMP][ESS]"); null when the scan did not see it.
     */
    public static String getCapabilities(Context context, String ssid) {
        if (ssid == null) {
            return null;
        }
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> results = wm == null ? null : wm.getScanResults();
        if (results == null) {
            return null;
        }
        String name = ssid.replace("\"", "");
        for (ScanResult result : results) {
            if (name.equals(result.SSID)) {
                return result.capabilities;
            }
        }
        return null;
    }

    /** Whether the phone has a network connection now (Wi-Fi or mobile data). */
    public static boolean isConnectInternet() {
        Context context = com.velravik.common.BaseApplication.getInstance();
        return context != null && getConnType(context) != ConnType.TYPE_NONE;
    }
}
