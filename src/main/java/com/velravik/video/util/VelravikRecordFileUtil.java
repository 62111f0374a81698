package com.velravik.video.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names of the phone's recordings: a recording goes into the account's video folder, named by the
 * device, the channel and the moment it starts; its thumbnail is a PNG of the same name in the
 * account's thumbnail folder.
 */
public class VelravikRecordFileUtil {

    private static final String THUMB_SUFFIX = ".png";

    /** A new recording of the channel of a device, e.g. .../Video/ID_1_20190315093000.mp4. */
    public static String getRecordFilePath(String account, String deviceId, int channel, String suffix) {
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        String name = deviceId + "_" + channel + "_" + time + suffix;
        return new File(FileUtils.getRecordDir(account), name).getAbsolutePath();
    }

    /** The thumbnail of a recording: its name with suffix replaced by .png, in the thumbnail folder. */
    public static String getRecordFileThumbPath(String account, String recordFilePath, String suffix) {
        String name = new File(recordFilePath).getName();
        if (suffix != null && name.endsWith(suffix)) {
            name = name.substring(0, name.length() - suffix.length());
        }
        return new File(FileUtils.getRecordThumbsDir(account), name + THUMB_SUFFIX).getAbsolutePath();
    }
}
