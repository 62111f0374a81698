/*
 * Shows one channel tile of a split-screen player: it inflates an item layout into an inner
 * RelativeLayout, sizes that container to this view on every measure, and hands it to
 * DvrNvrStateViewHelper, which draws the state overlays. Connection, channel-switch and video
 * callbacks may come from any thread, so each one posts its overlay change to a main-looper
 * Handler and the helper is only driven on the UI thread. Touches go first to a GestureDetector
 * (single tap selects the tile, double tap changes the layout or resets zoom), and whatever it
 * does not consume falls through to the subclass's onTouchZoom. The helper is given this view as a
 * click listener, and onClick forwards only the state icon's clicks to the retry listener.
 */
package com.velravik.ipc.player.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.velravik.ipc.player.constant.ChannelChangeState;
import com.velravik.ipc.player.constant.ConnState;
import com.velravik.ipc.player.constant.VideoState;
import com.velravik.ipc.player.listener.OnDNScreenSelectedListener;
import com.velravik.ipc.player.util.DvrNvrStateViewHelper;
import com.velravik.ipc.player.util.LogUtil;
import com.velravik.ipc.player.view.AnomalyScreenLayout.ChannelRect;
import com.velravik.video.player.R;
import com.velravik.video.sdk.platform.constant.OnlineType;

/**
 * dvr,nvr 4分屏每个屏幕的观看view
 */
public abstract class ChannelRegionView extends RelativeLayout implements View.OnClickListener {
    private final String TAG = "ChannelRegionView";


    private GestureDetector mDetector;

    /**
     * Returned to the selection listener so it knows which tile was tapped; only the (Context,
     * int) constructor sets it.
     */
    private int mScreenNo;//屏幕No
    private OnDNScreenSelectedListener mScreenSelectedListener;

    private DvrNvrStateViewHelper mViewHelper;//状态view辅助类
    /**
     * Held for getTag; its mChannel is pushed into the view helper when it differs from the
     * helper's channel.
     */
    private ChannelRect mChannelRect;
    private View.OnClickListener mOnRetryClickListener;
    /**
     * 更新ui用
     */
    private Handler handler;
    /**
     * Inner container holding the inflated item; it is the root handed to the state helper and
     * onMeasure resizes it to this view's spec size.
     */
    private RelativeLayout rl;
    private boolean isSelected;//分屏是否选中

    /**
     * Programmatic constructor; screenNo identifies this tile in listener callbacks.
     */
    public ChannelRegionView(Context context, int screenNo) {
        super(context);
        mScreenNo = screenNo;
        init(context);
    }


    /**
     * Inflation constructor; mScreenNo keeps its default of 0 here.
     */
    public ChannelRegionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public int getScreenNo() {
        return mScreenNo;
    }

    /**
     * Records the selection and asks the helper to show or hide its selected-state indicator.
     */
    public void setChannelViewSelected(boolean selected) {
        this.isSelected = selected;
        if (mViewHelper != null) {
            mViewHelper.showChannel_View_Selected(isSelected);
        }
    }

    /**
     * The helper is created only after the inflated content is attached to rl, so it receives the
     * populated container.
     */
    private void init(Context ct) {
        mDetector = new GestureDetector(ct, new GestureDetector.SimpleOnGestureListener() {

            // Only logs; the inherited result is false, so a plain down event is not consumed by
            // the detector and also reaches onTouchZoom, whose return decides whether this view
            // keeps receiving the gesture.
            @Override
            public boolean onDown(MotionEvent e) {
                LogUtil.i("GestureDetector", "onDown");
                return super.onDown(e);
            }

            // Runs only once the double-tap timeout passes with no second tap, so a double tap
            // never also selects; the listener gets a null view and this tile's number.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                LogUtil.i("GestureDetector", "点击选择框");
                if (mScreenSelectedListener != null) {
                    mScreenSelectedListener.onScreenSelected(null, mScreenNo);
                }
                return true;
            }

            // At scale exactly 1 the listener is asked to change the screen layout and the event
            // is consumed; when zoomed, zoom is reset and the inherited false is returned, so that
            // event also falls through to onTouchZoom.
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (getScale() == 1) {
                    if (mScreenSelectedListener != null) {
                        mScreenSelectedListener.onScreenTypeChanged(null, mScreenNo);
                    }
                    return true;
                } else {
                    resetVideoZoom();
                    return super.onDoubleTap(e);
                }
            }


        });
        // Main-looper handler: every state callback posts through it so helper calls run on the UI
        // thread whatever thread the caller is on.
        handler = new Handler(Looper.getMainLooper());
        rl = new RelativeLayout(ct);
        // -2 is WRAP_CONTENT; onMeasure overwrites width and height with the measured sizes.
        LayoutParams p = new LayoutParams(-2, -2);
        rl.setLayoutParams(p);
        // Inflated without a parent, so its layout params are set by hand: fill rl and centre in
        // it.
        View contentView = View.inflate(ct, R.layout.velravik_video_play_dvr_nvr_item_screen, null);
        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentView.setLayoutParams(params);
        rl.addView(contentView);
        addView(rl);


        mViewHelper =
                new DvrNvrStateViewHelper(rl, this);

    }

    /**
     * Writes the spec sizes into rl's params after super has measured, so they apply from the next
     * layout pass; e.g. an EXACTLY 540x300 spec and an AT_MOST 1080 width both become the literal
     * sizes 540x300 and 1080.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        LayoutParams params = (LayoutParams) rl.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.height = h;
        params.width = w;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }

    /**
     * Only OFFLINE changes the overlay; any other value, including null, is ignored, and this runs
     * on the caller's thread, not through the handler.
     */
    public void setOnlineType(OnlineType ot) {
        if (OnlineType.OFFLINE.equals(ot)) {
            mViewHelper.showDevice_offline_stateView();
        }
    }

    /**
     * This overloads View.setTag(Object) rather than overriding it, while getTag below overrides
     * View.getTag, so a value set through the Object overload is not what getTag returns.
     */
    public void setTag(ChannelRect tag) {
        mChannelRect = tag;
        if (mChannelRect != null && mViewHelper != null) {
            // The channel is pushed only when it differs from the helper's; a null rect leaves the
            // helper untouched.
            if (mViewHelper.getChannel() != Integer.valueOf(mChannelRect.mChannel)) {
                mViewHelper.setChannel(mChannelRect.mChannel);
            }

        }
    }

    public ChannelRect getTag() {
        return mChannelRect;
    }


    /**
     * 只处理重试按钮的点击
     */
    @Override
    public void onClick(View v) {
        // With no retry listener set, a click on the state icon is ignored.
        if (v.getId() == R.id.velravik_video_play_vedio_state_iv) {
            if (mOnRetryClickListener != null) {
                mOnRetryClickListener.onClick(v);
            }
        }
    }

    public void setOnDNScreenSelectedListener(OnDNScreenSelectedListener sl) {
        this.mScreenSelectedListener = sl;
    }

    public void setOnRetryClickListenr(View.OnClickListener listener) {
        this.mOnRetryClickListener = listener;
    }

    /**
     * Taps and double taps are handled by the detector; other events, such as drags and pinches,
     * go to the subclass's zoom handling, whose return value becomes this method's result.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDetector.onTouchEvent(event)) {
            return true;
        }

        return onTouchZoom(event);
    }


    /**
     * Logs the calling thread, then queues the matching connection overlay on the main looper;
     * posts are applied in the order they were made, and a null connState throws from the switch.
     */
    public void onConnState(final ConnState connState) {
        switch (connState) {
            case CONN_PRE: {
                LogUtil.d(TAG, "准备连接设备"
                        + Thread.currentThread().getName()
                        + ":" + Thread.currentThread().getId());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mViewHelper.showConn_Pre_stateView();
                    }
                });
                break;
            }
            case CONN_ING: {
                LogUtil.d(TAG, "正在连接设备" + Thread.currentThread().getName() + ":"
                        + Thread.currentThread().getId());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mViewHelper.showConn_Ing_stateView();
                    }
                });
                break;
            }
            case CONN_FIAL: {
                LogUtil.d(TAG, "连接设备失败了"
                        + Thread.currentThread().getName()
                        + ":"
                        + Thread.currentThread().getId());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mViewHelper.showConn_Fail_stateView();
                    }
                });
                break;
            }
            case CONN_SUCCESS: {
                LogUtil.d(TAG, "连接设备成功"
                        + Thread.currentThread().getName()
                        + ":"
                        + Thread.currentThread().getId());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mViewHelper.showConn_Success_stateView();
                    }
                });
                break;
            }
            case ERROR: {
                LogUtil.d(TAG, "连接出现错误了"
                        + Thread.currentThread().getName()
                        + ":"
                        + Thread.currentThread().getId());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mViewHelper.showConn_Error_stateView();
                    }
                });
                break;
            }
        }
    }

    /**
     * Current zoom factor; onDoubleTap treats exactly 1 as unzoomed.
     */
    public abstract float getScale();

    /**
     * Called on a double tap while zoomed; its result is not used here.
     */
    public abstract boolean resetVideoZoom();

    /**
     * Receives each touch event the gesture detector does not consume.
     */
    public abstract boolean onTouchZoom(MotionEvent event);

    /**
     * Changing, success and fail each post their own overlay; any value without a case changes
     * nothing.
     */
    public void onChannelState(final ChannelChangeState changeState) {
        LogUtil.d(TAG, "channel_changeState=" + changeState);
        switch (changeState) {
            case CHANGING: {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mViewHelper.showChannel_Ing_stateView();
                    }
                });
                break;
            }
            case SUCCESS: {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mViewHelper.showChannel_Success_stateView();
                    }
                });
                break;
            }
            case FAIL: {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mViewHelper.showChannel_Fial_stateView();
                    }
                });
            }
        }
    }

    /**
     * Each handled state logs and posts one overlay update; RUNNING shows the success overlay,
     * while IDLE and STOP_FAIL are only logged and change no overlay.
     */
    public void onVideoState(final VideoState videoState) {
        switch (videoState) {
            case CONN_ING: {
                LogUtil.d(TAG, "正在开启视频");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mViewHelper.showVedio_Ing_stateView();
                    }
                });
                break;
            }
            case RUNNING: {
                LogUtil.d(TAG, "视频缓冲中");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mViewHelper.showVedio_Success_stateView();
                    }
                });
                break;
            }
            case START_FAIL: {
                LogUtil.d(TAG, "开启视屏失败");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mViewHelper.showVedio_Fail_stateView();
                    }
                });
                break;
            }
            case STOPING: {
                LogUtil.d(TAG, "视频关闭中");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mViewHelper.showVedio_Stopping_stateView();
                    }
                });
                break;

            }
            case IDLE:
            case STOP_FAIL: {
                LogUtil.d(TAG, "视频关闭完成:" + videoState);
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }


        }
    }

    /**
     * May be called from any thread; the timeout overlay is applied on the main thread.
     */
    public void onTimeOut() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mViewHelper.showVideo_Timeout_stateView();
            }
        });
    }

    /**
     * 视屏正常播放
     */
    public void onVideoPlaying(int code) {
        // Hides the whole state overlay on the main thread so the video underneath is visible.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mViewHelper.goneVedioStateView();
            }
        });
    }


}
