package com.ff.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows may carry a swipe menu built by a SwipeMenuCreator for the row's view
 * type. It tells its host whether a finger is on it (isTouched), passes its scroll events on to a
 * second listener, and asks an OnTopTitleViewListener for the header of the top row.
 */
public class SwipeMenuListView extends ListView {

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnTopTitleViewListener mOnTopTitleViewListener;
    private OnScrollListener mSubScrollListener;
    private boolean mTouched;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mSubScrollListener != null) {
                    mSubScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mOnTopTitleViewListener != null && getAdapter() != null && firstVisibleItem < getAdapter().getCount()) {
                    mOnTopTitleViewListener.getFirstTopView(getAdapter().getItem(firstVisibleItem));
                }
                if (mSubScrollListener != null) {
                    mSubScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    /** The menu of the row at the position, built by the creator; null without a creator. */
    public SwipeMenu getMenu(int position) {
        if (mMenuCreator == null) {
            return null;
        }
        ListAdapter adapter = getAdapter();
        SwipeMenu menu = new SwipeMenu(getContext(), adapter == null ? 0 : adapter.getItemViewType(position));
        mMenuCreator.create(menu);
        return menu;
    }

    /** A tap on button index of the row's menu. */
    public void clickMenuItem(int position, int index) {
        if (mOnMenuItemClickListener != null) {
            mOnMenuItemClickListener.onMenuItemClick(position, getMenu(position), index);
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnTopTitleViewListener(OnTopTitleViewListener listener) {
        mOnTopTitleViewListener = listener;
    }

    public void setSubScrollListener(OnScrollListener listener) {
        mSubScrollListener = listener;
    }

    public boolean isTouched() {
        return mTouched;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        mTouched = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP;
        return super.onTouchEvent(ev);
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnTopTitleViewListener {
        android.view.View getFirstTopView(Object info);
    }
}
