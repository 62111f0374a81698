package com.velravik.video.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.velravik.common.BaseApplication;
import com.velravik.common.utils.NetUtil;
import com.velravik.common.utils.bitmap.AsyncTask;

import java.io.File;

/** Pictures for the screens: small decodes of stored files, drawables of bitmaps, device pictures. */
public class BitmapUtil {

    /** Longest side of a picture decoded for a screen, pixels. */
    private static final int SMALL_SIZE = 480;

    /** The picture at the path, decoded at most about SMALL_SIZE on its longer side; null if it cannot be read. */
    public static Bitmap getSmallBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (longer / (sample * 2) >= SMALL_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Drawable bitmapToDrawable(Bitmap bitmap) {
        return new BitmapDrawable(BaseApplication.getInstance().getResources(), bitmap);
    }

    /**
     * Shows a device's picture: the last thumbnail saved for it if there is one, then the
     * platform's product picture (photoPath) once it is fetched.
     */
    public static void setDeviceHeader(Context context, final ImageView imageView, String deviceId,
                                       final String photoPath) {
        Bitmap thumb = FileUtils.getDeviceThumb(deviceId);
        if (thumb != null) {
            imageView.setImageBitmap(thumb);
        }
        if (TextUtils.isEmpty(photoPath)) {
            return;
        }
        if (new File(photoPath).exists()) {
            Bitmap local = getSmallBitmap(photoPath);
            if (local != null) {
                imageView.setImageBitmap(local);
            }
            return;
        }
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = NetUtil.loadBitmap(photoPath);
                if (bitmap != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        });
    }
}
