/*
 * A TextView that, once it has an activity, a player and a floating view and is put into drag
 * mode, takes over its own touch events to drag that floating view across the screen. At the start
 * of a gesture initSelectedViewPosition shows the floating view near the finger and records where
 * the gesture began. Each move shifts the view by the raw-coordinate change since the previous
 * event. On release the tracked coordinates are zeroed, the floating view is collapsed and hidden,
 * and drag mode is switched off, so later touches get plain TextView handling until setDrag(true)
 * is called again.
 */
package com.evderix.jcoplus.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velravik.player.SPlayer;
import com.evderix.jcoplus.device.activity.VideoActivity;
import com.yunantong.iosapp.R;

import java.util.List;

public class ChannelTextView extends TextView {

    private int[] screenPixels;
    private VideoActivity mContext;
    private SPlayer sPlayer;
    /**
     * Gate for the custom touch handling; ACTION_UP clears it.
     */
    private boolean isDrag;

    public void setDrag(boolean drag) {
        isDrag = drag;
    }

    private List<Integer> mChannels;

    public void setPlayer(SPlayer player) {
        sPlayer = player;
    }

    public void setContext(VideoActivity context) {
        mContext = context;
    }

    public void setScreenPixels(int[] screenPixels) {
        this.screenPixels = screenPixels;
    }

    private View mSelectedView;

    public void setSelectedView(View selectedView) {
        mSelectedView = selectedView;
    }

    public void setChannels(List<Integer> channels) {
        mChannels = channels;
    }

    public ChannelTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChannelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChannelTextView(Context context) {
        super(context);
    }

    /**
     * Raw screen coordinates of the previous event in the current drag.
     */
    int lastX;
    int lastY;
    /**
     * Raw coordinates where the current drag began; both zero means no drag has started.
     */
    int startX, startY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // If any of these is missing, or drag mode is off, the event goes to normal TextView
        // handling.
        if (mContext != null && sPlayer != null && isDrag && mSelectedView != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    initSelectedViewPosition(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    move(event);
                    break;
                case MotionEvent.ACTION_UP:
                    int offsetX = (int) event.getRawX() - startX;
                    int offsetY = (int) event.getRawY() - startY;

                    int ps[] = new int[2];
                    sPlayer.getLocationOnScreen(ps);

                    // Zeroing the start point re-arms initSelectedViewPosition for the next
                    // gesture.
                    lastX = 0;
                    lastY = 0;
                    startX = 0;
                    startY = 0;

                    // Collapsing the bounds to zero size as well as hiding it clears the position
                    // left by the drag.
                    mSelectedView.layout(0, 0, 0, 0);
                    mSelectedView.setVisibility(GONE);
                    setDrag(false);

                    break;
            }
            // Consuming the events here keeps the rest of the gesture coming to this view.
            return true;
        }
        return super.onTouchEvent(event);
    }


    private synchronized void move(MotionEvent event) {

        // Also starts the drag when the gesture's first event seen here is a move; once started it
        // does nothing until the coordinates are reset.
        initSelectedViewPosition(event);

        // E.g. last raw x 300 and current 310 give dx 10, shifting all four edges by 10 so the
        // size is kept.
        int dx = (int) event.getRawX() - lastX;
        int dy = (int) event.getRawY() - lastY;

        int left = mSelectedView.getLeft() + dx;
        int top = mSelectedView.getTop() + dy;

        int right = mSelectedView.getRight() + dx;
        int bottom = mSelectedView.getBottom() + dy;

        // Saved after the delta is taken, so the next move is measured from this event.
        lastX = (int) event.getRawX();
        lastY = (int) event.getRawY();

        mSelectedView.layout(left, top, right, bottom);
    }

    private void initSelectedViewPosition(MotionEvent event) {

        // Zero start coordinates are the marker that no drag is in progress.
        if (startX == 0 && startY == 0) {
            mSelectedView.setVisibility(View.VISIBLE);

            startX = lastX = (int) event.getRawX();
            startY = lastY = (int) event.getRawY();

            // Puts the floating view 60 px left of and 120 px above the touch point, so it sits up
            // and to the left of the finger.
            mSelectedView.setX(event.getRawX() - 60);
            mSelectedView.setY(event.getRawY() - 120);

            int offsetX = (int) event.getRawX() - lastX;
            int offsetY = (int) event.getRawY() - lastY;

            // The floating view must contain a TextView with id channel_view.
            TextView channelTv = (TextView) mSelectedView.findViewById(R.id.channel_view);
            channelTv.setText("6");
        }
    }
}
