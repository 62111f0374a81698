/*
 * Builds file-system locations for local snapshots, recordings, thumbnails and temp files. Each
 * one sits under the app's main folder on external storage when that storage is mounted, and under
 * the app's internal files directory otherwise. Because the mount state is read again on every
 * call, two calls can return different roots. The class also builds the device's RTSP stream
 * address and reads or stores a per-device password in shared preferences. None of these methods
 * creates a directory.
 */
package com.evderix.jcoplus.localconnect.utils;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.util.FileUtil;
import com.evderix.jcoplus.util.SharedPreferencesUtil;

import java.io.File;

public class LocalFileUtils {
    /**
     * 获取本地存放快照的路径<br>
     * 拍摄的所有快照都保存到这个路径下<br>
     */
    public static String getSnapshotPath() {
        // For example, with storage mounted the result is <external
        // root>/<MainDir>/local/snapshot. The getters below follow the same pattern and differ
        // only in the folder constant.
        String sSnapPath;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) { // 优先保存到SD卡中
            sSnapPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + FileUtil.MainDir + File.separator + LocalConstants.SNAPSHOT_FOLDER;
        } else { // 如果SD卡不存在或无法使用，则进入手机内部存储空间
            sSnapPath = JcoApplication.get().getFilesDir().getAbsolutePath() + File.separator + FileUtil.MainDir + File.separator + LocalConstants.SNAPSHOT_FOLDER;
        }
        return sSnapPath;
    }

    public static String getRecordPath() {
        String sSnapPath;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) { // 优先保存到SD卡中
            sSnapPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + FileUtil.MainDir + File.separator + LocalConstants.RECORD_FOLDER;
        } else { // 如果SD卡不存在或无法使用，则进入手机内部存储空间
            sSnapPath = JcoApplication.get().getFilesDir().getAbsolutePath() + File.separator + FileUtil.MainDir + File.separator + LocalConstants.RECORD_FOLDER;
        }
        return sSnapPath;
    }

    public static String getRecordThumbPath() {
        String sSnapPath;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) { // 优先保存到SD卡中
            sSnapPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + FileUtil.MainDir + File.separator + LocalConstants.RECORD_THUMB_FOLDER;
        } else { // 如果SD卡不存在或无法使用，则进入手机内部存储空间
            sSnapPath = JcoApplication.get().getFilesDir().getAbsolutePath() + File.separator + FileUtil.MainDir + File.separator + LocalConstants.RECORD_THUMB_FOLDER;
        }
        return sSnapPath;
    }

    /**
     * Returns the same folder that getDeviceThumbPathByIp uses when it looks up a single device's
     * thumbnail.
     */
    public static String getDevcieThumbPath() {
        String sSnapPath;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) { // 优先保存到SD卡中
            sSnapPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + FileUtil.MainDir + File.separator + LocalConstants.DEVICE_THUMB_FOLDER;
        } else { // 如果SD卡不存在或无法使用，则进入手机内部存储空间
            sSnapPath = JcoApplication.get().getFilesDir().getAbsolutePath() + File.separator + FileUtil.MainDir + File.separator + LocalConstants.DEVICE_THUMB_FOLDER;
        }
        return sSnapPath;
    }

    public static String getDeviceThumbPathByIp(String deviceIp) {
        // Returns null both for an empty IP and, further down, when the file does not exist. A
        // caller therefore gets null until a thumbnail has been saved.
        if (TextUtils.isEmpty(deviceIp)) {
            return null;
        }
        String sSnapPath;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) { // 优先保存到SD卡中
            sSnapPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + FileUtil.MainDir + File.separator + LocalConstants.DEVICE_THUMB_FOLDER;
        } else { // 如果SD卡不存在或无法使用，则进入手机内部存储空间
            sSnapPath = JcoApplication.get().getFilesDir().getAbsolutePath() + File.separator + FileUtil.MainDir + File.separator + LocalConstants.DEVICE_THUMB_FOLDER;
        }
        // The file is named after the IP, so an IP string A maps to <thumb folder>/A.jpg.
        sSnapPath += File.separator + deviceIp + LocalConstants.IMAGE_TYPE_JPG;
        File file = new File(sSnapPath);
        if (!file.exists()) {
            return null;
        }
        return sSnapPath;
    }

    public static String getRecordThumbPathFromRecord(String record) {
        // Every occurrence of the record folder is replaced with the thumbnail folder, and every
        // .mp4 with .jpg. For example, <root>/<MainDir>/local/record/x.mp4 becomes
        // <root>/<MainDir>/local/recordThumb/x.jpg. If the mount state has changed since the
        // record path was built, the prefix no longer matches and only the suffix is swapped. The
        // record argument must not be null.
        String recordThumb = record.replace(getRecordPath(), getRecordThumbPath())
                .replace(LocalConstants.IMAGE_TYPE_MP4, LocalConstants.IMAGE_TYPE_JPG);
        return recordThumb;
    }

    public static String getTempPath() {
        String sSnapPath;
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) { // 优先保存到SD卡中
            sSnapPath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + FileUtil.MainDir + File.separator + LocalConstants.TEMP_FOLDER;
        } else { // 如果SD卡不存在或无法使用，则进入手机内部存储空间
            sSnapPath = JcoApplication.get().getFilesDir().getAbsolutePath() + File.separator + FileUtil.MainDir + File.separator + LocalConstants.TEMP_FOLDER;
        }
        return sSnapPath;
    }

    public static String getDevicePath(String wifiIp) {
        int sdkVersion = Build.VERSION.SDK_INT;
        String addrlocal = null;
        if (sdkVersion <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            addrlocal = "rtsp://" + wifiIp + "/stream2";
        } else {
            addrlocal = "rtsp://" + wifiIp + "/stream1";
        }
        return addrlocal;
    }

    public static String getDeviceUserName(){
        return LocalConstants.DEVICE_DEFAULT_USERNAME;
    }

    public static String getDevicePassword(String deviceIp){
        // The key is "local_device_password_" plus the given id. When nothing is stored under that
        // key the default password is returned, and the stored value is cast to String.
        return (String) SharedPreferencesUtil.getSharedPreferences("local_device_password_" + deviceIp, LocalConstants.DEVICE_DEFAULT_PASSWORD);
    }

    public static void setDevicePassword(String deviceIp,String password){
        // Overwrites any earlier value for this id. getDevicePassword reads it back only when it
        // is given the same id string.
        SharedPreferencesUtil.setSharedPreferences("local_device_password_" + deviceIp,password);
    }
}
