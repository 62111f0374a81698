/*
 * Ties one video screen cell to a state overlay, drawing each connection, channel and video state
 * event as a view change. A caller must call setParentRl before the other methods, because it
 * builds the DvrNvrStateViewHelper that they all use. The onConnState, onChannelState,
 * onVideoState, onTimeOut and onVideoPlaying callbacks log on the caller's thread and post the
 * view change through one Handler. Taps on the parent layout come back as single or double clicks,
 * which go to the OnScreenSelectedListener. Fields set through setters (screen bit, type, channel,
 * switch flag) shape what those listener calls carry.
 */
package com.velravik.ipc.player.domain;

import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.velravik.ipc.player.constant.ChannelChangeState;
import com.velravik.ipc.player.constant.ConnState;
import com.velravik.ipc.player.constant.ScreenBit;
import com.velravik.ipc.player.constant.ScreenType;
import com.velravik.ipc.player.constant.VideoState;
import com.velravik.ipc.player.listener.OnDoubleClickListener;
import com.velravik.ipc.player.listener.OnScreenSelectedListener;
import com.velravik.ipc.player.util.ClickUtil;
import com.velravik.ipc.player.util.DvrNvrStateViewHelper;
import com.velravik.ipc.player.util.LogUtil;
import com.velravik.video.player.R;
import com.velravik.video.sdk.platform.constant.OnlineType;

/**
 * Acts as the click listener for the helper's state views (retry icon) and as the double-click
 * listener for the parent layout.
 */
public class DNScreenInfo implements View.OnClickListener, OnDoubleClickListener {

    private final String TAG = "DNScreenInfo";

    private RelativeLayout mParentRl;

    private ScreenBit mScreenBit;

    private ScreenType mScreenType;

    private Integer mChannel;

    private DvrNvrStateViewHelper mViewHelper;

    private OnScreenSelectedListener mScreenSelectedListener;

    private View.OnClickListener mOnRetryClickListener;



    /**
     * Created with no looper argument, so it is bound to the looper of the thread that constructs
     * this object, and every posted view update runs there.
     */
    private Handler handler = new Handler();



    /**
     * 是否支持屏幕切换
     */
    private boolean isSupportSwitchScreenEnable;

    public void setScreenBit(ScreenBit screenBit) {
        mScreenBit = screenBit;
    }

    public ScreenBit getScreenBit() {
        return mScreenBit;
    }

    public void setScreenType(ScreenType screenType) {
        mScreenType = screenType;
    }

    /**
     * Must come before setChannel, setOnlineType and any state callback, since they dereference
     * mViewHelper. Passing this makes the helper's views report clicks to onClick, and registering
     * the layout routes its taps to OnSingleClick and OnDoubleClick.
     */
    public void setParentRl(RelativeLayout parentRl) {
        mParentRl = parentRl;
        mViewHelper = new DvrNvrStateViewHelper(parentRl,this);
        LogUtil.d(TAG, "setParentRl");
        ClickUtil.registerDoubleClickListener(mParentRl, this);
    }

    public RelativeLayout getParentRl() {
        return mParentRl;
    }

    /**
     * Keeps the channel both here (used as a guard in OnDoubleClick) and in the view helper. It
     * throws if setParentRl has not run yet.
     */
    public void setChannel(Integer channel) {
        mChannel = channel;
        mViewHelper.setChannel(channel);

    }

    public Integer getChannel() {
        return mChannel;
    }


    public void setOnScreenSelectedListener(OnScreenSelectedListener listener) {
        mScreenSelectedListener = listener;
    }

    public void setOnRetryClickListenr(View.OnClickListener listener) {
        mOnRetryClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the retry icon on the state view does anything here; with no retry listener set,
        // the tap is dropped.
        if (v.getId() == R.id.velravik_video_play_vedio_state_iv) {//加载失败，点击重新加载
            if (mOnRetryClickListener != null) {
                mOnRetryClickListener.onClick(v);
            }
        } else if (v.getId() == R.id.velravik_video_play_vedio_start_stop_iv) {//视频播放的暂停按钮

        }
    }

    /**
     * Each connection state maps to exactly one helper call, posted to the handler so the view
     * change happens on the handler's thread. States with no case are ignored.
     */
    public void onConnState(final ConnState connState) {
        // The thread name and id in the logs show which thread delivered the event, not the one
        // that will draw it.
        switch (connState) {
            case CONN_PRE:
                LogUtil.d(TAG, "准备连接设备" + Thread.currentThread().getName() + ":" + Thread.currentThread().getId());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mViewHelper.showConn_Pre_stateView();
                    }
                });

                break;
            case CONN_ING:
                LogUtil.d(TAG, "正在连接设备" + Thread.currentThread().getName() + ":" + Thread.currentThread().getId());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mViewHelper.showConn_Ing_stateView();
                    }
                });

                break;
            case CONN_FIAL://设备连接失败
                LogUtil.d(TAG, "连接设备失败了" + Thread.currentThread().getName() + ":" + Thread.currentThread().getId());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mViewHelper.showConn_Fail_stateView();
                    }
                });
                break;
            case CONN_SUCCESS://设备连接成功
                LogUtil.d(TAG, "连接设备成功" + Thread.currentThread().getName() + ":" + Thread.currentThread().getId());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mViewHelper.showConn_Success_stateView();
                    }
                });
                break;
            case ERROR://错误
                LogUtil.d(TAG, "连接出现错误了" + Thread.currentThread().getName() + ":" + Thread.currentThread().getId());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mViewHelper.showConn_Error_stateView();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Same pattern as onConnState: log immediately, then post one helper call per channel change
     * state.
     */
    public void onChannelState(final ChannelChangeState changeState) {
        LogUtil.d(TAG, "重置通道_changeState=" + changeState);
        switch (changeState) {
            case CHANGING:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mViewHelper.showChannel_Ing_stateView();
                    }
                });

                break;
            case SUCCESS:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mViewHelper.showChannel_Success_stateView();
                    }
                });

                break;
            case FAIL:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mViewHelper.showChannel_Fial_stateView();
                    }
                });

                break;
            default:
                break;
        }
    }

    /**
     * Video states map to overlay views. RUNNING shows the success view, and actual playback is
     * signalled separately through onVideoPlaying.
     */
    public void onVideoState(final VideoState videoState) {
        switch (videoState) {
            case CONN_ING: // 正在开启视频
                LogUtil.d(TAG, "正在开启视频");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mViewHelper.showVedio_Ing_stateView();
                    }
                });
                break;
            case START_FAIL:// 开启视屏失败
                LogUtil.d(TAG, "开启视屏失败");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mViewHelper.showVedio_Fail_stateView();
                    }
                });
                break;
            case RUNNING: // 视频缓冲中
                LogUtil.d(TAG, "视频缓冲中");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mViewHelper.showVedio_Success_stateView();
                    }
                });
                break;
            case STOPING://关闭视频中
                LogUtil.d(TAG, "视频关闭中");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mViewHelper.showVedio_Stopping_stateView();
                    }
                });
                break;
            // STOP_FAIL and IDLE share one branch that logs the state.
            case STOP_FAIL:
            case IDLE:
                LogUtil.d(TAG, "视频关闭完成:" + videoState);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Switches the overlay to the timeout view, posted like the other state callbacks.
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
     * Hides the state overlay once frames are playing, posted to the handler thread.
     */
    public void onVideoPlaying(int channel){
        handler.post(new Runnable() {
            @Override
            public void run() {
                mViewHelper.goneVedioStateView();
            }
        });
    }

    /**
     * A single tap reports this cell as selected by its screen bit, with null as the first
     * argument.
     */
    @Override
    public void OnSingleClick(View v) {
        if (mScreenSelectedListener != null) {
            mScreenSelectedListener.onScreenSelected(null, mScreenBit);
        }
    }

    /**
     * Asks the listener to flip the layout, but only when switching is enabled and a channel is
     * assigned. For example, a type of ONE requests FOUR, while FOUR or an unset (null) type
     * requests ONE.
     */
    @Override
    public void OnDoubleClick(View v) {
        if (mScreenSelectedListener != null && isSupportSwitchScreenEnable && mChannel != null) {
            mScreenSelectedListener.onScreenTypeChanged(
                    ScreenType.ONE.equals(mScreenType) ? ScreenType.FOUR : ScreenType.ONE, mScreenBit);
        }

    }

    /**
     * Only OFFLINE changes the view; other online types leave the overlay as it is. Unlike the
     * state callbacks, this calls the helper directly rather than through the handler, so it runs
     * on the caller's thread.
     */
    public void setOnlineType(OnlineType mOnlineType) {
        if (OnlineType.OFFLINE.equals(mOnlineType)) {
            mViewHelper.showDevice_offline_stateView();
        }
    }

    /**
     * Sets the flag that OnDoubleClick checks before it requests a layout change.
     */
    public void isSupportSwitchScreenEnable(boolean isSupportSwitchScreen) {
        this.isSupportSwitchScreenEnable = isSupportSwitchScreen;
    }
}
