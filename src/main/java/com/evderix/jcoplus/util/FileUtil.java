/*
 * Builds per-account storage paths for recordings, thumbnails, snapshots, cache and portraits. It
 * picks external or app-private storage from the mount state and creates each directory when it is
 * requested. Recording and screenshot names combine the device id, a two-digit channel and a
 * timestamp to the second. Thumbnail paths are derived from recording paths by swapping the
 * directory and the suffix. It also writes bitmaps as JPEG, encodes them to Base64, and opens the
 * picture viewer on a scanned snapshot list.
 */
package com.evderix.jcoplus.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.velravik.sdk.R;
import com.velravik.sdk.platform.entity.device.Device;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.localconnect.utils.LocalFileUtils;
import com.evderix.jcoplus.localfile.activity.PictureInfoActivity;
import com.evderix.jcoplus.localfile.bean.ImageBean;
import com.evderix.jcoplus.localfile.bean.ImageScan;
import com.evderix.jcoplus.localfile.constant.ImageType;
import com.galvotra.fisheye.render.FishEyeRender;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileUtil {
    /**
     * Filled by the static block from the package name. Every directory built here follows
     * root/MainDir/account/subfolder.
     */
    public static String MainDir = "";
    public static final String SnapshotDir = "Snapshot";
    public static final String VideoDir = "Video";
    public static final String VideoThumbsDir = "VideoThumb";
    public static final String DeviceCaptureDir = "DeviceThumb";
    public static final String CacheDir = "Cache";
    public static final String PersonPortrait = "Portrait";

    static {
        // Runs when FileUtil is first used, so JcoApplication.get() must already return the
        // application by then.
        MainDir = JcoApplication.get().getPackageName();
    }

    /**
     * Returns the manifest meta-data value for key as a String. It returns null when the key is
     * absent, there is no meta-data bundle, or the package lookup fails.
     */
    private static String getMetaData(String key) {
        String metaDataValue = null;
        PackageManager pm = JcoApplication.get().getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(JcoApplication.get().getPackageName(), PackageManager.GET_META_DATA);
            if (null != ai) {
                Bundle bundle = ai.metaData;
                if ((null != bundle) && (null != bundle.get(key))) {
                    metaDataValue = String.valueOf(bundle.get(key));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return metaDataValue;
    }

    public static String getMainDir() {
        return MainDir;
    }

    // 获取录像目录
    public static File getRecordDir(String mAccount) {
        String path;
        // Uses app-private storage only when external storage is both unmounted and removable.
        // Unmounted built-in storage still gets the external path.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)
                && Environment.isExternalStorageRemovable()) {
            path = JcoApplication.mContext.getFilesDir().getAbsolutePath()
                    + File.separator + MainDir + File.separator + mAccount
                    + File.separator + VideoDir;
        } else {
            path = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + MainDir + File.separator + mAccount
                    + File.separator + VideoDir;
        }
        File dir = new File(path);
        // mkdirs also creates any missing MainDir and account folders. The File is returned
        // whatever mkdirs reports.
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    // 获取录像缩略图目录
    public static File getRecordThumbsDir(String mAccount) {
        String path;
        // Uses the same storage rule as getRecordDir, so recordings and their thumbnails sit under
        // the same root, which getRecordFileThumbPath depends on.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)
                && Environment.isExternalStorageRemovable()) {
            path = JcoApplication.mContext.getFilesDir().getAbsolutePath()
                    + File.separator + MainDir + File.separator + mAccount
                    + File.separator + VideoThumbsDir;
        } else {
            path = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + MainDir + File.separator + mAccount
                    + File.separator + VideoThumbsDir;
        }
        File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    // 获取截图目录
    public static File getSnapshotDir(String mAccount) {
        String path;
        // Unlike the recording directories, any state other than mounted falls back to
        // getFilesDir.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
            path = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + MainDir + File.separator + mAccount
                    + File.separator + SnapshotDir;
        else
            path = JcoApplication.mContext.getFilesDir().getAbsolutePath()
                    + File.separator + MainDir + File.separator + mAccount
                    + File.separator + SnapshotDir;
        File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory())
            dir.mkdirs();
        return dir;
    }

    // 获取缓存目录
    public static File getCacheDir(String mAccount) {
        String path;
        // The fallback here is the app cache directory, not getFilesDir.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
            path = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + MainDir + File.separator + mAccount
                    + File.separator + CacheDir;
        else
            path = JcoApplication.mContext.getCacheDir().getAbsolutePath()
                    + File.separator + MainDir + File.separator + mAccount
                    + File.separator + CacheDir;
        File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    // 获取个人头像目录
    public static File getPersonPortrait(String mAccount) {
        String path;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + MainDir + File.separator + mAccount
                    + File.separator + PersonPortrait;
        } else {
            path = JcoApplication.mContext.getFilesDir().getAbsolutePath()
                    + File.separator + MainDir + File.separator + mAccount
                    + File.separator + PersonPortrait;
        }
        File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    // 获取设备截图缩略图目录
    public static File getDeviceCaptureDir(String mAccount) {
        // A null or empty account returns null without touching storage, unlike the other
        // directory getters.
        if (TextUtils.isEmpty(mAccount)) {
            return null;
        }
        String path;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + MainDir + File.separator + mAccount
                    + File.separator + DeviceCaptureDir;
        } else {
            path = JcoApplication.mContext.getFilesDir().getAbsolutePath()
                    + File.separator + MainDir + File.separator + mAccount
                    + File.separator + DeviceCaptureDir;
        }
        File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Checks only the external-storage location and never creates the folder. The literal
     * "Portrait" equals PersonPortrait.
     */
    public static boolean isPortraitDirExist(String account) {
        // The path includes the account segment, as getPersonPortrait does.
        String portraitDirPath = Environment.getExternalStorageDirectory().getPath() + File.separator + MainDir
                + File.separator + account + File.separator + "Portrait";
        File file = new File(portraitDirPath);
        if (file.exists() && file.isDirectory()) {
            return true;
        } else {
            return false;
        }
    }

    public static String getAccountNamePortrait(String userName) {
        // A null or empty name becomes "", which gives a portrait folder directly under MainDir (a
        // double separator) and a file named .jpg. Name u1 gives <portrait dir>/u1.jpg.
        userName = TextUtils.isEmpty(userName) ? "" : userName;
        File dir = getPersonPortrait(userName);
        String name = userName + ".jpg";
        StringBuffer sb = new StringBuffer();
        sb.append(dir.getAbsolutePath()).append('/').append(name);
        return sb.toString();
    }

    public static void savePic(Bitmap bitmap, String strFileName) {
        FileOutputStream fos = null;
        try {
            // Always writes JPEG at quality 100, whatever extension strFileName has. A path that
            // cannot be opened is printed, and the method returns without throwing.
            fos = new FileOutputStream(strFileName);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean deleteFile(String filePath) {
        return deleteFile(new File(filePath));
    }

    public static boolean deleteFile(File file) {
        // Returns false both when the file is missing and when delete fails.
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    public static String getSavedScreenShotPath(File dir, Device mDevice) {
        // 重新命名图片加上时间日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // 防止名称一致
        String strDeviceName = mDevice.getDeviceId();
        // Zero-pads the channel to two digits, so channel 3 gives ch03. A three-digit channel is
        // printed in full.
        String strChanel = String.format("ch%1$02d", mDevice.getChannelNum());
        // The timestamp resolves to the second, so two calls in the same second for the same
        // device and channel build the same name.
        String strDate = sdf.format(new Date());
        String fileName = strDeviceName + "_" + strChanel + "_" + strDate
                + Constants.Suffix.PNG;
        String path = dir.getAbsolutePath() + File.separatorChar + fileName;
        try {
            // Creates an empty file at once. If it already exists, createNewFile returns false and
            // the same path is still returned.
            new File(path).createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    public static String getRecordFilePath(String account,
                                           String deviceId,
                                           int channelNum,
                                           String suffix) {
        File dir = getRecordDir(account);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // 防止名称一致
        String strChanel = String.format("ch%1$02d", channelNum);
        String strDate = sdf.format(new Date());
        // Unlike getSavedScreenShotPath, no file is created. suffix is appended as given, so
        // Constants.Suffix.MP4 with channel 1 yields deviceId_ch01_yyyyMMdd_HHmmss.mp4.
        String fileName = deviceId + "_" + strChanel + "_" + strDate + suffix;

        return dir.getAbsolutePath() + File.separatorChar + fileName;
    }


    public static String getRecordFilePathPortraitBell(String account,
                                                       String deviceId,
                                                       int channelNum,
                                                       String suffix) {
        File dir = getRecordDir(account);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // 防止名称一致
        String strChanel = String.format("ch%1$02d", channelNum);
        String strDate = sdf.format(new Date());
        // Same scheme as getRecordFilePath, with _bell inserted before the suffix.
        String fileName = deviceId + "_" + strChanel + "_" + strDate + "_bell" + suffix;

        return dir.getAbsolutePath() + File.separatorChar + fileName;
    }

    public static String getRecordFilePathPortraitFisher(String account,
                                                         String deviceId,
                                                         int channelNum,
                                                         String configue,
                                                         String suffix) {
        File dir = getRecordDir(account);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // 防止名称一致
        String strChanel = String.format("ch%1$02d", channelNum);
        String strDate = sdf.format(new Date());
        // Encodes the camera type in the name: 2 for TYPE_130W, 1 for TYPE_100W, 0 otherwise.
        // FishUtil.getCameraType only ever returns one of the first two.
        int cameraType = 0;
        FishEyeRender.CameraType type = FishUtil.getCameraType(DeviceCache.getInstance().getDevice(deviceId));
        if (type == FishEyeRender.CameraType.TYPE_130W){
            cameraType = 2;
        }else if (type == FishEyeRender.CameraType.TYPE_100W){
            cameraType = 1;
        }
        // For configue x and a TYPE_100W camera, the name ends in _fish_x_type_1 followed by the
        // suffix.
        String fileName = deviceId + "_" + strChanel + "_" + strDate + "_fish_" + configue + "_type_" + cameraType + suffix;

        return dir.getAbsolutePath() + File.separatorChar + fileName;
    }

    public static String getRecordFileThumbPath(String account, String recordFilePath, String suffix) {
        File recordFile = getRecordDir(account);
        File recordThumbFile = getRecordThumbsDir(account);

        // Swaps the record-directory prefix for the thumbnail directory and every occurrence of
        // suffix for .png. For example, .../Video/D_ch01_T.mp4 becomes
        // .../VideoThumb/D_ch01_T.png. A path outside getRecordDir(account) keeps its directory.
        String recordThumbPath = recordFilePath.replace(recordFile.getAbsolutePath(), recordThumbFile.getAbsolutePath())
                .replace(suffix, Constants.Suffix.PNG);
        return recordThumbPath;
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        String result = "";
        // A null bitmap throws IllegalArgumentException. A failure while compressing or encoding
        // returns the empty string.
        if (null != bitmap) {
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // bytes and the second close in finally is harmless.
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                // Base64.DEFAULT wraps its output with line breaks, so the result contains
                // newlines.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            } catch (Exception e) {
                return result;
            } finally {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            throw new IllegalArgumentException("argument bitmap is null!!! ");
        }
        return result;
    }

    public static void toPictureInfoPage(Context context, String imagePath) {
        ImageScan imageScan = new ImageScan();
        Map<ImageType, String> folderPaths = new HashMap<ImageType, String>();
        // A local login scans the snapshot folder from LocalFileUtils. Otherwise it scans the
        // snapshot directory of the current user name.
        if (JcoApplication.get().isLocalLogin()) {
            folderPaths.put(ImageType.IMAGE_TYPE_PICTURE, LocalFileUtils.getSnapshotPath());
        } else {
            folderPaths.put(ImageType.IMAGE_TYPE_PICTURE, FileUtil.getSnapshotDir(JcoApplication.get().getUserName()).getAbsolutePath());
        }
        imageScan.setFloderPaths(folderPaths);
        imageScan.setImageType(ImageType.IMAGE_TYPE_PICTURE);
        imageScan.scan(context);
        List<ImageBean> allList = imageScan.getAllList();
        ImageBean selectObj = null;
        for (ImageBean imageBean : allList) {
            // Selects the first scanned image whose fileName occurs anywhere inside imagePath.
            if (imagePath.contains(imageBean.fileName)) {
                selectObj = imageBean;
                break;
            }
        }
        // When no image matches, an error toast is shown instead of opening the viewer.
        if (selectObj == null) {
            ToastUtil.show(R.string.platform_error_code_9421);
        } else {
            Intent intent = new Intent(context, PictureInfoActivity.class);
            // The viewer receives the chosen image and the whole scanned list under these two
            // keys.
            intent.putExtra("SELECT_OBJ", selectObj);
            intent.putExtra("PIC_OBJ_LIST", (Serializable) allList);
            context.startActivity(intent);
        }
    }
}
