/*
 * Shows toasts with the BaseApplication instance as context, resolving a resource id through it
 * first; these calls need BaseApplication.onCreate to have run, since the instance is only set
 * there.
 */
package com.velravik.common.utils;

import android.widget.Toast;

import com.velravik.common.BaseApplication;

/** Short (or the given length of) toasts over the application's context. */
public class ToastUtil {

    public static void showToast(int resId) {
        showToast(resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId, int duration) {
        showToast(BaseApplication.getInstance().getString(resId), duration);
    }

    public static void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(String text, int duration) {
        Toast.makeText(BaseApplication.getInstance(), text, duration).show();
    }
}
