package com.velravik.localfile.urliamgeview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager of full-size pictures. While the shown picture is zoomed and can still move the way the
 * finger goes, the drag moves the picture instead of turning the page.
 */
public class GalleryViewPager extends ViewPager {

    /** The page shown now; set by UrlPagerAdapter. */
    TouchImageView mCurrentView;
    private float mLastX;

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept;
        try {
            // Always seen by the pager, so it knows where a drag began.
            intercept = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Pointer index out of range after a pinch; the event is dropped.
            intercept = false;
        }
        float dx = ev.getX() - mLastX;
        mLastX = ev.getX();
        if (mCurrentView != null && mCurrentView.isZoomed()
                && (ev.getPointerCount() > 1 || mCurrentView.canScroll(dx))) {
            return false;
        }
        return intercept;
    }
}
