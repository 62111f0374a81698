/*
 * Wraps the caller's adapter so that each row is a SwipeMenuLayout with a menu from the
 * SwipeMenuCreator. It also watches touches to slide the row under the finger. On a down press it
 * records the start point and the row under it, and closes a different open row. A move that is
 * sideways beyond the touch slop becomes a swipe: the row follows the finger from its starting
 * offset. On release the row snaps open or closed at half the menu width. A menu tap goes through
 * MenuAdapter to the OnMenuItemClickListener. mOpenRow tracks the single row this view remembers
 * as open.
 */
package com.velravik.video.widget.swipemenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows uncover a menu of buttons when swiped sideways. The SwipeMenuCreator
 * builds each row's buttons; a tap on one goes to the OnMenuItemClickListener with the row's
 * position and the button's index, and the row closes unless the listener returns true.
 */
public class SwipeMenuListView extends ListView {

    /** A swipe to the left opens the menu on the right side of the row. */
    public static final int DIRECTION_LEFT = 1;
    /** A swipe to the right opens the menu on the left side of the row. */
    public static final int DIRECTION_RIGHT = -1;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private int mDirection = DIRECTION_LEFT;

    /**
     * The platform's scaled touch slop, the distance a finger may move before the move counts as a
     * drag.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * The row's offset at the down press, so a swipe on an already open row continues from where
     * it is.
     */
    private int mStartOffset;
    private boolean mSwiping;
    private SwipeMenuLayout mTouchRow;
    /**
     * The one row remembered as open. A down press on any other row closes it.
     */
    private SwipeMenuLayout mOpenRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    /** DIRECTION_LEFT (1) or DIRECTION_RIGHT (-1). */
    public void setSwipeDirection(int direction) {
        // Any value other than DIRECTION_RIGHT becomes DIRECTION_LEFT. Rows pick the direction up
        // the next time the adapter binds them.
        mDirection = direction == DIRECTION_RIGHT ? DIRECTION_RIGHT : DIRECTION_LEFT;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The list receives the wrapper, not the caller's adapter. A null adapter is passed on as
        // null.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // A down press resets the swipe and records where it began, so every gesture is judged
            // from its own starting point.
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                mTouchRow = rowAt(ev.getX(), ev.getY());
                mStartOffset = mTouchRow == null ? 0 : mTouchRow.getOffset();
                if (mOpenRow != null && mOpenRow != mTouchRow) {
                    mOpenRow.close();
                    mOpenRow = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true takes the gesture from the child views. After that the rest of
                // the gesture comes to onTouchEvent.
                if (isSideways(ev)) {
                    mSwiping = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // When no child took the down press, the list's own onTouchEvent receives the
                // gesture directly, so the sideways check is repeated here.
                if (!mSwiping && isSideways(ev)) {
                    mSwiping = true;
                }
                if (mSwiping) {
                    // mTouchRow is not null here, because isSideways never reports a swipe without
                    // a row. Example: a start offset of -200 and a finger moved +80 px give -120,
                    // which setOffset then clamps.
                    mTouchRow.setOffset(mStartOffset + (int) (ev.getX() - mDownX));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // Past half the menu's width the row opens, otherwise it closes again.
                    if (Math.abs(mTouchRow.getOffset()) * 2 > mTouchRow.getMenuWidth()) {
                        mTouchRow.open();
                        mOpenRow = mTouchRow;
                    } else {
                        mTouchRow.close();
                        if (mOpenRow == mTouchRow) {
                            mOpenRow = null;
                        }
                    }
                    // A copy of the event marked as cancel is passed to ListView, so its own press
                    // and click handling for this gesture ends instead of firing.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isSideways(MotionEvent ev) {
        // With no row under the finger, or a row whose menu is 0 px wide (no buttons), a move
        // never counts as sideways, so such rows scroll the list normally.
        if (mTouchRow == null || mTouchRow.getMenuWidth() == 0) {
            return false;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        // Example with a slop of 16: dx 30 and dy 20 count as sideways, while dx 30 and dy 40
        // leave the move to vertical scrolling.
        return Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy);
    }

    private SwipeMenuLayout rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        // getChildAt counts from the first visible row, so the adapter position is shifted by
        // getFirstVisiblePosition.
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    public interface OnMenuItemClickListener {
        /** @return true to keep the row open after the tap */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /** Wraps each row of the caller's adapter in a SwipeMenuLayout with the row's menu. */
    private class MenuAdapter implements ListAdapter, SwipeMenuLayout.OnMenuButtonClickListener {

        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        /**
         * Builds a new menu on each call, tagged with the row's view type. Without a creator the
         * menu stays empty, and its row cannot be swiped.
         */
        private SwipeMenu createMenu(int position) {
            SwipeMenu menu = new SwipeMenu(getContext(), mAdapter.getItemViewType(position));
            if (mMenuCreator != null) {
                mMenuCreator.create(menu);
            }
            return menu;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout;
            View content;
            // A recycled row hands its old content back to the caller's adapter as convertView, so
            // the caller can reuse it too.
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                content = mAdapter.getView(position, layout.getContentView(), parent);
            } else {
                layout = new SwipeMenuLayout(getContext());
                layout.setOnMenuButtonClickListener(this);
                content = mAdapter.getView(position, null, parent);
            }
            // The recycled row may be the remembered open one. setMenu below closes it, so it is
            // forgotten here.
            if (layout == mOpenRow) {
                mOpenRow = null;
            }
            layout.setDirection(mDirection);
            layout.setContentView(content);
            layout.setPosition(position);
            // setMenu rebuilds the buttons and resets the offset, so every bound row starts
            // closed.
            layout.setMenu(createMenu(position));
            return layout;
        }

        @Override
        public void onMenuButtonClick(SwipeMenuLayout layout, int index) {
            int position = layout.getPosition();
            boolean keepOpen = false;
            if (mOnMenuItemClickListener != null) {
                // The listener receives a newly built menu for the position, not the instance the
                // row's buttons came from.
                keepOpen = mOnMenuItemClickListener.onMenuItemClick(position, createMenu(position), index);
            }
            if (!keepOpen) {
                layout.close();
                if (mOpenRow == layout) {
                    mOpenRow = null;
                }
            }
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go to the caller's adapter, so its change notifications reach the list
            // directly.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // The view types pass straight through, so ListView hands each row a recycled layout
            // of the same type.
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
