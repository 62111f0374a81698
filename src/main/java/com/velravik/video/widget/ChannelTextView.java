/*
 * Channel label that, once drag mode is on, lets the user drag a floating copy of its channel
 * number and drop it onto a player pane to change that pane's source. A caller sets the activity,
 * player controller, floating view, screen size and drag flag through the setters; touches are
 * handled here only when all four of the checked ones are set and drag is on, and otherwise go to
 * TextView. A drag starts on the first event that sees startX and startY both zero, moves the
 * floating view on each move event, and ends on up or cancel. endDrag resets that state and turns
 * drag mode off, so every drag needs a new setDrag(true).
 */
package com.velravik.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velravik.common.utils.LogUtil;
import com.velravik.ipc.player.VideoPlayerDvrNvrControlView;
import com.velravik.ipc.player.constant.ScreenBit;
import com.velravik.ipc.player.constant.ScreenType;
import com.velravik.video.R;
import com.velravik.video.device.activities.DVRAndNVRActivity;

import java.util.List;

public class ChannelTextView extends TextView {

    private static final String TAG = ChannelTextView.class.getSimpleName();
    private VideoPlayerDvrNvrControlView mPlayerController;

    /**
     * Screen size in pixels; only index 0 is read, and half of it splits the four-pane grid into
     * left and right columns.
     */
    private int[] screenPixels;

    /**
     * Floating view that follows the finger; it must contain a TextView with id channel_view,
     * which receives the channel number.
     */
    private View mSelectedView;

    private List<Integer> mChannels;

    private boolean isDrag;

    /**
     * Raw screen coordinates; start* hold where the drag began, last* the previous event; zero in
     * both start fields means no drag is active.
     */
    int lastX, lastY, startX, startY;

    private DVRAndNVRActivity mContext;

    public void setDrag(boolean drag) {
        isDrag = drag;
    }

    public void setPlayerController(VideoPlayerDvrNvrControlView playerController) {
        mPlayerController = playerController;
    }

    public void setContext(DVRAndNVRActivity context) {
        mContext = context;
    }

    public void setScreenPixels(int[] screenPixels) {
        this.screenPixels = screenPixels;
    }

    public void setSelectedView(View selectedView) {
        mSelectedView = selectedView;
        LogUtil.e(TAG, "setSelectedView");
    }

    public void setChannels(List<Integer> channels) {
        mChannels = channels;
    }

    public ChannelTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        // While dragging, every event is consumed (handled is true) so the list or pager behind
        // this label does not scroll.
        if (mContext != null && mPlayerController != null && isDrag && mSelectedView != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    initSelectedViewPosition(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    move(event);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    endDrag();
                    break;
                case MotionEvent.ACTION_UP:
                    // Drops outside the player show no change; lastX and lastY still hold the
                    // final move position, because startX is already set and the init call does
                    // not change them.
                    initSelectedViewPosition(event);
                    int dX = (int) event.getRawX() - startX;
                    int dY = (int) event.getRawY() - startY;
                    ScreenBit selectScreenBit = null;
                    int[] location = new int[2];
                    mPlayerController.getLocationOnScreen(location);
                    // In four-pane mode the drop point picks the pane: left or right of the
                    // half-width line, and above or below the controller's vertical midpoint.
                    // Example: controller top 200 and height 400, so the midpoint is 400; lastY
                    // 350 picks the top row, 450 the bottom row, and exactly 400 or anything
                    // outside 200..600 picks nothing.
                    if (mPlayerController.getScreenType() == ScreenType.FOUR) {
                        if (lastX < screenPixels[0] / 2) {
                            if (lastY < location[1] + mPlayerController.getHeight() / 2 && lastY > location[1]) {
                                selectScreenBit = ScreenBit.FIRST;
                            } else if (lastY > location[1] + mPlayerController.getHeight() / 2
                                    && lastY < location[1] + mPlayerController.getHeight()) {
                                selectScreenBit = ScreenBit.THIRD;
                            }
                        } else {
                            if (lastY < location[1] + mPlayerController.getHeight() / 2 && lastY > location[1]) {
                                selectScreenBit = ScreenBit.SECOND;
                            } else if (lastY > location[1] + mPlayerController.getHeight() / 2
                                    && lastY < location[1] + mPlayerController.getHeight()) {
                                selectScreenBit = ScreenBit.FOURTH;
                            }
                        }
                    } else {
                        // Any other screen type ignores where the drop happens and targets the
                        // controller's currently selected pane.
                        selectScreenBit = mPlayerController.getSelectedScreenBit();
                    }
                    // The source changes only after a vertical travel of more than 50 px from the
                    // start; the tag_second tag must hold an Integer channel, or the cast fails.
                    if (Math.abs(dY) > 50 && selectScreenBit != null) {
                        mContext.changeSource(selectScreenBit, (Integer) getTag(R.id.tag_second));
                    }
                    endDrag();
                    LogUtil.e(TAG, "ACTION_UP");
                    break;
            }
            handled = true;
        } else {
            handled = super.onTouchEvent(event);
        }
        return handled;
    }

    private void endDrag() {
        // Zeroing start* re-arms initSelectedViewPosition for the next drag; collapsing and hiding
        // the view removes it until then.
        lastX = lastY = startX = startY = 0;
        mSelectedView.layout(0, 0, 0, 0);
        mSelectedView.setVisibility(View.GONE);
        setDrag(false);
    }

    /**
     * Moves the view's current bounds by the change since the previous event, then records this
     * event as the new reference, so the view follows the finger without drifting.
     */
    private synchronized void move(MotionEvent event) {
        // Covers drags whose down event was never seen here, such as when drag mode is switched on
        // mid-gesture.
        initSelectedViewPosition(event);
        int dx = (int) event.getRawX() - lastX;
        int dy = (int) event.getRawY() - lastY;
        //layout(left,top,right,bottom)
        int left = mSelectedView.getLeft() + dx;
        int top = mSelectedView.getTop() + dy;
        int right = mSelectedView.getRight() + dx;
        int bottom = mSelectedView.getBottom() + dy;
        lastX = (int) event.getRawX();
        lastY = (int) event.getRawY();
        //调用layout方法来重新放置它的位置
        mSelectedView.layout(left, top, right, bottom);
        LogUtil.e(TAG, "mSelectedViewX: " + mSelectedView.getX() + "  Y: " + mSelectedView.getY());
    }

    private void initSelectedViewPosition(MotionEvent event) {
        if (startX == 0 && startY == 0) {
            mSelectedView.setVisibility(View.VISIBLE);
            startX = lastX = (int) event.getRawX();
            startY = lastY = (int) event.getRawY();
            // The floating view is placed 60 px left of and 120 px above the raw touch point.
            mSelectedView.setX(event.getRawX() - 60);
            mSelectedView.setY(event.getRawY() - 120);
            int dx = (int) event.getRawX() - lastX;
            int dy = (int) event.getRawY() - lastY;
            ((TextView) mSelectedView.findViewById(R.id.channel_view)).setText(getTag(R.id.tag_second) + "");
        }
    }
}
