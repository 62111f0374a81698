package com.velravik.video.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velravik.video.R;

/**
 * Pictures of accounts and devices.
 */
public class BitmapUtil {

    /**
     * Shows a device's picture (the platform's photo address) in the view; the default device
     * picture stands while it loads and when there is none or it can't be had.
     */
    public static void setDeviceHeader(Context context, ImageView view, String deviceId, String photoPath) {
        if (TextUtils.isEmpty(photoPath)) {
            view.setImageResource(R.drawable.default_device);
            return;
        }
        Glide.with(context.getApplicationContext())
                .load(photoPath)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.default_device)
                        .error(R.drawable.default_device)
                        .dontAnimate())
                .into(view);
    }
}
