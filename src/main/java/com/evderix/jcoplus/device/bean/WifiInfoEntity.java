package com.evderix.jcoplus.device.bean;

/**
 * A home Wi-Fi the camera is to join. WifiCache stores it as Gson JSON, so the field names are
 * the stored keys.
 */
public class WifiInfoEntity {
    private String ssid;
    private String password;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
