/*
 * Builds paths under one main folder, on external storage when it is mounted or else in the app's
 * private files folder. Each account gets its own subtree for snapshots, recordings, their
 * thumbnails, device thumbnails and a cache, while portraits and ROM updates use shared folders.
 * Every folder getter creates its folder on demand through dir, and the thumbnail helpers pair a
 * path with savePic, which writes PNG.
 */
package com.velravik.video.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.velravik.common.BaseApplication;
import com.velravik.common.preference.GlobalPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's folders on the phone, one tree per account under the main folder: snapshots,
 * recordings and their thumbnails, device thumbnails, portraits and a cache; and the saving of
 * pictures into them.
 */
public class FileUtils {

    private static final String MAIN_DIR = "VelravikVideo";
    private static final String SNAPSHOT_DIR = "Snapshot";
    private static final String VIDEO_DIR = "Video";
    private static final String VIDEO_THUMBS_DIR = "VideoThumb";
    private static final String DEVICE_THUMB_DIR = "DeviceThumb";
    private static final String CACHE_DIR = "Cache";
    private static final String PORTRAIT_DIR = "Portrait";
    private static final String ROM_UPDATE_DIR = "RomUpdate";
    private static final String PNG = ".png";

    public static String getMainDir() {
        // The storage state is checked on every call, so the main folder can change between
        // external and internal storage as media is mounted or removed.
        File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : BaseApplication.getInstance().getFilesDir();
        return new File(root, MAIN_DIR).getAbsolutePath();
    }

    /**
     * Each part adds one level, so dir("acc1", "Snapshot") gives <main>/acc1/Snapshot. A failed
     * mkdirs is ignored and the path is returned anyway.
     */
    private static File dir(String... parts) {
        File dir = new File(getMainDir());
        for (String part : parts) {
            dir = new File(dir, part);
        }
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static String currentAccount() {
        // Reads the signed-in account name on each call, so the paths follow an account switch.
        return GlobalPrefs.getPreferences(BaseApplication.getInstance()).getCurrentAccName();
    }

    public static File getSnapshotDir(String account) {
        return dir(account, SNAPSHOT_DIR);
    }

    public static File getRecordDir(String account) {
        return dir(account, VIDEO_DIR);
    }

    public static File getRecordThumbsDir(String account) {
        return dir(account, VIDEO_THUMBS_DIR);
    }

    public static File getCacheDir(String account) {
        return dir(account, CACHE_DIR);
    }

    public static File getRomUpdateDir() {
        return dir(ROM_UPDATE_DIR);
    }

    /** Thumbnail of a recording of the current account, named by the recording's tag. */
    public static String getRecordThumbPath(String tag) {
        // Returns the path whether or not the file exists, creating the thumbnail folder on the
        // way.
        return new File(getRecordThumbsDir(currentAccount()), tag + PNG).getAbsolutePath();
    }

    public static void saveRecordThumb(String account, String tag, Bitmap bitmap) {
        savePic(bitmap, new File(getRecordThumbsDir(account), tag + PNG).getAbsolutePath());
    }

    public static String getDeviceThumbAbsolutePath(String account, String deviceId) {
        return new File(dir(account, DEVICE_THUMB_DIR), deviceId + PNG).getAbsolutePath();
    }

    /** Where a new thumbnail is written before it replaces the device's thumbnail. */
    public static String getDeviceThumbNewSaveAbsolutePath(String account, String deviceId) {
        // Uses the same folder as the device's thumbnail, with _new before the extension: device
        // 123 gives 123_new.png beside 123.png.
        return new File(dir(account, DEVICE_THUMB_DIR), deviceId + "_new" + PNG).getAbsolutePath();
    }

    public static void saveDeviceThumb(String account, String deviceId, Bitmap bitmap) {
        savePic(bitmap, getDeviceThumbAbsolutePath(account, deviceId));
    }

    /** The current account's thumbnail of the device; null when there is none. */
    public static Bitmap getDeviceThumb(String deviceId) {
        File file = new File(getDeviceThumbAbsolutePath(currentAccount(), deviceId));
        // decodeFile can still return null for a file that is not a readable picture.
        return file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    public static String getAccountNamePortrait(String account) {
        // Portraits sit in one folder shared by all accounts, one file per account name, rather
        // than inside each account's tree.
        return new File(dir(PORTRAIT_DIR), account + PNG).getAbsolutePath();
    }

    public static boolean isPortraitDirExist(String account) {
        return new File(getAccountNamePortrait(account)).isFile();
    }

    public static void savePic(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return;
        }
        // try-with-resources closes the stream even when compress fails. PNG is lossless, so the
        // quality of 100 has no effect, and write errors are only printed.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
