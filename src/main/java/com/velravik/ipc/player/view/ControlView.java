/*
 * Intercepts touches before child views see them, turning swipes into page changes or camera
 * movement, and schedules thumbnail snapshots. In the FOUR layout a fast horizontal fling on
 * release calls previous or next; in the ONE layout, while the selected screen's video is PLAYING,
 * the first fast move sends a PTZ direction and the release sends STOP. Both gesture paths share
 * one VelocityTracker, recycled on release when no action fired. Snapshots run this view as a
 * Runnable on a Handler: one attempt 2 s after scheduling and, on failure, one forced retry 6 s
 * later.
 */
package com.velravik.ipc.player.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.velravik.ipc.player.constant.ScreenBit;
import com.velravik.ipc.player.constant.ScreenType;
import com.velravik.ipc.player.constant.VideoState;
import com.velravik.ipc.player.util.LogUtil;
import com.velravik.video.sdk.device.constant.PTZ;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;

public abstract class ControlView extends LinearLayout implements Runnable {
    /**
     * Directory passed to snapShot by run; being static, every instance shares it.
     */
    public static String thumbDir;
    /**
     * Starts false and is set true after the first failed snapshot; nothing in this class resets
     * it.
     */
    boolean force = false;
    /**
     * Bound to the looper of the thread that constructs the view.
     */
    private Handler mHandler = new Handler();
    private VelocityTracker mVelocityTracker;
    /**
     * Last PTZ command sent, so the same direction is not resent; isPtzing stays true from the
     * move that starts a command until ACTION_UP.
     */
    private PTZ mLastPTZ;
    private boolean isPtzing = false;
    /**
     * System fling limits, scaled for density; a swipe counts when its speed exceeds five times
     * the minimum.
     */
    int scaledMaximumFlingVelocity;
    int scaledMinimumFlingVelocity;

    public ControlView(Context context) {
        super(context);
        scaledMaximumFlingVelocity = ViewConfiguration.get(context)
                .getScaledMaximumFlingVelocity();
        scaledMinimumFlingVelocity = ViewConfiguration.get(context)
                .getScaledMinimumFlingVelocity();
    }

    public ControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaledMaximumFlingVelocity = ViewConfiguration.get(context)
                .getScaledMaximumFlingVelocity();
        scaledMinimumFlingVelocity = ViewConfiguration.get(context)
                .getScaledMinimumFlingVelocity();
    }

    public ControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scaledMaximumFlingVelocity = ViewConfiguration.get(context)
                .getScaledMaximumFlingVelocity();
        scaledMinimumFlingVelocity = ViewConfiguration.get(context)
                .getScaledMinimumFlingVelocity();
    }

    /**
     * && binds tighter than ||, so the event is swallowed (false returned, children never see it)
     * when the FOUR layout is shown and a page fling fired, or the ONE layout's selected screen is
     * PLAYING and a PTZ start or stop was sent; short-circuiting means each helper sees events
     * only when its condition holds.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 四分屏的时候翻页
        boolean isHandler = ScreenType.FOUR.equals(getScreenType())
                && !handlerFenYe(ev)
                // 一分屏的时候ptz控制
                || (ScreenType.ONE.equals(getScreenType())
                && VideoState.PLAYING.equals(getVideoState(getSelectedScreenBit())) && !handlerPtz(ev));
        return isHandler ? false : super
                .dispatchTouchEvent(ev);
    }

    public abstract ScreenType getScreenType();

    public abstract VideoState getVideoState(ScreenBit screenBit);

    /**
     * 四分屏的时候翻页
     */
    private boolean handlerFenYe(MotionEvent ev) {
        // Returns false only on the ACTION_UP of a qualifying fling; velocity is pixels per second
        // capped at the max fling speed, e.g. with a minimum of 50 the swipe needs |vx| over 250,
        // and rightward (positive) goes to previous while leftward goes to next.
        initVelocityTrackerIfNotExists();
        mVelocityTracker.addMovement(ev);
        boolean isHandler = true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                mVelocityTracker.computeCurrentVelocity(1000,
                        scaledMaximumFlingVelocity);
                final int velocityX = (int) mVelocityTracker.getXVelocity();
                LogUtil.e("ControlView", "velocityX:" + velocityX
                        + ", scaledMinimumFlingVelocity * 5:"
                        + scaledMinimumFlingVelocity * 5);
                if (Math.abs(velocityX) > scaledMinimumFlingVelocity * 5) {
                    isHandler = false;
                    if (velocityX > 0) {
                        LogUtil.e("ControlView", "上一页");
                        previous();
                    } else {
                        LogUtil.e("ControlView", "下一页");
                        next();
                    }
                } else {
                    recycleVelocityTracker();
                }
                break;

            default:
                break;
        }
        return isHandler;
    }

    public abstract void previous();

    public abstract void next();

    private void initVelocityTrackerIfNotExists() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Returns whether the capture succeeded; run uses a false result to schedule one forced retry.
     */
    protected abstract boolean snapShot(String dir, boolean force);

    /**
     * Cancels any pending attempt first, so repeated calls leave a single attempt 2 s after the
     * last call.
     */
    protected void snapShotThumb() {
        mHandler.removeCallbacks(this);
        mHandler.postDelayed(this, 2000);
    }

    /**
     * Also cancels a pending forced retry.
     */
    protected void releaseSnapShotThumb() {
        mHandler.removeCallbacks(this);
    }

    /**
     * A first failure with force false sets force and retries once after 6 s; once force is true,
     * failures are not rescheduled.
     */
    @Override
    public void run() {
        boolean suc = snapShot(thumbDir, force);
        if (!suc && !force) {
            force = true;
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(this, 6000);
        }
    }

    /**
     * 一分屏的时候ptz控制
     */
    private boolean handlerPtz(MotionEvent ev) {
        // Returns false on the move that starts a command and on the ACTION_UP that stops it; e.g.
        // vy 400 and vx -100 with a minimum of 50 pass the 250 threshold, vertical wins, and since
        // screen Y grows downward a downward drag sends MOVE_UP, while a rightward one sends
        // MOVE_LEFT.
        initVelocityTrackerIfNotExists();
        mVelocityTracker.addMovement(ev);
        boolean isHandler = true;
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
                if (isPtzing) {
                    LogUtil.e("ControlView", "停止ptz");
                    mLastPTZ = PTZ.STOP;
                    changeDevPtz(mLastPTZ, null);
                    isPtzing = false;
                    isHandler = false;// 这里是停止
                } else {
                    recycleVelocityTracker();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mVelocityTracker.computeCurrentVelocity(1000,
                        scaledMaximumFlingVelocity);
                final int velocityX = (int) mVelocityTracker.getXVelocity();
                final int velocityY = (int) mVelocityTracker.getYVelocity();
                if (Math.abs(velocityX) > scaledMinimumFlingVelocity * 5
                        || Math.abs(velocityY) > scaledMinimumFlingVelocity * 5) {
                    if (!isPtzing) {
                        isPtzing = true;
                        isHandler = false;// 这里是move,但是只能在刚开始的时候调用，以后都不能掉了
                        if (Math.abs(velocityY) > Math.abs(velocityX)) {
                            LogUtil.e("ControlView", velocityY > 0 ? "ptz向上"
                                    : "ptz向下");
                            PTZ tempPTZ = velocityY > 0 ? PTZ.MOVE_UP
                                    : PTZ.MOVE_DOWN;
                            // After each release mLastPTZ is STOP, so the first direction of a new
                            // drag is always sent.
                            if (tempPTZ != mLastPTZ) {
                                mLastPTZ = tempPTZ;
                                changeDevPtz(mLastPTZ, null);
                            }
                        } else {
                            LogUtil.e("ControlView", velocityX > 0 ? "ptz向左"
                                    : "ptz向右");
                            PTZ tempPTZ = velocityX > 0 ? PTZ.MOVE_LEFT
                                    : PTZ.MOVE_RIGHT;
                            if (tempPTZ != mLastPTZ) {
                                mLastPTZ = tempPTZ;
                                changeDevPtz(mLastPTZ, null);
                            }
                        }
                        LogUtil.e("ControlView", "handlerPtz_mLastPTZ:" + mLastPTZ);
                    }
                }
                break;
            default:
                break;
        }
        return isHandler;
    }

    public abstract ScreenBit getSelectedScreenBit();

    /**
     * Called here with a null result handler for every start and stop command.
     */
    public abstract void changeDevPtz(PTZ ptz, DeviceResultHandler xmlresult);
}
