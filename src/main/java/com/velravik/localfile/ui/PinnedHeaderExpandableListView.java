/*
 * Draws one header view over the top of an ExpandableListView and keeps it matching the first
 * visible group. The list registers itself as its own scroll listener. On each scroll,
 * refreshHeader lays the header out, pushing it up as the next group's row reaches it, and asks
 * the OnHeaderUpdateListener to fill it in; an outside scroll listener is stored and called from
 * there. The list measures, lays out and draws the header itself, and dispatchTouchEvent takes
 * every touch inside the header's band.
 */
package com.velravik.localfile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * Expandable list that keeps the header of the first visible group pinned at its top. The header
 * view comes from the OnHeaderUpdateListener, which also fills it in for the group shown; when the
 * next group's header comes up, the pinned one is pushed up out of the way.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    public interface OnHeaderUpdateListener {
        /** The view to pin; asked for once per listener. */
        View getPinnedHeader();

        /** Shows firstVisibleGroupPos's data in the pinned header. */
        void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
    }

    /**
     * Outside scroll listener; setOnScrollListener stores it here because the list's own listener
     * slot holds the list itself.
     */
    private OnScrollListener mScrollListener;
    private OnGroupClickListener mGroupClickListener;
    private OnHeaderUpdateListener mHeaderUpdateListener;
    private View mHeaderView;
    private int mHeaderWidth;
    private int mHeaderHeight;
    private boolean mIsHeaderGroupClickable = true;
    /**
     * Deepest header view under the finger at ACTION_DOWN, compared with the one under it at
     * ACTION_UP.
     */
    private View mTouchTarget;
    /**
     * Set by an ACTION_DOWN on the header, so that a group toggles only for a tap that began
     * there.
     */
    private boolean mActionDownHappened;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        init();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setFadingEdgeLength(0);
        // Calls the superclass directly because the override below would only store the listener.
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The list listens to its own scrolling; another listener is called on from there.
        mScrollListener = l;
    }

    @Override
    public void setOnGroupClickListener(OnGroupClickListener onGroupClickListener) {
        setOnGroupClickListener(onGroupClickListener, true);
    }

    /**
     * @param isHeaderGroupClickable whether a tap on the pinned header counts as a tap on its group
     *                               (collapsing it) when the listener lets it through
     */
    public void setOnGroupClickListener(OnGroupClickListener onGroupClickListener, boolean isHeaderGroupClickable) {
        mGroupClickListener = onGroupClickListener;
        mIsHeaderGroupClickable = isHeaderGroupClickable;
        super.setOnGroupClickListener(onGroupClickListener);
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        mHeaderUpdateListener = listener;
        if (listener == null) {
            mHeaderView = null;
            mHeaderWidth = mHeaderHeight = 0;
            return;
        }
        mHeaderView = listener.getPinnedHeader();
        // measureChild reads the header's layout params, so a header that has none gets full width
        // and its content's height.
        if (mHeaderView.getLayoutParams() == null) {
            mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
        }
        int firstVisiblePos = getFirstVisiblePosition();
        int firstVisibleGroupPos = getPackedPositionGroup(getExpandableListPosition(firstVisiblePos));
        // The header is filled for the group now at the top when there is one; requestLayout then
        // gets it measured.
        if (firstVisibleGroupPos >= 0) {
            listener.updatePinnedHeader(mHeaderView, firstVisibleGroupPos);
        }
        requestLayout();
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView == null) {
            return;
        }
        measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
        mHeaderWidth = mHeaderView.getMeasuredWidth();
        mHeaderHeight = mHeaderView.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView == null) {
            return;
        }
        // Keeps the top that refreshHeader set, so a relayout does not undo a push-up in progress.
        int delta = mHeaderView.getTop();
        mHeaderView.layout(0, delta, mHeaderWidth, mHeaderHeight + delta);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderView != null && getFirstVisibleGroup() >= 0) {
            // Drawn after the rows so that it covers them, and only while the adapter has a group.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    private int getFirstVisibleGroup() {
        if (getExpandableListAdapter() == null || getExpandableListAdapter().getGroupCount() == 0) {
            return -1;
        }
        return getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
    }

    /**
     * Taps that land on the pinned header go to the group it stands for instead of the row
     * drawn under it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        // List row under the touch point; for a header tap, the group of this row is the one
        // toggled.
        int pos = pointToPosition(x, y);
        // Every event inside the header's band, moves included, is consumed here and never reaches
        // the rows under it.
        if (mHeaderView != null && y >= mHeaderView.getTop() && y <= mHeaderView.getBottom()) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                mTouchTarget = getTouchTarget(mHeaderView, x, y - mHeaderView.getTop());
                mActionDownHappened = true;
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                View touchTarget = getTouchTarget(mHeaderView, x, y - mHeaderView.getTop());
                // A clickable view in the header is clicked only when the finger went down and up
                // on the same view; the header area is then redrawn to show the change.
                if (touchTarget == mTouchTarget && mTouchTarget != null && mTouchTarget.isClickable()) {
                    mTouchTarget.performClick();
                    invalidate(new Rect(0, 0, mHeaderWidth, mHeaderHeight));
                } else if (mIsHeaderGroupClickable) {
                    int groupPosition = getPackedPositionGroup(getExpandableListPosition(pos));
                    if (groupPosition != INVALID_POSITION && mActionDownHappened) {
                        // The group click listener gets the first say; when it does not handle the
                        // tap, the group is toggled and made the selected group.
                        boolean handled = mGroupClickListener != null && mGroupClickListener.onGroupClick(this,
                                mHeaderView, groupPosition, getExpandableListAdapter().getGroupId(groupPosition));
                        if (!handled) {
                            if (isGroupExpanded(groupPosition)) {
                                collapseGroup(groupPosition);
                            } else {
                                expandGroup(groupPosition);
                            }
                            setSelectedGroup(groupPosition);
                        }
                    }
                }
                // Reset on every ACTION_UP in the band, so a later tap must start on the header
                // again.
                mActionDownHappened = false;
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** The deepest visible view under (x, y), given in view's own coordinates. */
    private View getTouchTarget(View view, int x, int y) {
        if (!(view instanceof ViewGroup)) {
            return view;
        }
        ViewGroup parent = (ViewGroup) view;
        // Children are walked from the last added, which is drawn on top, and the point is moved
        // into each hit child's coordinates. Example: a child at left 100, top 10, tapped at (130,
        // 25) is searched with (30, 15).
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return getTouchTarget(child, x - child.getLeft(), y - child.getTop());
            }
        }
        return view;
    }

    /** Places and fills the pinned header for what is now at the top. */
    protected void refreshHeader() {
        if (mHeaderView == null) {
            return;
        }
        int firstVisiblePos = getFirstVisiblePosition();
        int pos = firstVisiblePos + 1;
        int firstVisibleGroupPos = getPackedPositionGroup(getExpandableListPosition(firstVisiblePos));
        int group = getPackedPositionGroup(getExpandableListPosition(pos));

        if (group == firstVisibleGroupPos + 1) {
            // The next group's header is the second row: push the pinned one up above it.
            View view = getChildAt(1);
            if (view == null) {
                // With no second row, the header keeps its place and is not refilled this time.
                return;
            }
            if (view.getTop() <= mHeaderHeight) {
                // Example: a 48px header with the next group's row at top 30 gives delta 18, so
                // the header spans -18 to 30 and its bottom meets that row.
                int delta = mHeaderHeight - view.getTop();
                mHeaderView.layout(0, -delta, mHeaderWidth, mHeaderHeight - delta);
            } else {
                mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
            }
        } else {
            mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
        }

        if (mHeaderUpdateListener != null && firstVisibleGroupPos >= 0) {
            mHeaderUpdateListener.updatePinnedHeader(mHeaderView, firstVisibleGroupPos);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // An empty list has no group to show, so the header is left as it is.
        if (totalItemCount > 0) {
            refreshHeader();
        }
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
