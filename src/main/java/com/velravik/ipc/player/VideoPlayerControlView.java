/*
 * Hosts four video player slots that can be shown one at a time or together as a two-by-two grid,
 * and maps a list of online devices onto them. Each slot is a ScreenInfo built in onFinishInflate
 * and kept in a list indexed by ScreenBit.getValue(). Every per-screen call (video, audio,
 * talkback, record, snapshot, orientation, quality) looks up that slot and, for most calls, passes
 * the current screen type along. next and previous page through the online list that setSource
 * builds. changeDevPtz reads the selected slot set by switchSrceen or a slot selection. State
 * changes from the slots pass through fixed internal relay listeners to whichever outer listeners
 * are currently set.
 */
package com.velravik.ipc.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velravik.ipc.player.constant.AudioState;
import com.velravik.ipc.player.constant.ConnState;
import com.velravik.ipc.player.constant.ScreenBit;
import com.velravik.ipc.player.constant.ScreenType;
import com.velravik.ipc.player.constant.TalkState;
import com.velravik.ipc.player.constant.VideoState;
import com.velravik.ipc.player.constant.ZoomState;
import com.velravik.ipc.player.ctrl.listener.OnAudioStateChangedInCtrlListener;
import com.velravik.ipc.player.ctrl.listener.OnConnStateChangedInCtrlListener;
import com.velravik.ipc.player.ctrl.listener.OnTalkbackStateChangedInCtrlListener;
import com.velravik.ipc.player.ctrl.listener.OnVideoStateChangedInCtrlListener;
import com.velravik.ipc.player.domain.ScreenInfo;
import com.velravik.ipc.player.listener.OnScreenSelectedListener;
import com.velravik.ipc.player.listener.OnViewSingleClickListener;
import com.velravik.ipc.player.listener.OnZoomStateChangedListener;
import com.velravik.ipc.player.util.LogUtil;
import com.velravik.ipc.player.view.ControlView;
import com.velravik.video.player.R;
import com.velravik.video.sdk.device.constant.Orientation;
import com.velravik.video.sdk.device.constant.PTZ;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.entity.Device;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoPlayerControlView extends ControlView {
    private final String TAG = "VideoPlayerControlView";
    /**
     * Read by every per-screen call and passed to ScreenInfo; only switchSrceen changes it.
     */
    private ScreenType mScreenType = ScreenType.ONE; // 显示模式 默认一分屏
    /**
     * Selected slot; null until switchSrceen or a slot selection sets it, and changeDevPtz indexes
     * mScreenInfos with it.
     */
    private ScreenBit mSelectSreenBit;
    /**
     * Online subset of the last list given to setSource or sortOnlineDev, in the same order; next
     * and previous page through it, and it stays null until one of those runs.
     */
    private List<Device> mOnlineDevList;
    /**
     * Filled with four entries in onFinishInflate in FIRST to FOURTH order; every lookup indexes
     * it by ScreenBit.getValue(), so that order must match the ScreenBit values.
     */
    private List<ScreenInfo> mScreenInfos = new ArrayList<ScreenInfo>(); // 各屏幕详细信息
    /**
     * Selection frames in the same order as mScreenInfos, so handlePlayerFrame can compare a list
     * index with a ScreenBit value.
     */
    private List<View> mVedioFrameViews = new ArrayList<View>();
    /**
     * Divider rows between grid slots, toggled by handleFourLineSqlitView.
     */
    private List<View> mFourLineSqiltViews = new ArrayList<View>();
    private List<ImageView> mCoverImageViews = new ArrayList<ImageView>();

    private LinearLayout mTopLl;
    private LinearLayout mBotLl;

    /**
     * Outer listener for selection and screen-type changes; may be null, and every call to it is
     * guarded.
     */
    private OnScreenSelectedListener mScreenSelectedListener;
    // 四分屏模式下多个屏幕选择变化
    private OnScreenSelectedListener mScreenSelectListener = new OnScreenSelectedListener() {

        @Override
        public void onScreenSelected(Device device, ScreenBit screenBit) {
            // Given to all four slots: a tapped slot updates the selection frames first, and only
            // then is the outer listener told.
            handlePlayerFrame(screenBit);
            if (mScreenSelectedListener != null) {
                mScreenSelectedListener.onScreenSelected(device, screenBit);
            }
        }

        @Override
        public void onScreenTypeChanged(ScreenType screenType, ScreenBit screenBit) {
            // A slot asking for a layout change takes the full switchSrceen path with isFromClick
            // true, so in ONE mode the selected player is re-attached only if it is no longer
            // child 0 of its parent.
            switchSrceen(screenType, screenBit, true);
        }
    };

    protected OnConnStateChangedInCtrlListener mConnStateListener;
    /**
     * Relay handed to all four slots, forwarding the connection state with the slot's ScreenBit;
     * because the slots hold this fixed object, setOnConnStateChangedListener can swap or clear
     * the outer target at any time without rewiring them.
     */
    private OnConnStateChangedInCtrlListener mConnStateInCtrlListener = new OnConnStateChangedInCtrlListener() {

        @Override
        public void connect(Device device, ConnState connstate, ScreenBit screenBit) {
            if (mConnStateListener != null) {
                mConnStateListener.connect(device, connstate, screenBit);
            }
        }

    };


    protected OnVideoStateChangedInCtrlListener mVideoStateListener;
    /**
     * Same relay pattern for video state changes.
     */
    private OnVideoStateChangedInCtrlListener mVideoStateInCtrlListener = new OnVideoStateChangedInCtrlListener() {

        @Override
        public void onChanged(Device device, VideoState videoState, ScreenBit screenBit) {
            if (mVideoStateListener != null) {
                mVideoStateListener.onChanged(device, videoState, screenBit);
            }
        }
    };

    protected OnAudioStateChangedInCtrlListener mAudioStateListener;
    /**
     * Same relay pattern for audio state changes.
     */
    private OnAudioStateChangedInCtrlListener mAudioStateInCtrlListener = new OnAudioStateChangedInCtrlListener() {

        @Override
        public void onChanged(Device device, AudioState videoState, ScreenBit screenBit) {
            if (mAudioStateListener != null) {
                mAudioStateListener.onChanged(device, videoState, screenBit);
            }
        }
    };

    protected OnTalkbackStateChangedInCtrlListener mTalkStateListener;
    /**
     * Same relay pattern for talkback state changes.
     */
    private OnTalkbackStateChangedInCtrlListener mTalkbackInCtrlListener = new OnTalkbackStateChangedInCtrlListener() {

        @Override
        public void onChanged(Device device, TalkState talkState, ScreenBit screenBit) {
            if (mTalkStateListener != null) {
                mTalkStateListener.onChanged(device, talkState, screenBit);
            }
        }
    };

    protected OnZoomStateChangedListener mZoomStateListener;
    private OnZoomStateChangedListener mZoomStateChangedListener = new OnZoomStateChangedListener() {

        @Override
        public void onChanged(Device device, ZoomState zoomState, float zoomScale) {
            // After forwarding, a PTZ stop is requested, but changeDevPtz sends it only in ONE
            // mode when the selected slot's zoom state is NONE, so no stop goes out while the slot
            // is zoomed or in the grid.
            if (mZoomStateListener != null) {
                mZoomStateListener.onChanged(device, zoomState, zoomScale);
            }
            // 停止转动云台
            changeDevPtz(PTZ.STOP, null);
        }

    };


    protected OnViewSingleClickListener mSingleClickListener;

    /**
     * Relay for single taps on any slot.
     */
    private OnViewSingleClickListener mViewSingleClickListener = new OnViewSingleClickListener() {
        @Override
        public void onViewSingleClick() {
            if (mSingleClickListener != null) {
                mSingleClickListener.onViewSingleClick();
            }
        }
    };



    public VideoPlayerControlView(Context context) {
        super(context);
        this.context = context;
    }

    public VideoPlayerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public VideoPlayerControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private Context context;

    /**
     * 处理播放视频框
     */
    protected void handlePlayerFrame(ScreenBit screenBit) {
        // The selection is stored even in ONE mode, where all frames are cleared, so changeDevPtz
        // still targets it; in FOUR mode only the frame whose list index equals
        // screenBit.getValue() is marked selected.
        mSelectSreenBit = screenBit;
        if (ScreenType.FOUR.equals(mScreenType)) {// 四窗口显示
            for (int i = 0; i < mVedioFrameViews.size(); i++) {
                mVedioFrameViews.get(i).setSelected(i == screenBit.getValue());
            }
        } else {
            for (View v : mVedioFrameViews) {
                v.setSelected(false);
            }
        }
    }

    /**
     * 处理中间的分隔线
     */
    protected void handleFourLineSqlitView(ScreenType screenType) {
        // ONE hides all three divider rows; any other type shows them.
        for (View lineView : mFourLineSqiltViews) {
            lineView.setVisibility(ScreenType.ONE.equals(screenType) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public ScreenType getScreenType() {
        return mScreenType;
    }

    @Override
    public VideoState getVideoState(ScreenBit screenBit) {
        // A null screenBit yields null instead of a list lookup.
        return screenBit != null ? mScreenInfos.get(screenBit.getValue()).getVideoState() : null;
    }

    public AudioState getAudioState(ScreenBit screenBit) {
        return mScreenInfos.get(screenBit.getValue()).getAudioState();
    }

    public TalkState getTalkState(ScreenBit screenBit) {
        return mScreenInfos.get(screenBit.getValue()).getTalkState();
    }

    /**
     * 获得已选中的屏幕
     */
    @Override
    public ScreenBit getSelectedScreenBit() {
        return mSelectSreenBit;
    }

    /**
     * 获得屏幕所属的设备
     */
    public Device getDeviceInScreenBit(ScreenBit screenBit) {
        // A null screenBit, or a slot with no device, gives null.
        return screenBit == null ? null : mScreenInfos.get(screenBit.getValue()).getDevice();
    }

    /**
     * 返回当前显示的设备
     */
    public List<Device> getDevicesInScreenBit() {
        // One entry per slot in FIRST to FOURTH order, including null for empty slots, so the size
        // always equals the slot count.
        List<Device> devices = new ArrayList<Device>();
        for (ScreenInfo info : mScreenInfos) {
            devices.add(info.getDevice());
        }
        return devices;
    }

    public View getPlayerParentView(ScreenBit screenBit) {
        // The returned RelativeLayout holds the slot's player as child 0 whenever it is attached.
        return mScreenInfos.get(screenBit.getValue()).getParentRl();
    }

    /**
     * 释放资源
     */
    public void release(boolean destory) {
        // Passes the destroy flag to every slot; next and previous call ScreenInfo.release with
        // false instead.
        for (ScreenInfo info : mScreenInfos) {
            info.release(destory);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LogUtil.d(TAG, "onFinishInflate");
        // The inflated layout fills this view, and the findViewById calls below search through it,
        // so they must run after addView.
        View view = View.inflate(context, R.layout.velravik_video_play_ipc_, null);
        this.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // 4视频框界面
        View mFirstFrameView = findViewById(R.id.velravik_ipc_player_first_frame_view);
        View mSeconFrameView = findViewById(R.id.velravik_ipc_player_second_frame_view);
        View mThirdFrameView = findViewById(R.id.velravik_ipc_player_thrid_frame_view);
        View mFourtFrameView = findViewById(R.id.velravik_ipc_player_fourth_frame_view);
        // The add order gives each frame its index, which handlePlayerFrame compares with
        // ScreenBit values.
        mVedioFrameViews.add(mFirstFrameView);
        mVedioFrameViews.add(mSeconFrameView);
        mVedioFrameViews.add(mThirdFrameView);
        mVedioFrameViews.add(mFourtFrameView);
        // 4屏幕中间的分线
        RelativeLayout mTopFourLineRl = (RelativeLayout) findViewById(R.id.velravik_ipc_player_top_line_rl);
        RelativeLayout mMidFourLineRl = (RelativeLayout) findViewById(R.id.velravik_ipc_player_mid_line_rl);
        RelativeLayout mBotFourLineRl = (RelativeLayout) findViewById(R.id.velravik_ipc_player_bot_line_rl);
        mFourLineSqiltViews.add(mTopFourLineRl);
        mFourLineSqiltViews.add(mMidFourLineRl);
        mFourLineSqiltViews.add(mBotFourLineRl);

        // Player views, which switchSrceen, changeDeviceToScreenBit and the paging methods detach
        // and re-add into their parent at index 0.
        DanaIpcPlayer mFirstPlayer = (DanaIpcPlayer) findViewById(R.id.velravik_ipc_player_first);
        DanaIpcPlayer mSeconPlayer = (DanaIpcPlayer) findViewById(R.id.velravik_ipc_player_second);
        DanaIpcPlayer mThirdPlayer = (DanaIpcPlayer) findViewById(R.id.velravik_ipc_player_thrid);
        DanaIpcPlayer mFourtPlayer = (DanaIpcPlayer) findViewById(R.id.velravik_ipc_player_fourth);

        RelativeLayout mFirstRl = (RelativeLayout) findViewById(R.id.velravik_ipc_player_first_rl);
        RelativeLayout mSeconRl = (RelativeLayout) findViewById(R.id.velravik_ipc_player_second_rl);
        RelativeLayout mThirdRl = (RelativeLayout) findViewById(R.id.velravik_ipc_player_thrid_rl);
        RelativeLayout mFourtRl = (RelativeLayout) findViewById(R.id.velravik_ipc_player_fourth_rl);
        // 用于快速切换的上下选择栏
        mTopLl = (LinearLayout) findViewById(R.id.velravik_ipc_player_top_ll);
        mBotLl = (LinearLayout) findViewById(R.id.velravik_ipc_player_bottom_ll);
        // 第一屏
        ScreenInfo mFirstScreenInfo = new ScreenInfo(context);
        mFirstScreenInfo.setScreenBit(ScreenBit.FIRST);
        mFirstScreenInfo.setPlayer(mFirstPlayer);
        mFirstScreenInfo.setParentRl(mFirstRl);
        mFirstScreenInfo.setOnScreenSelectedListener(mScreenSelectListener);
        mFirstScreenInfo.setOnConnStateChangedListener(mConnStateInCtrlListener);
        mFirstScreenInfo.setOnVideoStateChangedListener(mVideoStateInCtrlListener);
        mFirstScreenInfo.setOnAudioStateChangedListener(mAudioStateInCtrlListener);
        mFirstScreenInfo.setOnTalkbackStateChangedListener(mTalkbackInCtrlListener);
        mFirstScreenInfo.setOnVideoZoomStateChangeListener(mZoomStateChangedListener);
        mFirstScreenInfo.setOnViewSingleClickListener(mViewSingleClickListener);
        mScreenInfos.add(mFirstScreenInfo);
        // 第二屏
        ScreenInfo mSeconScreenInfo = new ScreenInfo(context);
        mSeconScreenInfo.setScreenBit(ScreenBit.SECOND);
        mSeconScreenInfo.setPlayer(mSeconPlayer);
        mSeconScreenInfo.setParentRl(mSeconRl);
        mSeconScreenInfo.setOnScreenSelectedListener(mScreenSelectListener);
        mSeconScreenInfo.setOnConnStateChangedListener(mConnStateInCtrlListener);
        mSeconScreenInfo.setOnVideoStateChangedListener(mVideoStateInCtrlListener);
        mSeconScreenInfo.setOnAudioStateChangedListener(mAudioStateInCtrlListener);
        mSeconScreenInfo.setOnTalkbackStateChangedListener(mTalkbackInCtrlListener);
        mSeconScreenInfo.setOnVideoZoomStateChangeListener(mZoomStateChangedListener);
        mSeconScreenInfo.setOnViewSingleClickListener(mViewSingleClickListener);
        mScreenInfos.add(mSeconScreenInfo);
        // 第三屏
        ScreenInfo mThirdScreenInfo = new ScreenInfo(context);
        mThirdScreenInfo.setScreenBit(ScreenBit.THIRD);
        mThirdScreenInfo.setPlayer(mThirdPlayer);
        mThirdScreenInfo.setParentRl(mThirdRl);
        mThirdScreenInfo.setOnScreenSelectedListener(mScreenSelectListener);
        mThirdScreenInfo.setOnConnStateChangedListener(mConnStateInCtrlListener);
        mThirdScreenInfo.setOnVideoStateChangedListener(mVideoStateInCtrlListener);
        mThirdScreenInfo.setOnAudioStateChangedListener(mAudioStateInCtrlListener);
        mThirdScreenInfo.setOnTalkbackStateChangedListener(mTalkbackInCtrlListener);
        mThirdScreenInfo.setOnVideoZoomStateChangeListener(mZoomStateChangedListener);
        mThirdScreenInfo.setOnViewSingleClickListener(mViewSingleClickListener);
        mScreenInfos.add(mThirdScreenInfo);
        // 第四屏
        ScreenInfo mFourtScreenInfo = new ScreenInfo(context);
        mFourtScreenInfo.setScreenBit(ScreenBit.FOURTH);
        mFourtScreenInfo.setPlayer(mFourtPlayer);
        mFourtScreenInfo.setParentRl(mFourtRl);
        mFourtScreenInfo.setOnScreenSelectedListener(mScreenSelectListener);
        mFourtScreenInfo.setOnConnStateChangedListener(mConnStateInCtrlListener);
        mFourtScreenInfo.setOnVideoStateChangedListener(mVideoStateInCtrlListener);
        mFourtScreenInfo.setOnAudioStateChangedListener(mAudioStateInCtrlListener);
        mFourtScreenInfo.setOnTalkbackStateChangedListener(mTalkbackInCtrlListener);
        mFourtScreenInfo.setOnVideoZoomStateChangeListener(mZoomStateChangedListener);
        mFourtScreenInfo.setOnViewSingleClickListener(mViewSingleClickListener);
        mScreenInfos.add(mFourtScreenInfo);
    }

    /**
     * 设置数据源
     *
     * @param selectDev 选择的设备
     */
    public List<Device> setSource(List<Device> devices, Device selectDev, Map<String, String> chCoverPhotoPathMap) {
        // Returns null for a null or empty list, a null or offline selection, or a selection not
        // in the list; in those cases the slots keep their previous devices.
        if (devices == null) return null;
        if (devices.size() == 0) return null;
        if (selectDev == null) return null;
        if (!OnlineType.ONLINE.equals(selectDev.getOnlineType())) return null;
        if (devices.indexOf(selectDev) == -1) return null;
        selectDev.getAlias();
        // 在线的设备集合
        sortOnlineDev(devices);
        int sDevIndex = mOnlineDevList.indexOf(selectDev); // 选择设备的索引
        int ii = 0;
        List<Device> sDeviceList = new ArrayList<Device>();
        // First pass fills slots from the selection forward, at most four; ii counts filled slots.
        // Each filled slot gets channel 1 and, when the map holds a non-empty path for the device
        // id, a cover photo.
        for (int i = sDevIndex; mOnlineDevList != null && i < mOnlineDevList.size(); i++) {
            Device dev = mOnlineDevList.get(i);
            dev.getAlias();
            int index = i - sDevIndex;
            if (index >= 4) break;
            sDeviceList.add(dev);
            mScreenInfos.get(index).setDevice(dev);
            mScreenInfos.get(index).setChannelNo(1);
            ii++;
            if (chCoverPhotoPathMap != null) {
                String coverPhotoPath = chCoverPhotoPathMap.get(dev.getDeviceId());
                if (!TextUtils.isEmpty(coverPhotoPath)) {
                    mScreenInfos.get(index).setCoverPhotoPath(coverPhotoPath);
                }
            }
        }
        LogUtil.d(TAG, "setSource_sDevIndex1=" + ii);
        // 如果不足4个屏幕就往前面选择设备来补充
        for (int i = 0; ii < mScreenInfos.size() && i < mOnlineDevList.size() && i < sDevIndex; i++, ii++) {
            Device dev = mOnlineDevList.get(i);
            sDeviceList.add(dev);
            mScreenInfos.get(ii).setDevice(dev);
            mScreenInfos.get(ii).setChannelNo(1);
            if (chCoverPhotoPathMap != null) {
                String coverPhotoPath = chCoverPhotoPathMap.get(dev.getDeviceId());
                if (!TextUtils.isEmpty(coverPhotoPath)) {
                    mScreenInfos.get(ii).setCoverPhotoPath(coverPhotoPath);
                }
            }
        }
        LogUtil.d(TAG, "setSource_sDevIndex2=" + ii);
        // Leftover slots are emptied; with only A and B online and B selected, the passes give B,
        // then A (ii=2), and THIRD and FOURTH lose their devices.
        for (int i = ii; i < mScreenInfos.size(); i++) {
            mScreenInfos.get(i).setDevice(null);
        }
        // The returned list is in slot order, matching the devices just assigned.
        return sDeviceList;
    }

    /**
     * 把在线的设备重新编组
     */
    public void sortOnlineDev(List<Device> devices) {
        // Replaces the list on each call rather than appending to it.
        mOnlineDevList = new ArrayList<Device>();
        for (Device dev : devices) {
            if (OnlineType.ONLINE.equals(dev.getOnlineType())) {
                mOnlineDevList.add(dev);
            }
        }
    }

    /**
     * Treats the switch as coming from a click.
     */
    public void switchSrceen(ScreenType screenType, ScreenBit screenBit) {
        switchSrceen(screenType, screenBit, true);
    }

    /**
     * 切换屏幕模式
     *
     * @param isFromClick 为false时直接把播放器添加到选中的屏幕
     */
    public void switchSrceen(ScreenType screenType, ScreenBit screenBit, boolean isFromClick) {
        // Both values are stored before any branch, so they change even for a screen type neither
        // branch handles.
        this.mScreenType = screenType;
        this.mSelectSreenBit = screenBit;

        if (ScreenType.ONE.equals(screenType)) { // 1分屏显示
            // 停止其他DanaIpcPlayer(界面隐藏)
            ScreenInfo tInfo = null;//选中的那一屏
            // Every slot gets the new type, and the slot matching screenBit becomes the one to
            // keep.
            for (ScreenInfo info : mScreenInfos) {
                info.setScreenType(screenType);
                if (info.getScreenBit().equals(screenBit)) {//选中的那一屏
                    tInfo = info;
                }
            }
            for (int i = 0; i < mScreenInfos.size(); i++) {
                ScreenInfo sInfo = mScreenInfos.get(i);
                if (sInfo.equals(tInfo)) {
                    continue;
                }
                // Every other slot is stopped, hidden and loses its player view, so only the kept
                // slot's stream stays active.
                sInfo.stop();
                sInfo.setParentRlVisible(View.GONE);
                sInfo.getParentRl().removeView(sInfo.getPlayer());
            }
            //设置选中的那一屏显示，其它隐藏
            for (ScreenInfo info : mScreenInfos) {
                info.setParentRlVisible(info.equals(tInfo) ? View.VISIBLE : View.GONE);
                LogUtil.d(TAG, "switchSrceen_ScreenBit=" + info.getScreenBit() + "/parentRl_ISSHOW:" + (info.getParentRl().getVisibility() == View.VISIBLE));
            }
            // 显示选中的DanaIpcPlayer(选中的屏幕区)
            if (!isFromClick) {//非点击事件则直接添加播放器
                // When not from a click (as when changeDeviceToScreenBit jumps to a slot already
                // holding the device), the player is attached at index 0 and reset right away.
                tInfo.getParentRl().addView(tInfo.getPlayer(), 0);
                tInfo.resetPlayer();
            }
            // Otherwise the player is attached only when child 0 of its parent is not already that
            // player, which covers a player removed by an earlier switch; after the branch above,
            // child 0 already is the player and this step is skipped.
            if (tInfo.getPlayer() != null && !tInfo.getPlayer().equals(tInfo.getParentRl().getChildAt(0))) {//在player变成空的或者改变的情况下判断
//                如果ParentRl_ChildView没有被add进players或者与Player不一致
                tInfo.getParentRl().addView(tInfo.getPlayer(), 0);
                tInfo.resetPlayer();
            }

            tInfo.start(screenType);
        } else if (ScreenType.FOUR.equals(screenType)) {// 四窗口显示
            // 重新启动所有DanaIpcPlayer(界面显示，并启动)
            for (ScreenInfo info : mScreenInfos) {
                // Every slot is shown; all except the one at screenBit get their player detached,
                // re-added at index 0 and reset, while the slot that triggered the switch keeps
                // its player as it is; then every slot is started.
                info.setScreenType(screenType);
                info.setParentRlVisible(View.VISIBLE);
                // 如果不是当前的操作源
                if (!info.getScreenBit().equals(screenBit)) {
                    info.getParentRl().removeView(info.getPlayer());
                    info.getParentRl().addView(info.getPlayer(), 0);
                    info.resetPlayer();
                }
                info.start(screenType);
            }
        }
        // These three steps run for either type, and handleTopBotLl also tells the outer listener
        // about the layout.
        handlePlayerFrame(screenBit);
        handleFourLineSqlitView(screenType);
        handleTopBotLl(screenType, screenBit);// 顶部，底部
    }

    /**
     * 切换显示设备
     */
    public ScreenBit changeDeviceToScreenBit(Device device, ScreenBit screenBit, Map<String, String> chCoverPhotoPathMap) {
        // A null device changes nothing.
        if (device == null) return null;
        // The same device on that slot returns screenBit and leaves playback alone.
        if (device.equals(mScreenInfos.get(screenBit.getValue()).getDevice())) return screenBit;// 如果没有变化，则不启动也不停止
        ScreenBit aScreenBit = null;
        // Finds the slot already showing the device; if several match, the last one wins.
        for (int i = 0; i < mScreenInfos.size(); i++) {
            ScreenInfo info = mScreenInfos.get(i);
            if (device.equals(info.getDevice())) {
                aScreenBit = ScreenBit.getType(i);
            }
        }
        // In FOUR mode a device already on another slot is not shown twice: that slot is returned
        // with nothing changed. Otherwise the target slot takes the device, its player is
        // re-added, it gets a cover photo if the map has one, and it is reset and started.
        if (ScreenType.FOUR.equals(mScreenType)) {
            // 如果已经在某一个的话则直接回调
            if (aScreenBit != null) { // 被别的屏幕占了，就不启动了
                return aScreenBit;
            }
            ScreenInfo screenInfo = mScreenInfos.get(screenBit.getValue());
            screenInfo.setDevice(device);
            screenInfo.getParentRl().removeView(screenInfo.getPlayer());
            screenInfo.getParentRl().addView(screenInfo.getPlayer(), 0);
            if (chCoverPhotoPathMap != null) {
                String coverPhotoPath = chCoverPhotoPathMap.get(device.getDeviceId());
                if (!TextUtils.isEmpty(coverPhotoPath)) {
                    screenInfo.setCoverPhotoPath(coverPhotoPath);
                }
            }
            screenInfo.resetPlayer();
            screenInfo.start(mScreenType);
        } else if (ScreenType.ONE.equals(mScreenType)) {
            LogUtil.d(TAG, "changeDeviceToScreenBit_mScreenType=" + mScreenType + "/aScreenBit=" + aScreenBit);
            // In ONE mode, a device held by another hidden slot is shown by switching to that slot
            // with isFromClick false, so its player gets attached; otherwise the device is loaded
            // into the given slot the same way as in FOUR mode.
            if (aScreenBit != null) {// 显示其他屏幕
                LogUtil.d(TAG, "changeDeviceToScreenBit_显示其他屏");
                switchSrceen(mScreenType, aScreenBit, false);
            } else {
                LogUtil.d(TAG, "changeDeviceToScreenBit_自己开始");
                ScreenInfo screenInfo = mScreenInfos.get(screenBit.getValue());
                screenInfo.setDevice(device);
                screenInfo.getParentRl().removeView(screenInfo.getPlayer());
                screenInfo.getParentRl().addView(screenInfo.getPlayer(), 0);
                if (chCoverPhotoPathMap != null) {
                    String coverPhotoPath = chCoverPhotoPathMap.get(device.getDeviceId());
                    if (!TextUtils.isEmpty(coverPhotoPath)) {
                        screenInfo.setCoverPhotoPath(coverPhotoPath);
                    }
                }
                screenInfo.resetPlayer();
                screenInfo.start(mScreenType);
            }
        }
        // Null means the device was placed or its slot was shown; only the unchanged case and the
        // FOUR-mode already-shown case return a ScreenBit.
        return null;
    }

    /**
     * Each control call below looks up the slot by ScreenBit value and returns ScreenInfo's
     * boolean result; start, stop, record and snapshot calls also pass the current screen type.
     */
    public boolean startVideo(ScreenBit screenBit) {
        ScreenInfo screenInfo = mScreenInfos.get(screenBit.getValue());
        return screenInfo.startVedio(mScreenType);
    }

    public boolean stopVideo(ScreenBit screenBit) {
        ScreenInfo screenInfo = mScreenInfos.get(screenBit.getValue());
        return screenInfo.stopVedio(mScreenType);
    }

    public boolean startAudio(ScreenBit screenBit) {
        ScreenInfo screenInfo = mScreenInfos.get(screenBit.getValue());
        return screenInfo.startAudio(mScreenType);
    }

    public boolean stopAudio(ScreenBit screenBit) {
        ScreenInfo screenInfo = mScreenInfos.get(screenBit.getValue());
        return screenInfo.stopAudio(mScreenType);
    }

    public boolean startTalkback(ScreenBit screenBit) {
        ScreenInfo screenInfo = mScreenInfos.get(screenBit.getValue());
        return screenInfo.startTalkback(mScreenType);
    }

    public boolean stopTalkback(ScreenBit screenBit) {
        ScreenInfo screenInfo = mScreenInfos.get(screenBit.getValue());
        return screenInfo.stopTalkback(mScreenType);
    }

    public boolean startRecord(ScreenBit screenBit, String recordSavePath) {
        ScreenInfo screenInfo = mScreenInfos.get(screenBit.getValue());
        return screenInfo.startRecord(mScreenType, recordSavePath);
    }

    public boolean stopRecord(ScreenBit screenBit) {
        ScreenInfo screenInfo = mScreenInfos.get(screenBit.getValue());
        return screenInfo.stopRecord(mScreenType);
    }

    /**
     * 截图
     *
     * @param imgSavePath 保存图片的路径
     */
    public boolean snapShot(ScreenBit screenBit, String imgSavePath,
                            boolean isUser) {
        ScreenInfo screenInfo = mScreenInfos.get(screenBit.getValue());
        // isUser is passed to the slot unchanged.
        return screenInfo.snapShot(mScreenType, imgSavePath, isUser);
    }

    /**
     * 截图
     *
     * @param imgSavePath       保存图片的路径
     * @param isRecordingThumlb 是否录像时截取的
     */
    public boolean snapShotWithoutBroadcast(ScreenBit screenBit, String imgSavePath, boolean isRecordingThumlb) {
        ScreenInfo screenInfo = mScreenInfos.get(screenBit.getValue());
        // Same lookup as snapShot, but calls the slot's variant without broadcast and passes the
        // recording-thumbnail flag instead of isUser.
        return screenInfo.snapShotWithoutBroadcast(mScreenType, imgSavePath, isRecordingThumlb);
    }

    /**
     * 设置当前设备的方向
     */
    public boolean setOrientation(ScreenBit screenBit, int reqId,
                                  Orientation dir, DeviceResultHandler hander) {
        ScreenInfo screenInfo = mScreenInfos.get(screenBit.getValue());
        // Orientation and quality requests do not use the screen type; the request id and handler
        // go to the slot as given.
        return screenInfo.setOrientation(reqId, dir, hander);
    }

    /**
     * 设置当前视频的清晰度
     */
    public boolean setVedioQuality(ScreenBit screenBit, int reqId,
                                   int definition, DeviceResultHandler hander) {
        ScreenInfo screenInfo = mScreenInfos.get(screenBit.getValue());
        return screenInfo.setVedioQuality(reqId, definition, hander);
    }

    /**
     * 处理顶部、底部栏
     */
    private void handleTopBotLl(ScreenType screenType, ScreenBit screenBit) {
        // In ONE mode FIRST and SECOND show the top bar and THIRD and FOURTH the bottom bar; a
        // null screenBit hides both. FOUR shows both.
        if (ScreenType.ONE.equals(screenType)) {
            mTopLl.setVisibility((ScreenBit.FIRST.equals(screenBit)
                    || ScreenBit.SECOND.equals(screenBit)) ? View.VISIBLE : View.GONE);
            mBotLl.setVisibility((ScreenBit.THIRD.equals(screenBit) || ScreenBit.FOURTH
                    .equals(screenBit)) ? View.VISIBLE : View.GONE);
            LogUtil.d(TAG, "handleTopBotLl_mTopLl=" + mTopLl.isShown() + "/mBotLl=" + mBotLl.isShown());
        } else if (ScreenType.FOUR.equals(screenType)) {
            mTopLl.setVisibility(View.VISIBLE);
            mBotLl.setVisibility(View.VISIBLE);
        }
        // Runs at the end of every switchSrceen, so the outer listener hears of each layout change
        // even when the type stays the same.
        if (mScreenSelectedListener != null) {
            mScreenSelectedListener.onScreenTypeChanged(screenType, screenBit);
        }
    }

    public void setOnScreenSelectedListener(OnScreenSelectedListener screenSelectedListener) {
        this.mScreenSelectedListener = screenSelectedListener;
    }

    public void setOnAudioStateChangedInCtrlListener(OnAudioStateChangedInCtrlListener audioStateListener) {
        this.mAudioStateListener = audioStateListener;
    }

    public void setOnVideoStateChangedListener(OnVideoStateChangedInCtrlListener videoStateListener) {
        this.mVideoStateListener = videoStateListener;
    }

    public void setOnTalkbackStateChangedListener(OnTalkbackStateChangedInCtrlListener talkStateListener) {
        this.mTalkStateListener = talkStateListener;
    }

    public void setOnConnStateChangedListener(OnConnStateChangedInCtrlListener connStateListener) {
        this.mConnStateListener = connStateListener;
    }

    public void setOnZoomStateChangedListener(OnZoomStateChangedListener zoomStateListener) {
        this.mZoomStateListener = zoomStateListener;
    }

    public void setOnViewSingleClickListener(OnViewSingleClickListener listener) {
        this.mSingleClickListener = listener;
    }

    /**
     * 快速切换到后一组
     */
    @Override
    public void next() {
        // Paging forward starts after the device on the FOURTH slot.
        Device mLastDevice = mScreenInfos.get(ScreenBit.FOURTH.getValue()).getDevice();
        int index = mOnlineDevList.indexOf(mLastDevice);
        // At the last online device, or when that device is not in the list (for example an empty
        // fourth slot), a toast is shown and the slots stay as they are.
        if (index == mOnlineDevList.size() - 1 || index == -1) {
            Toast.makeText(context, R.string.velravik_video_play_empty_, Toast.LENGTH_SHORT).show();
        } else {
            int sIndex = index + 1;
            Device dev = null;
            // With ten online devices and the fourth slot holding index 7, sIndex is 8: slots get
            // 8, 9, then null, null, because get past the end throws and is caught. The finally
            // block runs for each i, so all four slots are released without destroy, re-attached,
            // reset, given their device and started.
            for (int i = sIndex; i < sIndex + 4; i++) {
                try {
                    dev = mOnlineDevList.get(i);
                } catch (Exception e) {
                    dev = null;
                } finally {
                    ScreenInfo info = mScreenInfos.get(i - sIndex);
                    info.release(false);
                    info.getParentRl().removeView(info.getPlayer());
                    info.getParentRl().addView(info.getPlayer(), 0);
                    info.resetPlayer();
                    info.setDevice(dev);
                    info.start(mScreenType);
                }
            }
            // The selected ScreenBit is reported unchanged, even though its device may now be
            // null.
            if (mScreenSelectedListener != null) {
                mScreenSelectedListener.onScreenTypeChanged(mScreenType, mSelectSreenBit);
            }
        }
    }

    /**
     * 快速切换到前一组
     */
    @Override
    public void previous() {
        // Paging back is anchored on the device on the FIRST slot.
        Device mLastDevice = mScreenInfos.get(ScreenBit.FIRST.getValue()).getDevice();
        int index = mOnlineDevList.indexOf(mLastDevice);
        // Only index 0 shows the toast; an index of -1 (first slot empty or not in the list)
        // clamps sIndex to 0 below and reloads the first group.
        if (index == 0) {
            Toast.makeText(context, R.string.velravik_video_play_empty_, Toast.LENGTH_SHORT).show();
        } else {
            // With the first slot at index 6, sIndex is 2 and slots get 2 to 5; at index 2, sIndex
            // clamps to 0 and slots get 0 to 3, overlapping the group that was shown.
            int sIndex = index - 4 < 0 ? 0 : index - 4;
            Device dev = null;
            for (int i = sIndex; i < sIndex + 4; i++) {
                try {
                    dev = mOnlineDevList.get(i);
                } catch (Exception e) {
                    dev = null;
                } finally {
                    ScreenInfo info = mScreenInfos.get(i - sIndex);
                    info.release(false);
                    info.getParentRl().removeView(info.getPlayer());
                    info.getParentRl().addView(info.getPlayer(), 0);
                    info.resetPlayer();
                    info.setDevice(dev);
                    info.start(mScreenType);
                }
            }
            if (mScreenSelectedListener != null) {
                mScreenSelectedListener.onScreenTypeChanged(mScreenType, mSelectSreenBit);
            }
        }
    }

    /**
     * 改变设备转动方向
     */
    @Override
    public void changeDevPtz(PTZ ptz, DeviceResultHandler handler) {
        // PTZ commands reach the device only in ONE mode and when the selected slot is not zoomed;
        // in any other case they are dropped without a callback to the handler.
        if (ScreenType.ONE.equals(mScreenType)
                && ZoomState.NONE.equals(mScreenInfos.get(mSelectSreenBit.getValue())
                .getZoomState())) {
            ScreenInfo screenInfo = mScreenInfos.get(mSelectSreenBit.getValue());
            screenInfo.setDevicePtz(ptz, handler);
        }
    }

    public boolean setSilence(ScreenBit screenBit, boolean isSilence) {
        ScreenInfo screenInfo = mScreenInfos.get(screenBit.getValue());
        // Only the given slot's mute state changes.
        return screenInfo.setSilence(isSilence);
    }

    public void setAllSilence(boolean isSilence) {
        // Applies to all four slots and discards each slot's result.
        for (ScreenInfo screenInfo : mScreenInfos) {
            screenInfo.setSilence(isSilence);
        }
    }

    @Override
    protected boolean snapShot(String savePathDir, boolean isUser) {
        return false;
    }

}
