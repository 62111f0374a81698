/*
 * Draws a copy of the current group's header over the top of an expandable list while that group
 * is expanded and its own row has scrolled off. On every scroll the internal listener calls
 * updateHeader. It finds the group at the first visible row, rebinds that group's view through the
 * adapter and measures it, and works out an upward offset when the next group's row comes close.
 * dispatchDraw then paints the copy, and dispatchTouchEvent turns gestures that start on it into a
 * click on that group. The state fields carry data between these steps and are reset when the
 * adapter changes.
 */
package com.evderix.jcoplus.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that keeps the header of the group at the top pinned while its children
 * scroll under it; the next group's header pushes it out. The pinned header is the adapter's own
 * group view, drawn over the list, and it swallows touches so rows underneath are not hit.
 */
public class HeaderExpandableListView extends ExpandableListView {

    /**
     * The adapter's view for the pinned group, handed back to getGroupView as convertView; it is
     * null until a header is first needed.
     */
    private View mHeaderView;
    /**
     * The group that mHeaderView currently shows; -1 means none.
     */
    private int mHeaderGroup = -1;
    /**
     * Always zero or negative: how far the next group has pushed the header above the list's top
     * padding.
     */
    private int mHeaderOffset;
    private boolean mHeaderVisible;
    /**
     * Set on ACTION_DOWN when the gesture starts over the pinned header; every later event of that
     * gesture is then consumed here.
     */
    private boolean mHeaderTouched;
    private OnScrollListener mUserScrollListener;

    public HeaderExpandableListView(Context context) {
        this(context, null);
    }

    public HeaderExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.expandableListViewStyle);
    }

    public HeaderExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // super is called because this class's override only stores the caller's listener; this
        // internal listener is the one the list actually invokes.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mUserScrollListener != null) {
                    mUserScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The header is updated before the caller's listener runs, so that listener
                // already sees the new pin state.
                updateHeader();
                if (mUserScrollListener != null) {
                    mUserScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    /** The listener is called after the pinned header has been updated. */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mUserScrollListener = listener;
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // The old view belongs to the previous adapter and must not be offered to the new one as
        // convertView.
        mHeaderView = null;
        mHeaderGroup = -1;
        mHeaderVisible = false;
    }

    private void updateHeader() {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        // With no rows laid out, there is no first row to pin from.
        if (adapter == null || getChildCount() == 0) {
            mHeaderVisible = false;
            return;
        }
        int firstPos = getFirstVisiblePosition();
        // Converts the flat row index into a packed position that holds the group and, for a child
        // row, the child.
        long packed = getExpandableListPosition(firstPos);
        int group = getPackedPositionGroup(packed);
        if (group < 0 || group >= adapter.getGroupCount()) {
            mHeaderVisible = false;
            return;
        }
        // A group header that sits exactly at the top needs no copy over it.
        if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_GROUP
                && getChildAt(0).getTop() >= getPaddingTop()) {
            mHeaderVisible = false;
            return;
        }
        // A collapsed group shows no children, so a collapsed group's row that is scrolling away
        // is not pinned either.
        if (!isGroupExpanded(group)) {
            mHeaderVisible = false;
            return;
        }
        // Bound again on every pass, so the pinned copy follows changes of the group's data.
        View header = adapter.getGroupView(group, true, mHeaderView, this);
        // Measuring is redone when the adapter returned a different view, the group changed, or
        // the view has never been measured to a real width.
        if (header != mHeaderView || group != mHeaderGroup || header.getMeasuredWidth() == 0) {
            mHeaderView = header;
            mHeaderGroup = group;
            measureHeader();
        }
        mHeaderOffset = 0;
        int headerHeight = mHeaderView.getMeasuredHeight();
        // The first row of the next group pushes the pinned header up.
        for (int i = 0; i < getChildCount(); i++) {
            long p = getExpandableListPosition(firstPos + i);
            if (getPackedPositionType(p) == PACKED_POSITION_TYPE_GROUP && getPackedPositionGroup(p) > group) {
                int top = getChildAt(i).getTop() - getPaddingTop();
                // Example: with a 40px header and the next group's row 25px below the padding, the
                // offset is -15, so the header rises to meet that row. At 40px or more the offset
                // stays 0.
                if (top < headerHeight) {
                    mHeaderOffset = top - headerHeight;
                }
                // Only the first following group can touch the header, so the search stops there.
                break;
            }
        }
        mHeaderVisible = true;
    }

    private void measureHeader() {
        if (mHeaderView == null) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY);
        // -2 is WRAP_CONTENT; any height that is not a positive fixed size is measured unbounded.
        int height = mHeaderView.getLayoutParams() != null ? mHeaderView.getLayoutParams().height : -2;
        int heightSpec = height > 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mHeaderView.measure(widthSpec, heightSpec);
        // The header is never added as a child, so it has to be laid out by hand before it can be
        // drawn.
        mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the header's width in step with the list's new width.
        measureHeader();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the rows puts the pinned header on top of them.
        super.dispatchDraw(canvas);
        if (mHeaderVisible && mHeaderView != null) {
            int save = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + mHeaderOffset);
            canvas.clipRect(0, 0, mHeaderView.getWidth(), mHeaderView.getHeight());
            mHeaderView.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mHeaderTouched = isOnHeader(ev);
        }
        if (!mHeaderTouched) {
            return super.dispatchTouchEvent(ev);
        }
        // A gesture that starts on the pinned header belongs to it; lifting the finger there
        // counts as a tap on its group row.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mHeaderTouched = false;
            if (action == MotionEvent.ACTION_UP && isOnHeader(ev)) {
                clickHeaderGroup();
            }
        }
        // Every event of a header gesture is consumed, including moves, so a drag that begins on
        // the header neither scrolls the list nor hits the rows beneath.
        return true;
    }

    private boolean isOnHeader(MotionEvent ev) {
        if (!mHeaderVisible || mHeaderView == null) {
            return false;
        }
        // Uses the same translation as dispatchDraw, so hits match what is drawn.
        float y = ev.getY() - getPaddingTop() - mHeaderOffset;
        return y >= 0 && y < mHeaderView.getHeight();
    }

    private void clickHeaderGroup() {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        if (adapter == null || mHeaderGroup < 0 || mHeaderGroup >= adapter.getGroupCount()) {
            return;
        }
        int flat = getFlatListPosition(getPackedPositionForGroup(mHeaderGroup));
        int index = flat - getFirstVisiblePosition();
        // If the group's real row is on screen, it is passed as the clicked view; otherwise the
        // pinned copy is passed instead.
        View row = index >= 0 && index < getChildCount() ? getChildAt(index) : mHeaderView;
        // Runs the list's normal item-click handling for the group's flat position, as a tap on
        // its row would.
        performItemClick(row, flat, adapter.getGroupId(mHeaderGroup));
    }
}
