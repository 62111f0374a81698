/*
 * Holds the row's view type and the ordered list of buttons a SwipeMenuCreator adds for one row.
 * SwipeMenuLayout turns the items into buttons in the order they were added.
 */
package com.velravik.video.widget.swipemenu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons a swipe uncovers on one row of a SwipeMenuListView.
 */
public class SwipeMenu {

    private final Context mContext;
    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();
    private final int mViewType;

    public SwipeMenu(Context context, int viewType) {
        mContext = context;
        mViewType = viewType;
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    /**
     * Returns the stored list itself, so a caller sees and can change the menu's items.
     */
    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }

    public int getViewType() {
        return mViewType;
    }
}
