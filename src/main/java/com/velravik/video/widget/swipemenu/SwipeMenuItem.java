/*
 * Carries the settings of one menu button; SwipeMenuLayout reads them when it builds the button as
 * a TextView.
 */
package com.velravik.video.widget.swipemenu;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: its background, title (text, size in sp, colour) and width in
 * pixels.
 */
public class SwipeMenuItem {

    private final Context mContext;
    private Drawable background;
    private String title;
    /**
     * SwipeMenuLayout applies the size only when it is above 0, so the default of 0 leaves the
     * TextView's own size.
     */
    private int titleSize;
    private int titleColor;
    /**
     * Used as the button's layout width; the buttons' widths together make the menu width that
     * limits the swipe.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getBackground() {
        return background;
    }

    /**
     * Looks up the string through the context at call time and keeps the resulting text.
     */
    public void setTitle(int resId) {
        this.title = mContext.getString(resId);
    }

    public String getTitle() {
        return title;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }
}
