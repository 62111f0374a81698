/*
 * Shared constants: device type codes as strings and ints, video quality levels, version-like
 * string prefixes, preference file and key names, an error code and two login-source flags.
 */
package com.evderix.jcoplus.util;

public class Constants {
    public static final String DEVICE_TYPE_WIFI_IPC = "6";//WIFI IPCAM
    public static final String DEVICE_TYPE_WIFI_IPC_NORMAL = "01";//WIFI IPCAM mode 01
    public static final String DEVICE_TYPE_WIFI_IPC_PAN = "02";//WIFI IPCAM mode 02
    public static final String ACTION_PORTRAIT_CHANGE = "ACTION_PORTRAIT_CHANGE";

    public static final int DEVICE_TYPE_NONE = 0;
    public static final int DEVICE_TYPE_AP_WIFI = 1;
    public static final int DEVICE_TYPE_OTHER = 2;

    public static final int VIDEO_QUALITY_LOW = 1;
    public static final int VIDEO_QUALITY_MIDDLE = 50;
    public static final int VIDEO_QUALITY_HIGH = 100;
    public static final String WIFI_HOTSPOT_GUN_H264 = "3.5.";
    public static final String WIFI_HOTSPOT_GUN_H265 = "5.5.";


    /**
     * Plain string names, used as given. Changing one reads a different preference file or key.
     */
    public static final String PREFERENCES_FILE = "JCO_DATA_INFO";
    public static final String COUNTRYCODE = "COUNTRYCODE";
    public static final String VERSION_CODE = "SPLASH_GUIDE_VERSION_CODE_5";


    public static final int FORCE_LOGOUT_ERROR_CODE = 1005;


    public static final int FROM_REMOTE_LOGIN = 0;
    public static final int FROM_LOCAL_LOGIN = 1;

    /**
     * Each suffix includes its leading dot, so callers append it directly, as FileUtil does with
     * PNG.
     */
    public interface Suffix {
        String MP4 = ".mp4";
        String JPEG = ".jpg";
        String PNG = ".png";
    }

}
