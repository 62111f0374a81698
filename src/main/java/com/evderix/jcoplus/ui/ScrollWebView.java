package com.evderix.jcoplus.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.webkit.WebView;

/**
 * WebView for a page shown inside a scrolling dialog: while the page itself can still scroll in
 * the direction of the drag, the parents are kept from taking the gesture.
 */
public class ScrollWebView extends WebView {

    private float mLastY;

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewParent parent = getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mLastY;
                mLastY = event.getY();
                // A finger moving down scrolls the page up (direction -1), and the reverse.
                boolean canScroll = dy > 0 ? canScrollVertically(-1) : canScrollVertically(1);
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(canScroll || dy == 0);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
