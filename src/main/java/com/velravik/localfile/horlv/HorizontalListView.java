/*
 * Lays out adapter views side by side in equal-width slots and scrolls them by hand. Gestures and
 * an OverScroller change mScrollPos, and each onLayout turns that offset into the range of visible
 * positions, pools the cells that left it, binds new ones through the adapter and places them.
 * Cells learn their position and selection through applyCellState. Data changes and a requested
 * centring are recorded as flags and carried out in the next layout pass, once the width is known.
 */
package com.velravik.localfile.horlv;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.LinkedList;
import java.util.WeakHashMap;

/**
 * A strip of thumbnails that scrolls sideways. Each adapter view is shown in a HorLvItemLayout
 * cell (all cells the same width); only the cells on screen exist, the others are recycled. One
 * item is the clicked one: its cell is shown selected and the strip keeps it in the middle when
 * it is set from outside.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    private OnItemClickListener mOnHorLvItemClickListener;
    /**
     * Cells taken off screen, waiting to be handed back to the adapter as convertView in addCell.
     */
    private final LinkedList<HorLvItemLayout> mRecycled = new LinkedList<HorLvItemLayout>();
    /** What setItemSelected was last told for each cell, as position * 2 + (selected ? 1 : 0). */
    private final WeakHashMap<HorLvItemLayout, Integer> mCellStates = new WeakHashMap<HorLvItemLayout, Integer>();
    private final OverScroller mScroller;
    private final GestureDetector mGesture;

    /**
     * Adapter position shown by child 0; child i shows mFirstPosition + i.
     */
    private int mFirstPosition;
    /**
     * Pixels the content is scrolled from its left edge; onLayout clamps it to between 0 and
     * mMaxScrollPos.
     */
    private int mScrollPos;
    private int mMaxScrollPos;
    /**
     * Width of one item including its side margins; addCell updates it from a cell's layout
     * params.
     */
    private int mSlotWidth;
    private int mClickPosition = -1;
    private boolean mDataChanged;
    /**
     * Set by setItemClickPostion so that onLayout centres the clicked item once the width is
     * known.
     */
    private boolean mCenterPending;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }
    };

    private final Runnable mFlingRunnable = new Runnable() {
        @Override
        public void run() {
            // Each frame copies the scroller's position and reposts itself until the fling ends or
            // forceFinished stops it.
            if (mScroller.computeScrollOffset()) {
                mScrollPos = mScroller.getCurrX();
                requestLayout();
                postOnAnimation(this);
            }
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        mGesture = new GestureDetector(context, new GestureListener());
        // HorLvItemLayout cells are 60dp wide with 2dp margins on each side.
        mSlotWidth = dp2px(64);
    }

    public void setOnHorLvItemClickListener(OnItemClickListener listener) {
        mOnHorLvItemClickListener = listener;
    }

    /**
     * Marks position as the clicked item and brings it to the middle of the strip.
     */
    public void setItemClickPostion(int position) {
        // Cells on screen are updated now; the scroll to the middle waits for the next layout.
        mClickPosition = position;
        mCenterPending = true;
        refreshCellStates();
        requestLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter's observer is removed so its changes stop relaying out this view; the
        // pooled cells hold the old adapter's views and are dropped.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        removeAllViewsInLayout();
        mRecycled.clear();
        mFirstPosition = 0;
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        int index = mClickPosition - mFirstPosition;
        if (index < 0 || index >= getChildCount()) {
            return null;
        }
        return getChildAt(index);
    }

    @Override
    public void setSelection(int position) {
        setItemClickPostion(position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            // Room for a square cell when the layout leaves the height open.
            int wanted = mSlotWidth + getPaddingTop() + getPaddingBottom();
            // Example: 64dp slots at density 2 give 128px, so with no padding an AT_MOST height of
            // 200 becomes 128, and an UNSPECIFIED height becomes 128 too.
            height = heightMode == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            removeAllViewsInLayout();
            return;
        }
        int count = mAdapter.getCount();
        if (mDataChanged) {
            // The items may all be different now: every cell is bound again.
            for (int i = 0; i < getChildCount(); i++) {
                mRecycled.add((HorLvItemLayout) getChildAt(i));
            }
            removeAllViewsInLayout();
            mDataChanged = false;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Example: 10 items in 128px slots on a 720px-wide strip give 1280 - 720 = 560.
        mMaxScrollPos = Math.max(0, count * mSlotWidth - width);
        if (mCenterPending && width > 0 && mClickPosition >= 0) {
            mScroller.forceFinished(true);
            // Puts the middle of the clicked slot at the middle of the strip: item 7 gives 7 * 128
            // + 64 - 360 = 600, which the next line clamps to 560.
            mScrollPos = mClickPosition * mSlotWidth + mSlotWidth / 2 - width / 2;
            mCenterPending = false;
        }
        mScrollPos = Math.max(0, Math.min(mScrollPos, mMaxScrollPos));
        if (count == 0 || width <= 0) {
            recycleAll();
            return;
        }
        // With scroll 560 this gives first = 4 and last = min(9, 1279 / 128) = 9.
        int first = mScrollPos / mSlotWidth;
        int last = Math.min(count - 1, (mScrollPos + width - 1) / mSlotWidth);

        // Drop the cells that went off screen.
        while (getChildCount() > 0 && (mFirstPosition < first || mFirstPosition > last)) {
            recycle(0);
            mFirstPosition++;
        }
        // Trailing cells past last are pooled; when the old range lay wholly past last, the loop
        // above has already emptied the strip.
        while (getChildCount() > 0 && mFirstPosition + getChildCount() - 1 > last) {
            recycle(getChildCount() - 1);
        }
        // An empty strip is filled from first. Otherwise missing positions are prepended at index
        // 0 down to first and appended after the last child up to last.
        if (getChildCount() == 0) {
            mFirstPosition = first;
            for (int pos = first; pos <= last; pos++) {
                addCell(pos, -1);
            }
        } else {
            while (mFirstPosition > first) {
                mFirstPosition--;
                addCell(mFirstPosition, 0);
            }
            for (int pos = mFirstPosition + getChildCount(); pos <= last; pos++) {
                addCell(pos, -1);
            }
        }
        positionCells();
    }

    private void addCell(int position, int index) {
        HorLvItemLayout recycled = mRecycled.poll();
        View convertView = recycled != null ? recycled.getContentView() : null;
        // The pooled cell's content is offered for reuse. When the adapter returns that same view,
        // the whole cell is reused; otherwise the new view gets a fresh cell.
        View child = mAdapter.getView(position, convertView, this);
        HorLvItemLayout cell;
        if (recycled != null && child == convertView) {
            cell = recycled;
        } else {
            // A view can have only one parent, so it is detached from its old one before being
            // wrapped.
            if (child.getParent() instanceof ViewGroup) {
                ((ViewGroup) child.getParent()).removeView(child);
            }
            cell = new HorLvItemLayout(getContext(), child);
        }
        ViewGroup.LayoutParams lp = cell.getLayoutParams();
        if (lp instanceof MarginLayoutParams && lp.width > 0) {
            MarginLayoutParams mlp = (MarginLayoutParams) lp;
            mSlotWidth = lp.width + mlp.leftMargin + mlp.rightMargin;
        }
        // Index -1 appends and 0 prepends; passing true keeps this from requesting another layout
        // while this one runs.
        addViewInLayout(cell, index, lp, true);
        applyCellState(cell, position);
    }

    private void positionCells() {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View cell = getChildAt(i);
            // The cast requires every cell to carry MarginLayoutParams.
            MarginLayoutParams lp = (MarginLayoutParams) cell.getLayoutParams();
            int cellWidth = mSlotWidth - lp.leftMargin - lp.rightMargin;
            int cellHeight = Math.max(0, height - lp.topMargin - lp.bottomMargin);
            cell.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
            // Example: position 5 in 128px slots at scroll 560, with a 4px left margin and no
            // padding, starts at 640 - 560 + 4 = 84.
            int l = getPaddingLeft() + (mFirstPosition + i) * mSlotWidth - mScrollPos + lp.leftMargin;
            int t = getPaddingTop() + lp.topMargin;
            cell.layout(l, t, l + cellWidth, t + cellHeight);
        }
    }

    private void recycle(int index) {
        // The child is read before it is removed; doing it the other way round would pool the next
        // child.
        mRecycled.add((HorLvItemLayout) getChildAt(index));
        removeViewInLayout(getChildAt(index));
    }

    private void recycleAll() {
        while (getChildCount() > 0) {
            recycle(0);
        }
    }

    /** Tells a cell whether it shows the clicked item, only when that changed for it. */
    private void applyCellState(HorLvItemLayout cell, int position) {
        boolean selected = position == mClickPosition;
        // Example: position 3 gives 7 when selected and 6 when not, so a change of either position
        // or selection gives a new number.
        Integer state = position * 2 + (selected ? 1 : 0);
        if (!state.equals(mCellStates.get(cell))) {
            cell.setItemSelected(position, selected);
            mCellStates.put(cell, state);
        }
    }

    private void refreshCellStates() {
        for (int i = 0; i < getChildCount(); i++) {
            applyCellState((HorLvItemLayout) getChildAt(i), mFirstPosition + i);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGesture.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // A touch stops a running fling; returning true keeps the rest of the gesture coming
            // to this view.
            mScroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // distanceX is positive when the finger moves left, which scrolls further right;
            // onLayout clamps the result.
            mScrollPos += (int) distanceX;
            requestLayout();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Velocity is negated because a finger moving right scrolls back toward 0; the fling
            // stays between 0 and mMaxScrollPos.
            mScroller.fling(mScrollPos, 0, (int) -velocityX, 0, 0, mMaxScrollPos, 0, 0);
            postOnAnimation(mFlingRunnable);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // The hit test uses x only; cell bounds exclude margins, so a tap between cells
                // hits none and returns false. A tap selects without re-centring the strip.
                if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                    int position = mFirstPosition + i;
                    mClickPosition = position;
                    refreshCellStates();
                    playSoundEffect(SoundEffectConstants.CLICK);
                    if (mOnHorLvItemClickListener != null) {
                        mOnHorLvItemClickListener.onItemClick(HorizontalListView.this, child, position,
                                mAdapter.getItemId(position));
                    }
                    return true;
                }
            }
            return false;
        }
    }
}
