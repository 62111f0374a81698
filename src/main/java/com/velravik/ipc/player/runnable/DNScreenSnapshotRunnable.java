/*
 * Captures the one-screen or four-screen player view and saves it as a PNG at mFilePath, then
 * optionally sends broadcasts. check() must run first. It pulls bitmaps from the player into
 * fields, using thumbnail bitmaps when isVideoThumb is set and per-screen screenshots otherwise.
 * It returns whether every bitmap the screen type needs is present. run() reads those same fields:
 * for FOUR it stitches the captures into a 2x2 grid, then writes, recycles and clears the result,
 * and sends the saved-path and thumbnail-update broadcasts as configured.
 */
package com.velravik.ipc.player.runnable;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.velravik.ipc.player.constant.ScreenBit;
import com.velravik.ipc.player.constant.ScreenType;
import com.velravik.ipc.player.util.LogUtil;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.player.VelravikPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Description: 多屏截图
 */
public class DNScreenSnapshotRunnable implements Runnable {
    /**
     * Single-screen capture from check(), or for FOUR the composite built in run(); written out,
     * then recycled and set to null.
     */
    private Bitmap bitmap;

    /**
     * Quadrant captures filled by check() for FOUR, placed by run() at top-left, top-right,
     * bottom-left and bottom-right in that order.
     */
    private Bitmap firstBitmap;
    private Bitmap secondBitmap;
    private Bitmap thirdBitmap;
    private Bitmap fourthBitmap;

    private ScreenType mScreenType;
    private List<ScreenBit> mScreenBits;
    private VelravikPlayer mDananlePlayer;
    private String mFilePath;
    /**
     * When true, run() broadcasts the saved file path after a successful write.
     */
    private boolean mbroadcast;
    /**
     * Selects the capture source in check() and, when true, makes run() broadcast a thumbnail
     * update for mDeviceId after writing.
     */
    private boolean isVideoThumb;
    private String mDeviceId;
    private DeviceType mDeviceType;

    /**
     * Only stores the arguments; no capture happens until check() is called.
     */
    public DNScreenSnapshotRunnable(VelravikPlayer velravikPlayer, String deviceId, String filePath, ScreenType screenType, boolean broadcast, List<ScreenBit> screenBits, DeviceType deviceType, boolean isVideoThumb) {
        mDananlePlayer = velravikPlayer;
        mScreenType = screenType;
        mScreenBits = screenBits;
        mFilePath = filePath;
        mbroadcast = broadcast;
        mDeviceId = deviceId;
        mDeviceType = deviceType;
        this.isVideoThumb = isVideoThumb;
    }

    /**
     * Returns true only when every bitmap the screen type needs is non-null; any screen type other
     * than ONE or FOUR returns false. The fields stay set even when it returns false, and run()
     * uses whatever was captured.
     */
    public boolean check() {
        LogUtil.e("DNScreenSnapshotRunnable", "isVideoThumb = " + isVideoThumb + ";mScreenType = " + mScreenType);
        if (isVideoThumb) {
            if (ScreenType.ONE.equals(mScreenType)) {
                bitmap = mDananlePlayer.getOneScreenBitmap();
                LogUtil.e("DNScreenSnapshotRunnable", "bitmap** = " + bitmap);
                if (bitmap != null)
                    return true;
            } else if (ScreenType.FOUR.equals(mScreenType)) {
                // Indexes 0 to 3 are read directly, so the returned array must hold at least four
                // entries.
                Bitmap[] mBitmapArray = mDananlePlayer.getFourScreensBitmapArray();
                firstBitmap = mBitmapArray[0];
                secondBitmap = mBitmapArray[1];
                thirdBitmap = mBitmapArray[2];
                fourthBitmap = mBitmapArray[3];
                if (firstBitmap != null && secondBitmap != null && thirdBitmap != null && fourthBitmap != null) {
                    return true;
                }
            }
        } else {
            if (ScreenType.ONE.equals(mScreenType)) {
                // Screen index 0 is used for the single-screen capture.
                bitmap = mDananlePlayer.getScreenshot(0);
                if (bitmap != null)
                    return true;
            } else if (ScreenType.FOUR.equals(mScreenType)) {
                // Each quadrant is fetched separately by its ScreenBit value.
                firstBitmap = mDananlePlayer.getScreenshot(ScreenBit.FIRST.getValue());
                secondBitmap = mDananlePlayer.getScreenshot(ScreenBit.SECOND.getValue());
                thirdBitmap = mDananlePlayer.getScreenshot(ScreenBit.THIRD.getValue());
                fourthBitmap = mDananlePlayer.getScreenshot(ScreenBit.FOURTH.getValue());
                if (firstBitmap != null && secondBitmap != null && thirdBitmap != null && fourthBitmap != null) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void run() {
        if (ScreenType.ONE.equals(mScreenType)) {
            // For ONE, the bitmap captured by check() is saved unchanged.
            LogUtil.e("DNScreenSnapshotRunnable", "bitmap = " + bitmap);
        } else if (ScreenType.FOUR.equals(mScreenType)) {
            // The composite is twice the size of the first non-null capture in each dimension; for
            // example, a 640x360 first quadrant gives a 1280x720 canvas.
            int weight; //合图长宽
            int high;

            if (firstBitmap != null) {
                weight = firstBitmap.getWidth() * 2;
                high = firstBitmap.getHeight() * 2;
            } else if (secondBitmap != null) {
                weight = secondBitmap.getWidth() * 2;
                high = secondBitmap.getHeight() * 2;
            } else if (thirdBitmap != null) {
                weight = thirdBitmap.getWidth() * 2;
                high = thirdBitmap.getHeight() * 2;
            } else if (fourthBitmap != null) {
                weight = fourthBitmap.getWidth() * 2;
                high = fourthBitmap.getHeight() * 2;
            } else {
                // With no capture at all, nothing is written and no broadcast is sent.
                return;
            }

            LogUtil.e("DNScreenSnapshotRunnable", "bitmap1 = " + firstBitmap);
            LogUtil.e("DNScreenSnapshotRunnable", "bitmap2 = " + secondBitmap);
            LogUtil.e("DNScreenSnapshotRunnable", "bitmap3 = " + thirdBitmap);
            LogUtil.e("DNScreenSnapshotRunnable", "bitmap4 = " + fourthBitmap);

            // RGB_565 has no alpha and uses 2 bytes per pixel, so the 1280x720 example takes
            // 1,843,200 bytes.
            bitmap = Bitmap.createBitmap(weight, high, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            if (firstBitmap != null) {
                // Each source is scaled into its quadrant, so captures of differing sizes still
                // fill the grid; a missing capture leaves its quadrant blank.
                Rect src_1 = new Rect(0, 0, firstBitmap.getWidth(), firstBitmap.getHeight());
                Rect dst_1 = new Rect(0, 0, weight / 2, high / 2);
                canvas.drawBitmap(firstBitmap, src_1, dst_1, null);
            }
            if (secondBitmap != null) {
                Rect src_2 = new Rect(0, 0, secondBitmap.getWidth(), secondBitmap.getHeight());
                Rect dst_2 = new Rect(weight / 2, 0, weight, high / 2);
                canvas.drawBitmap(secondBitmap, src_2, dst_2, null);
            }
            if (thirdBitmap != null) {
                Rect src_3 = new Rect(0, 0, thirdBitmap.getWidth(), thirdBitmap.getHeight());
                Rect dst_3 = new Rect(0, high / 2, weight / 2, high);
                canvas.drawBitmap(thirdBitmap, src_3, dst_3, null);
            }
            if (fourthBitmap != null) {
                Rect src_4 = new Rect(0, 0, fourthBitmap.getWidth(), fourthBitmap.getHeight());
                Rect dst_4 = new Rect(weight / 2, high / 2, weight, high);
                canvas.drawBitmap(fourthBitmap, src_4, dst_4, null);
            }
        }

        // Any exception, such as from a null bitmap, is logged and not rethrown, and the
        // broadcasts that follow the write are then skipped.
        try {
            File file = new File(mFilePath);
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value 90 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
            } finally {
                // The stream is closed even if compress or flush throws.
                out.close();
            }
            // Frees the pixel memory; clearing the field keeps the recycled bitmap from being used
            // again.
            bitmap.recycle();
            bitmap = null;
            if (mbroadcast) {
                notifyScreenShotOver(mFilePath);
            }
            if (isVideoThumb)
                notifyToUpdate(mDeviceId);
            LogUtil.e("DNScreenSnapshotRunnable", "保存图片成功1");
        } catch (Exception e) {
            LogUtil.e("DNScreenSnapshotRunnable", "保存图片失败1");
            e.printStackTrace();
        }
    }


    /**
     * Announces the saved file under the "Extra_File_Path" extra.
     */
    private void notifyScreenShotOver(String filePath) {
        Intent intent = new Intent();
        intent.setAction("Action_Screent_Shot");
        intent.putExtra("Extra_File_Path", filePath);
        Velravik.getContext().sendBroadcast(intent);
    }

    /**
     * Sends the device id under "device_id" so a receiver can refresh that device's thumbnail.
     */
    public void notifyToUpdate(String deviceId) {
        Intent intent = new Intent("com.velravik.video.ACTION_UPDATE_DEVICE_THUMB");
        intent.putExtra("device_id", deviceId);
        Velravik.getContext().sendBroadcast(intent);
    }
}
