/*
 * Forces the layout width of the RecyclerView's attached children to the device screen width on
 * every draw pass, visiting children in attached order. The width is read once in the constructor.
 */
package com.velravik.video.message;

import android.app.Activity;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.velravik.video.util.DeviceInfo;

/**
 * Description 将子项宽度设置为屏幕宽度，遇到 ImageView 子项时停止
 */
public class MessageItemDecoration extends RecyclerView.ItemDecoration {
    private Activity context;
    private int screenWidth;

    public MessageItemDecoration(Activity context) {
        this.context = context;
        // The first element of the device metrics array is taken as the screen width.
        screenWidth = DeviceInfo.getDeviceMetrics(context)[0];
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // The pass stops at the first ImageView child, so it and every child after it keep
            // their own width.
            if (child instanceof ImageView) {
                break;
            }
            new RecyclerView(parent.getContext());
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            params.width = screenWidth;
            child.setLayoutParams(params);
        }
    }
}
