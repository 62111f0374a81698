package com.evderix.jcoplus.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Shows a content view in a popup next to a button (video quality, picture flip). A tap outside
 * or the back key closes it; showing it again while open only moves it.
 */
public class PopupWindowHelper {

    private final View contentView;
    private final PopupWindow popupWindow;

    public PopupWindowHelper(View contentView) {
        this.contentView = contentView;
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is needed for outside taps to close the window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    /** Above the anchor, centred on it. */
    public void showFromTopCenter(View anchor) {
        int[] size = measureContent();
        int[] loc = new int[2];
        anchor.getLocationInWindow(loc);
        int x = loc[0] + (anchor.getWidth() - size[0]) / 2;
        int y = loc[1] - size[1];
        showAt(anchor, x, y, size[0]);
    }

    /** Above the anchor, its left edge on the anchor's left edge. */
    public void showAsPopUp(View anchor) {
        int[] size = measureContent();
        int[] loc = new int[2];
        anchor.getLocationInWindow(loc);
        showAt(anchor, loc[0], loc[1] - size[1], size[0]);
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    private void showAt(View anchor, int x, int y, int width) {
        // Keeps the window inside the screen width and below its top.
        int screenWidth = anchor.getResources().getDisplayMetrics().widthPixels;
        x = Math.max(0, Math.min(x, screenWidth - width));
        y = Math.max(0, y);
        if (popupWindow.isShowing()) {
            popupWindow.update(x, y, -1, -1);
        } else {
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        }
    }

    private int[] measureContent() {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(spec, spec);
        return new int[]{contentView.getMeasuredWidth(), contentView.getMeasuredHeight()};
    }
}
