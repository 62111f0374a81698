/*
 * Holds fixed values for reaching the local device: folder names that LocalFileUtils appends under
 * the app's main directory, file suffixes, default login values, and the command lines sent
 * through the session. A few commands are format templates with %s and %d placeholders. The others
 * are complete strings, or prefixes the caller finishes.
 */
package com.evderix.jcoplus.localconnect.utils;

public class LocalConstants {

    public static final String WIFI_SSID_PREFIX = "HSIPC"; // wifi名称前缀

    public static final String DEVICE_DEFAULT_USERNAME = "admin";

    /**
     * These are relative names. Each LocalFileUtils getter joins one with the storage root and
     * FileUtil.MainDir, giving for example <root>/<MainDir>/local/record.
     */
    public static final String SNAPSHOT_FOLDER = "local/snapshot";
    public static final String RECORD_FOLDER = "local/record";
    public static final String RECORD_THUMB_FOLDER = "local/recordThumb";
    public static final String DEVICE_THUMB_FOLDER = "local/device";
    public static final String TEMP_FOLDER = "local/temp";

    /**
     * The suffixes include the leading dot, so they can be appended straight to a base name.
     * LocalFileUtils swaps .mp4 for .jpg to turn a recording path into its thumbnail path.
     */
    public static final String IMAGE_TYPE_JPG = ".jpg";
    public static final String IMAGE_TYPE_MP4 = ".mp4";

    public static final String DEVICE_DEFAULT_PASSWORD = "admin";

    // Local jcp cmd
    public static final String CMD_UPDATE_PASSWORD = "userpasswd -act set -user  admin  -password  %s  -group 0";
    public static final String CMD_QUERY_RESOLUTION = "resocfg -act list";
    /**
     * The single %d takes the integer given to -nr.
     */
    public static final String CMD_SET_RESOLUTION = "resocfg -act set -nr %d";
    public static final String CMD_QUERY_SDCARD_INFO = "devrecordcfg -act list";
    public static final String CMD_QUERY_SD_PLAN = "recplan -act list";
    /**
     * Takes four arguments in order: an integer enable flag, then the week, start_time and
     * end_time strings.
     */
    public static final String CMD_SET_SD_PLAN = "recplan -act set -enable %d -week %s -start_time %s -end_time %s";
    public static final String CMD_GET_TIME_INFO = "timecfg -act list";
    /**
     * The %d fills -research, and both %s take the same date string, so one query spans that whole
     * day. A date D becomes -starttime 'D 00:00:00' -endtime 'D 23:59:59', and at most 30 items
     * are asked for.
     */
    public static final String CMD_QUERY_SDCARD_RECORD = "searchfilecfg -act list -research %d -type 1 -suffix 2 -starttime '%s 00:00:00' -endtime '%s 23:59:59' -itemnum 30";
    public static final String CMD_QUERY_VIDEO_DATA = "devvecfg -act list";
    public static final String CMD_QUERY_VIDEO_IMAGE = "vicfg -act list";
    /**
     * Ends in a space and has no placeholder, so the caller must append the value itself. The same
     * holds for the power-frequency command below.
     */
    public static final String CMD_SET_VIDEO_REVERSE = "vicfg -act set -reverse ";
    public static final String CMD_SET_VIDEO_POWER_FREQ = "vicfg -act set -lampfrequency ";
    public static final String CMD_DEVICE_REBOOT = "sysctrl -act set -cmd 0";
    public static final String CMD_DEVICE_DEFAULT = "sysctrl -act set -cmd 2";
    public static final String CMD_GET_MOTION_DETECT = "mdmbcfg -act list";
    /**
     * Takes integer enable and thresh values, then the mbdesc and timestrategy strings, in that
     * order.
     */
    public static final String CMD_SET_MOTION_DETECT = "mdmbcfg -act set -enable %d -thresh %d -mbdesc %s -timestrategy %s";
    public static final String CMD_GET_LAN_NETWORKING = "ethcfg -act list";
    public static final String CMD_GET_WIFIINFO = "wificfg -act list";

    public static final String CMD_GET_WIFI_LIST = "wifilist -act list";
    public static final String CMD_GET_WIFI_STATUS = "wifilist -act status";

    /**
     * Takes eight arguments in order: the SSID and password (each wrapped in double quotes),
     * integer auth and encrypt types, then the ip, mask and gateway strings, and finally an
     * integer dhcp flag.
     */
    public static final String CMD_SET_WIFIINFO = "wificfg -act set -mode 1 -ssid \"%s\"  -weppasswd \"%s\"  -wepauthtype %d -encrypttype %d -ip %s -mask %s -gw %s -dhcp %d";


    public static final String CMD_GET_PLATFORM_INFO = "danalecfg -act list";

    public static final String CMD_QUERY_VERSION_INFO = "version -act list";

    public static final String CMD_QUERY_AUDIO_PORT = "portcfg -act list";


    /**
     * The square brackets are part of the text, so any comparison against it must include them.
     */
    public static final String JCP_CMD_RETURN_SUCCESS_PREFIX = "[Success]";

    public static final String EXTRA_FILE_PATH = "Extra_File_Path";
    public static final String ACTION_SCREEN_SHOT = "Action_Screen_Shot";


}
