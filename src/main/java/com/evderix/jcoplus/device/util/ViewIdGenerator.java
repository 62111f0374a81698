package com.evderix.jcoplus.device.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out view ids, using its own counter below API 17 and the platform one from 17 on.
 */
public class ViewIdGenerator {
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    @SuppressLint("NewApi")
    public static int generateViewId() {
        int result = -1;
        if (Build.VERSION.SDK_INT < 17) {
            // Retries until compareAndSet wins, so two threads never get the same id.
            for (; ; ) {
                result = sNextGeneratedId.get();
                // aapt-generated IDs have the high byte nonzero
                // so clamp to the range under that.
                int newValue = result + 1;
                // After 0x00FFFFFF is handed out, the next id is 1.
                if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
                if (sNextGeneratedId.compareAndSet(result, newValue)) {
                    break;
                }
            }
        } else {
            result = View.generateViewId();
        }
        return result;
    }
}
