/*
 * Static helpers for views: reading the status bar height by reflection, mapping a view's
 * on-screen rectangle into camera preview pixel coordinates, and opening the soft keyboard after a
 * short delay. The methods share no state, and the rectangle mapping builds on the single-view
 * screen-position helper.
 */
package com.velravik.video.util;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.velravik.video.VelravikApplication;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

public class ViewUtil {

    /**
     * Resolves the platform's internal status bar dimension by reflection and converts it to
     * pixels with the application context's resources; any failure along the way is printed and
     * leaves the result at 0.
     */
    public static int getStatusBarHeight() {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, statusBarHeight = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            // The reflected field holds a resource id, so its value is parsed as an int before
            // being resolved to a pixel size.
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = VelravikApplication.mContext.getResources()
                    .getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }
    
    /**
     * 获取view在屏幕中的位置标
     * 
     * @param view
     * @return
     */
    public static int[] getViewPositionInScreen(View view) {
        // Filled as {x, y} of the view's top-left corner on the whole screen, not within its
        // parent.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    // int[4]:{x,y,width,height}
    /**
     * 根据预览尺寸获得该预览中装置码View(带装饰线框)的坐标位置
     * 
     * @param scanCropView
     *            装饰线框
     * @param cameraPreviewSize
     *            预览尺寸
     * @param deviceScreenSize
     *            整个预览界面的尺寸
     * @return
     */
    public static int[] getViewPositionInScreen(RelativeLayout scanCropView,
            Camera.Size cameraPreviewSize, Point deviceScreenSize) {
        // Returns {x, y, width, height} in preview pixels: each screen value is divided by the
        // screen size on its own axis, then multiplied by the preview size on that axis.
        int[] point = new int[4];
        int[] viewLocationInScreen = getViewPositionInScreen(scanCropView);
        // 通过比例来得到在预览图中的坐标系相对位置
        float rateX = (viewLocationInScreen[0] + 0.f) / deviceScreenSize.x;
        float rateY = (viewLocationInScreen[1] + 0.f) / deviceScreenSize.y;
        float rateWidth = (scanCropView.getMeasuredWidth() + 0.f)
                / deviceScreenSize.x;
        float rateHeight = (scanCropView.getMeasuredHeight() + 0.f)
                / deviceScreenSize.y;
        
        // Adding 0.5 before the cast rounds non-negative values to nearest; e.g. a view at (100,
        // 200) on a 1080x1920 screen with a 1920x1080 preview gives x = 1920*100/1080 + 0.5 =
        // 178.28, so 178, and y = 1080*200/1920 + 0.5 = 113.
        point[0] = (int) (cameraPreviewSize.width * rateX + 0.5f);
        point[1] = (int) (cameraPreviewSize.height * rateY + 0.5f);
        point[2] = (int) (cameraPreviewSize.width * rateWidth + 0.5f);
        point[3] = (int) (cameraPreviewSize.height * rateHeight + 0.5f);
        return point;
    }
    
    /**
     * Shows the keyboard for the given field on a Timer thread 200 ms after the call; the timer is
     * cancelled once its single task has run, so its thread does not linger.
     */
    public static void showSoftInput(final Context context, final EditText et) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
             
            @Override
            public void run() {
                @SuppressWarnings("static-access")
                InputMethodManager inputManager = 
                        (InputMethodManager)context.getSystemService("input_method");  
                inputManager.showSoftInput(et,0);               
                timer.cancel();
            }
        },200);
    }
}
