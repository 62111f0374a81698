/*
 * Shows toast messages through one shared Toast object, created from BaseApplication.mContext on
 * first use and reused afterwards, so a new message replaces the text and duration of the current
 * toast instead of queueing another one. The two synchronized overloads do the work, and the
 * one-argument overloads use Toast.LENGTH_SHORT.
 */
package com.evderix.jcoplus.util;

import android.widget.Toast;

import com.evderix.jcoplus.base.context.BaseApplication;

public class ToastUtil {
    public static Toast toast;

    public synchronized static void show(String msg, int duration) {
        try {
            if (msg != null) {
                if (toast != null) {
                    toast.setText(msg);
                    toast.setDuration(duration);
                } else {
                    toast = Toast.makeText(BaseApplication.mContext, msg, duration);
                }
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized static void show(int msgId, int duration) {
        try {
            // Ids of 0 or below are ignored, as null messages are in the string overload; any
            // exception is printed, not thrown to the caller.
            if (msgId > 0) {
                if (toast != null) {
                    toast.setText(msgId);
                    toast.setDuration(duration);
                } else {
                    toast = Toast.makeText(BaseApplication.mContext, msgId, duration);
                }
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void show(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void show(int msgId) {
        show(msgId, Toast.LENGTH_SHORT);
    }
}
