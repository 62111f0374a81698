/*
 * Lays out one list row as two children: the caller's content view, which is as wide as the row,
 * and a horizontal strip of menu buttons. The strip sits just off the content's right edge for
 * DIRECTION_LEFT and off its left edge for DIRECTION_RIGHT. mOffset shifts both children together.
 * setOffset clamps it between 0 (closed) and the strip's measured width (open), with the sign set
 * by the direction. SwipeMenuListView drives the offset from touch moves. Button taps go to the
 * OnMenuButtonClickListener with the button's index.
 */
package com.velravik.video.widget.swipemenu;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a SwipeMenuListView: the adapter's row with its menu buttons beside it. A swipe
 * moves the row aside by up to the menu's width and uncovers the buttons.
 */
class SwipeMenuLayout extends ViewGroup {

    interface OnMenuButtonClickListener {
        void onMenuButtonClick(SwipeMenuLayout layout, int index);
    }

    private final LinearLayout mMenuView;
    private View mContentView;
    private int mDirection = SwipeMenuListView.DIRECTION_LEFT;
    /**
     * 0 when closed. For DIRECTION_LEFT it runs from 0 down to minus the menu width, for
     * DIRECTION_RIGHT from 0 up to the menu width.
     */
    private int mOffset;
    /**
     * The adapter position the row was last bound to. The adapter sets it on each getView, so a
     * tap reports the row's current item.
     */
    private int mPosition;
    private OnMenuButtonClickListener mListener;

    SwipeMenuLayout(Context context) {
        super(context);
        mMenuView = new LinearLayout(context);
        mMenuView.setOrientation(LinearLayout.HORIZONTAL);
        addView(mMenuView);
    }

    /**
     * Rebinding the same view does nothing. A view can have only one parent, so a view taken from
     * elsewhere is first removed from its old parent.
     */
    void setContentView(View contentView) {
        if (mContentView == contentView) {
            return;
        }
        if (mContentView != null) {
            removeView(mContentView);
        }
        mContentView = contentView;
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        addView(contentView);
    }

    View getContentView() {
        return mContentView;
    }

    void setPosition(int position) {
        mPosition = position;
    }

    int getPosition() {
        return mPosition;
    }

    void setDirection(int direction) {
        mDirection = direction;
    }

    void setOnMenuButtonClickListener(OnMenuButtonClickListener listener) {
        mListener = listener;
    }

    /** Builds the buttons of the menu; the row closes. */
    void setMenu(SwipeMenu menu) {
        // Rebuilding the menu also resets the offset, so a row always comes out closed.
        mMenuView.removeAllViews();
        mOffset = 0;
        if (menu == null) {
            requestLayout();
            return;
        }
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setBackground(item.getBackground());
            button.setText(item.getTitle());
            // A size of 0 or less leaves the TextView's default text size.
            if (item.getTitleSize() > 0) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            button.setTextColor(item.getTitleColor());
            // The index is captured per button, so each click reports the button's position in the
            // menu.
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onMenuButtonClick(SwipeMenuLayout.this, index);
                    }
                }
            });
            mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        }
        requestLayout();
    }

    /**
     * This is the measured width, so it is 0 before the first measure and for a menu with no
     * buttons.
     */
    int getMenuWidth() {
        return mMenuView.getMeasuredWidth();
    }

    boolean isOpen() {
        return mOffset != 0;
    }

    /** Moves the row to the given offset, kept between closed and fully open. */
    void setOffset(int offset) {
        int max = getMenuWidth();
        // Example with a 200 px menu and DIRECTION_LEFT: -250 becomes -200 and +30 becomes 0. For
        // DIRECTION_RIGHT the same range is mirrored to 0..200.
        int limited = mDirection == SwipeMenuListView.DIRECTION_LEFT
                ? Math.max(-max, Math.min(0, offset))
                : Math.min(max, Math.max(0, offset));
        // A layout is requested only when the clamped offset actually changes.
        if (limited != mOffset) {
            mOffset = limited;
            requestLayout();
        }
    }

    int getOffset() {
        return mOffset;
    }

    void open() {
        setOffset(mDirection == SwipeMenuListView.DIRECTION_LEFT ? -getMenuWidth() : getMenuWidth());
    }

    void close() {
        setOffset(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (mContentView != null) {
            // The content is forced to the row's width, and its height becomes the row's height.
            measureChild(mContentView, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            height = mContentView.getMeasuredHeight();
        }
        // An unspecified width lets the strip take the sum of its buttons' widths, and its height
        // is fixed to the content's.
        mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (mContentView != null) {
            // The content keeps its full width and only moves sideways by the offset.
            mContentView.layout(mOffset, 0, mOffset + width, height);
        }
        int menuWidth = mMenuView.getMeasuredWidth();
        if (mDirection == SwipeMenuListView.DIRECTION_LEFT) {
            // Example: a 400 px row, a 200 px menu and an offset of -150 put the content at
            // -150..250 and the menu at 250..450, with 150 px of the menu showing.
            mMenuView.layout(width + mOffset, 0, width + mOffset + menuWidth, height);
        } else {
            mMenuView.layout(mOffset - menuWidth, 0, mOffset, height);
        }
    }
}
