/*
 * A card-sized live video view that wraps an SPlayer and drives it through a VideoPresenterImpl.
 * startVideo builds a fresh presenter for the device and starts playback, and the presenter
 * reports back through showVideoState. Running and stopped states are posted to a Handler. On
 * running, the Handler moves this view into the container supplied by ObtainVideoViewListener and
 * captures a frame; on stopped, it removes the view from that container. Taps on the player and
 * gesture clicks both reach OnCardClickListener, and every video state is forwarded to
 * VideoStateChangeListener.
 */
package com.evderix.jcoplus.device.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.velravik.player.SPlayer;
import com.velravik.player.listener.MediaState;
import com.velravik.player.listener.OnSingleClickListener;
import com.velravik.player.window.ScreenType;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.utils.device.DeviceHelper;
import com.evderix.jcoplus.device.constant.VideoDataType;
import com.evderix.jcoplus.device.presenter.IVideoPresenter;
import com.evderix.jcoplus.device.presenter.impl.VideoPresenterImpl;
import com.evderix.jcoplus.device.util.DeviceUtil;
import com.evderix.jcoplus.util.FishUtil;
import com.yunantong.iosapp.R;
import com.galvotra.fisheye.render.FishEyeRender;

public class CardPlayerView extends FrameLayout implements ILivePlayView, IPlayerGestureView {
    private int mVideoWidth;
    /**
     * Bound to the looper of the thread that built the view, so state changes posted to it run on
     * that thread.
     */
    private Handler mHandler;
    /**
     * Recreated on every startVideo call and null until the first one, so updateDevice must not
     * run before startVideo.
     */
    private IVideoPresenter videoPresenter;
    private Device mDevice;
    //判断在线、sd卡、云点播
    private VideoDataType videoDataType = VideoDataType.ONLINE_IPC;
    private SPlayer splayer;
    /**
     * Container this view is moved into while playing; the stopped message removes the view from
     * it again.
     */
    private ViewGroup mConvertView;
    private Context mContext;
    private ObtainVideoViewListener mObtainVideoViewListener;
    private OnCardClickListener mCardClickListener;
    private VideoStateChangeListener mVideoStateChangeListener;
    private View view;

    public CardPlayerView(Context context, int videoWith) {
        this(context, null, videoWith);
    }

    public CardPlayerView(Context context, AttributeSet attrs, int videoWith) {
        this(context, attrs, 0, videoWith);
    }

    public CardPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int videoWith) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mVideoWidth = videoWith;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null) {
            // Inflated without a root, so the layout's own root layout attributes are ignored and
            // addView applies FrameLayout defaults.
            view = inflater.inflate(R.layout.item_player_view, null);
        }

        splayer = (SPlayer) view.findViewById(R.id.card_splayer);
        addView(view);
        splayer.setOnSingleClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (mCardClickListener != null) {
                    mCardClickListener.onCardClick();
                }
            }
        });

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 0 is sent on STOPPED and 1 on RUNNING by showVideoState.
                switch (msg.what) {
                    case 0:
                        if (mConvertView != null) {
                            mConvertView.removeView(CardPlayerView.this);
                        }
                        break;
                    case 1:
                        onVideoPlaying();
                        // Relies on mDevice having been set by startVideo; the capture is
                        // requested only after the view has been placed.
                        videoPresenter.deviceCapture(mDevice.getDeviceId());
                        break;
                }
            }
        };
    }

    public void updateDevice(Device device) {
        videoPresenter.stopVideo();
        startVideo(device);
    }

    /**
     * The device must be non-null, since its id is read unconditionally. The data type is reset to
     * ONLINE_IPC on each call before the NVR check.
     */
    public void startVideo(Device device) {
        mDevice = device;
        videoDataType = VideoDataType.ONLINE_IPC;
        if (DeviceUtil.deviceIsNVR(device)) {
            videoDataType = VideoDataType.ONLINE_NVR;
        }
        initVideoType();
        videoPresenter.setData(device.getDeviceId());
        videoPresenter.prepare();
        videoPresenter.startVideo();
    }

    private void initVideoType() {
        videoPresenter = new VideoPresenterImpl(this, videoDataType, splayer);
        // For example, a width of 1080 is passed with an aspect of 16/9 (about 1.78). ONLINE_IPC
        // selects a single screen and ONLINE_NVR the channel layout.
        videoPresenter.initPlay(mVideoWidth, 16f / 9, videoDataType == VideoDataType.ONLINE_IPC ? ScreenType.One : ScreenType.Channel);
    }

    /**
     * Runs on STARTED, and only for fisheye devices. Scene 0 selects dome vertical and 1 dome
     * horizontal; any other value sets no orientation.
     */
    private void setFishEyeInstallOrientation() {
        if (DeviceHelper.isFishDevice(mDevice)) {
            videoPresenter.setCameraType(FishUtil.getCameraType(mDevice));
            final int fishDisplayType = FishUtil.getFishDisplayScene(mDevice.getDeviceId());
            switch (fishDisplayType) {
                case 0:
                    videoPresenter.setInstallOrientation(FishEyeRender.DisplayScene.DOME_VERTICAL);
                    break;

                case 1:
                    videoPresenter.setInstallOrientation(FishEyeRender.DisplayScene.DOME_HORIZONTAL);
                    break;
            }
        }
    }

    public void stopVideo() {
        // Does nothing until startVideo has built a presenter.
        if (videoPresenter != null) {
            videoPresenter.stopVideo(false, false);
        }
    }


    /**
     * Capture, record, talk and audio states are ignored by this card view.
     */
    @Override
    public void showCaptureState(MediaState captureState, String path) {

    }

    @Override
    public void showRecordState(MediaState recordState, String recordId, String path) {

    }

    @Override
    public void showTalkState(MediaState talkState) {
    }

    @Override
    public void showAudioState(MediaState audioState) {

    }

    @Override
    public void showVideoState(String deviceId, MediaState videoState) {
        // RUNNING and STOPPED go through the handler, while STARTED applies fisheye settings on
        // the calling thread; other states only reach the listener.
        switch (videoState) {
            case RUNNING:
                mHandler.sendEmptyMessage(1);
                break;
            case STOPPED:
                mHandler.sendEmptyMessage(0);
                break;
            case STARTED:
                setFishEyeInstallOrientation();
                break;
        }
        if (mVideoStateChangeListener != null) {
            mVideoStateChangeListener.notifyVideoStateChange(deviceId, videoState);
        }
    }

    private void onVideoPlaying() {
        // A view can have only one parent, so it is detached first; adding it while still attached
        // would throw.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }

        // Without a listener or a device, mConvertView keeps its previous container.
        if (mObtainVideoViewListener != null && mDevice != null) {
            mConvertView = mObtainVideoViewListener.getVideoView(mDevice.getDeviceId());
        }
        if (mConvertView != null) {
            RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mConvertView.addView(this, relLayoutParams);
        }
    }

    @Override
    public void onDoubleClick() {

    }

    /**
     * Gesture-side click, forwarded to the same card listener as a tap on the player.
     */
    @Override
    public void onSingleClick(String p2pId) {
        if (mCardClickListener != null) {
            mCardClickListener.onCardClick();
        }
    }

    public void setObtainVideoViewListener(ObtainVideoViewListener obtainVideoViewListener) {
        mObtainVideoViewListener = obtainVideoViewListener;
    }

    public void setOnCardClickListener(OnCardClickListener onCardClick) {
        mCardClickListener = onCardClick;
    }

    public void setVideoStateChangeListener(VideoStateChangeListener listener) {
        mVideoStateChangeListener = listener;
    }

    /**
     * Receives every video state reported for this card, with the id passed to showVideoState.
     */
    public interface VideoStateChangeListener {
        void notifyVideoStateChange(String p2pId, MediaState state);
    }

    /**
     * Supplies the container that hosts the card view while its device plays.
     */
    public interface ObtainVideoViewListener {
        ViewGroup getVideoView(String deviceId);
    }

    public interface OnCardClickListener {
        void onCardClick();
    }
}
