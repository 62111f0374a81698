// Stand-in for the vendor player SDK: the player view. It lays out one or four windows, keeps the
// source items (cameras, recorder channels, records) shown in them, selection and the one-big-window
// ("integrate") / split state, and drives each window's stream through VideoController. Video is
// plain: a running window shows a small generated frame, and a stream is reported RUNNING once that
// first frame is drawn (for a live stream, once the camera stand-in streams). Snapshots compress the window's frame to the given file; recordings write a
// small file at the given path.
package com.velravik.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioFormat;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenvaren.ddp.AudioControlManager;
import com.galvotra.fisheye.render.FishEyeRender;
import com.velravik.player.content.ContentController;
import com.velravik.player.content.DataType;
import com.velravik.player.content.DefaultSubscriber;
import com.velravik.player.content.RecordCallback;
import com.velravik.player.content.UniqueId;
import com.velravik.player.content.VideoController;
import com.velravik.player.entity.Channel;
import com.velravik.player.entity.ChannelDevice;
import com.velravik.player.entity.CloudRecordDevice;
import com.velravik.player.entity.LocalRecord;
import com.velravik.player.entity.MultiChannelDevice;
import com.velravik.player.entity.SdRecord;
import com.velravik.player.entity.SdRecordDevice;
import com.velravik.player.listener.MediaState;
import com.velravik.player.listener.OnConnectListener;
import com.velravik.player.listener.OnDoubleClickListener;
import com.velravik.player.listener.OnMediaStateChangedListener;
import com.velravik.player.listener.OnSingleClickListener;
import com.velravik.player.window.ScreenType;
import com.velravik.sdk.cloud.player.CloudRecordPlayback;
import com.velravik.sdk.device.helper.StateMonitor;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.stub.Camera;
import com.velravik.sdk.device.service.request.StartAudioRequest;
import com.velravik.sdk.device.service.request.StartTalkBackRequest;
import com.velravik.sdk.device.service.request.StopTalkBackRequest;
import com.velravik.sdk.device.service.response.StartAudioResponse;
import com.velravik.sdk.device.service.response.StartTalkBackResponse;
import com.velravik.sdk.platform.constant.cloud.CloudRecordStorageType;
import com.velravik.sdk.platform.entity.cloud.CloudRecordPlayInfo;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.video.sdk.player.VelravikPlayer;
import com.velravik.video.view.opengl.VelravikGlSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SPlayer extends RelativeLayout {

    private static final String TAG = "SPlayer";
    /** Size of the plain frame a running window shows (and of its snapshots). */
    static final int FRAME_WIDTH = 320;
    static final int FRAME_HEIGHT = 180;
    /** One frame interval: a started stream shows its first frame, and turns RUNNING, after this. */
    private static final long FIRST_FRAME_DELAY_MS = 40L;
    private static final String ACTION_SCREEN_SHOT = "Action_Screent_Shot";
    private static final String EXTRA_FILE_PATH = "Extra_File_Path";

    private final VideoController controller = new VideoController();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Window> windows = new ArrayList<>();
    private final List<Object> items = new ArrayList<>();
    private final Map<UniqueId, FishEyeRender.CameraType> fishCameraTypes = new HashMap<>();
    private final Map<UniqueId, FishEyeRender.DisplayScene> fishScenes = new HashMap<>();
    private final GestureDetector gestureDetector;

    private Object source;
    private DataType dataType = DataType.Device;
    private ScreenType screenType = ScreenType.One;
    private int groupIndex;
    private int selectedWindow;
    private boolean integrate;
    private boolean cardPlay;
    private boolean silence;
    private float widthProportion = 1f;
    private float heightProportion = 1f;
    private float aspectRatio;
    private CloudRecordStorageType cloudRecordStorageType = CloudRecordStorageType.FILE_STORAGE;
    private VelravikGlSurfaceView fishView;
    private FishEyeRender fishEyeRender;
    private UniqueId cachedChannels;

    private UniqueId audioId;
    private Device audioDevice;
    private UniqueId talkId;
    private Device talkDevice;
    private long talkBytes;

    private OnMediaStateChangedListener onMediaStateChangedListener;
    private OnSingleClickListener onSingleClickListener;
    private OnDoubleClickListener onDoubleClickListener;
    private OnConnectListener onConnectListener;

    /** One window: the surface the vendor player renders to, and the plain frame shown over it. */
    private final class Window {
        final int index;
        final FrameLayout view;
        final SurfaceView surface;
        final ImageView frameView;
        VelravikPlayer player;
        MediaPlayer mediaPlayer;
        UniqueId active;
        MediaState videoState = MediaState.IDLE;
        /** The last start of this window failed or timed out; a tap asks to retry. */
        boolean failed;
        Bitmap frame;
        /** The recorder channel this window shows last (0: none). */
        int channel;
        UniqueId recording;
        String recordPath;
        boolean ownRecordFile;
        long recordStart;

        Window(int index) {
            this.index = index;
            view = new FrameLayout(getContext());
            view.setBackgroundColor(Color.BLACK);
            surface = new SurfaceView(getContext());
            view.addView(surface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            frameView = new ImageView(getContext());
            frameView.setScaleType(ImageView.ScaleType.FIT_XY);
            view.addView(frameView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            VelravikGlSurfaceView gl = index == 0 ? fishView : null;
            if (gl != null) {
                attachFishView(this);
            }
            player = new VelravikPlayer(getContext(), surface, gl);
        }

        boolean isPlaying() {
            return active != null && (videoState == MediaState.STARTING || videoState == MediaState.STARTED
                    || videoState == MediaState.RUNNING || videoState == MediaState.PAUSE);
        }
    }

    public SPlayer(Context context) {
        this(context, null);
    }

    public SPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        controller.setOnMediaStateChangedListener(stateTracker);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Window w = windowAt(e.getX(), e.getY());
                if (w != null) {
                    selectedWindow = w.index;
                    if (w.failed && onConnectListener != null) {
                        w.failed = false;
                        onConnectListener.onRetry(groupIndex * windowCount() + w.index);
                    }
                }
                if (onSingleClickListener != null) {
                    onSingleClickListener.onSingleClick(w != null ? w.view : SPlayer.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Only a layout with several windows has two states to switch between.
                if (windows.size() <= 1) {
                    return false;
                }
                Window w = windowAt(e.getX(), e.getY());
                if (w != null) {
                    selectedWindow = w.index;
                }
                if (integrate) {
                    split();
                } else {
                    integrate();
                }
                if (onDoubleClickListener != null) {
                    onDoubleClickListener.onDoubleClick(w != null ? w.view : SPlayer.this);
                }
                return true;
            }
        });
    }

    // ------------------------------------------------------------------ listeners

    public void setOnMediaStateChangedListener(OnMediaStateChangedListener listener) {
        onMediaStateChangedListener = listener;
    }

    public void setOnSingleClickListener(OnSingleClickListener listener) {
        onSingleClickListener = listener;
    }

    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
        onDoubleClickListener = listener;
    }

    public void setOnConnectListener(OnConnectListener listener) {
        onConnectListener = listener;
    }

    /**
     * Sits between VideoController and the app's listener: keeps each window's video state, draws
     * the first frame of a started stream and reports it RUNNING.
     */
    private final OnMediaStateChangedListener stateTracker = new OnMediaStateChangedListener() {
        @Override
        public void OnVideoStateChanged(final UniqueId uniqueId, MediaState state) {
            final Window w = windowPlaying(uniqueId);
            if (w != null) {
                w.videoState = state;
                switch (state) {
                    case STARTING:
                        w.failed = false;
                        break;
                    case STARTED:
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showFirstFrame(w, uniqueId);
                            }
                        }, FIRST_FRAME_DELAY_MS);
                        break;
                    case RUNNING:
                        if (w.frame == null) {
                            drawFrames(w, uniqueId);
                        }
                        break;
                    case START_FAIL:
                    case TIME_OUT:
                    case DIS_CONNECTED:
                    case OTHER_ERROR:
                    case IDLE:
                        if (state != MediaState.IDLE) {
                            w.failed = true;
                        }
                        clearFrames(w, uniqueId);
                        if (state == MediaState.IDLE) {
                            w.active = null;
                        }
                        break;
                    default:
                        break;
                }
                if (state == MediaState.TIME_OUT && onConnectListener != null) {
                    onConnectListener.onTimeout(w.index);
                }
            }
            if (onMediaStateChangedListener != null) {
                onMediaStateChangedListener.OnVideoStateChanged(uniqueId, state);
            }
        }

        @Override
        public void OnAudioStateChanged(UniqueId uniqueId, MediaState state) {
            if (state == MediaState.IDLE || state == MediaState.STOPPED) {
                if (uniqueId != null && uniqueId.equals(audioId)) {
                    audioId = null;
                    audioDevice = null;
                }
            }
            if (onMediaStateChangedListener != null) {
                onMediaStateChangedListener.OnAudioStateChanged(uniqueId, state);
            }
        }

        @Override
        public void OnTalkStateChanged(UniqueId uniqueId, MediaState state) {
            if (state == MediaState.IDLE || state == MediaState.STOPPED) {
                if (uniqueId != null && uniqueId.equals(talkId)) {
                    talkId = null;
                    talkDevice = null;
                }
            }
            if (onMediaStateChangedListener != null) {
                onMediaStateChangedListener.OnTalkStateChanged(uniqueId, state);
            }
        }

        @Override
        public void OnVideoRecordStateChanged(UniqueId uniqueId, MediaState state) {
            if (onMediaStateChangedListener != null) {
                onMediaStateChangedListener.OnVideoRecordStateChanged(uniqueId, state);
            }
        }

        @Override
        public void OnCaptureStateChanged(UniqueId uniqueId, MediaState state) {
            if (onMediaStateChangedListener != null) {
                onMediaStateChangedListener.OnCaptureStateChanged(uniqueId, state);
            }
        }
    };

    // ------------------------------------------------------------------ source

    public void setSource(List<Device> devices) {
        Object selected = get(getCurrentSelectedIndex());
        source = devices;
        dataType = DataType.Device;
        items.clear();
        if (devices != null) {
            items.addAll(devices);
        }
        // The camera selected before stays selected when it is still in the list.
        int index = -1;
        if (selected instanceof Device) {
            index = indexOfDevice(((Device) selected).getDeviceId());
        }
        select(Math.max(index, 0));
        refreshWindows();
    }

    public void setSource(ChannelDevice channelDevice) {
        source = channelDevice;
        dataType = DataType.Channel;
        items.clear();
        for (int ch : channelDevice.getChannels()) {
            items.add(new Channel(channelDevice.getDevice(), ch));
        }
        select(0);
        refreshWindows();
    }

    public void setSource(MultiChannelDevice multiChannelDevice) {
        source = multiChannelDevice;
        dataType = DataType.MultiChannel;
        items.clear();
        int[][] matrix = multiChannelDevice.getMatrix();
        if (matrix != null) {
            for (int[] row : matrix) {
                for (int ch : row) {
                    items.add(new Channel(multiChannelDevice.getDevice(), ch));
                }
            }
        }
        select(0);
        refreshWindows();
    }

    public void setSource(CloudRecordDevice cloudRecordDevice) {
        source = cloudRecordDevice;
        dataType = DataType.Cloud;
        items.clear();
        items.add(cloudRecordDevice.getDevice());
        select(0);
        refreshWindows();
    }

    public void setSource(SdRecordDevice sdRecordDevice) {
        source = sdRecordDevice;
        dataType = DataType.Sd;
        items.clear();
        items.add(sdRecordDevice.getDevice());
        select(0);
        refreshWindows();
    }

    public void setSource(LocalRecord localRecord) {
        source = localRecord;
        dataType = DataType.LocalRecord;
        items.clear();
        items.add(localRecord);
        select(0);
        refreshWindows();
    }

    /** The source last set: for a camera list, the live list of cameras in their window order. */
    public Object getSource() {
        return dataType == DataType.Device ? items : source;
    }

    /** The item at a source index: a Device, a Channel or a LocalRecord; null out of range. */
    public Object get(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public void setCardPlay(boolean cardPlay) {
        this.cardPlay = cardPlay;
    }

    public void setCloudRecordStorageType(CloudRecordStorageType type) {
        cloudRecordStorageType = type;
    }

    // ------------------------------------------------------------------ windows and layout

    public void bindScreen(ScreenType type) {
        int selected = getCurrentSelectedIndex();
        for (Window w : windows) {
            releaseWindow(w, false);
            removeView(w.view);
        }
        windows.clear();
        screenType = type;
        for (int i = 0; i < type.getWindowCount(); i++) {
            Window w = new Window(i);
            windows.add(w);
            addView(w.view, 0, new RelativeLayout.LayoutParams(0, 0));
        }
        integrate = windows.size() <= 1;
        select(selected);
        updateWindow();
    }

    public ScreenType getScreenType() {
        return screenType;
    }

    public void setProportion(float widthProportion, float heightProportion) {
        this.widthProportion = widthProportion;
        this.heightProportion = heightProportion;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a fixed height the player keeps its aspect ratio.
        if (aspectRatio > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY
                && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) / aspectRatio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new Runnable() {
            @Override
            public void run() {
                updateWindow();
            }
        });
    }

    /** Lays the windows out again for the player's size and the integrate/split state. */
    public void updateWindow() {
        int width = getWidth() > 0 ? getWidth() : (getLayoutParams() != null ? getLayoutParams().width : 0);
        int height = getHeight() > 0 ? getHeight() : (getLayoutParams() != null ? getLayoutParams().height : 0);
        width = Math.max(width, 0);
        height = Math.max(height, 0);
        int n = windows.size();
        int columns = n >= 4 ? 2 : 1;
        int rows = n >= 4 ? (n + 1) / 2 : 1;
        for (Window w : windows) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) w.view.getLayoutParams();
            if (integrate || n == 1) {
                boolean shown = w.index == selectedWindow || n == 1;
                w.view.setVisibility(shown ? View.VISIBLE : View.GONE);
                lp.width = width;
                lp.height = height;
                lp.leftMargin = 0;
                lp.topMargin = 0;
            } else {
                w.view.setVisibility(View.VISIBLE);
                lp.width = width / columns;
                lp.height = height / rows;
                lp.leftMargin = (w.index % columns) * lp.width;
                lp.topMargin = (w.index / columns) * lp.height;
            }
            w.view.setLayoutParams(lp);
            w.view.setSelected(w.index == selectedWindow);
        }
    }

    public boolean isIntegrate() {
        return integrate;
    }

    /** Shows only the selected window, full size. */
    public void integrate() {
        integrate = true;
        updateWindow();
    }

    /** Selects the window showing this camera and shows it full size. */
    public void integrate(UniqueId.DeviceId deviceId) {
        int index = indexOf(deviceId);
        if (index >= 0) {
            select(index);
        }
        integrate();
    }

    /** Shows every window of the current group. */
    public void split() {
        integrate = windows.size() <= 1;
        updateWindow();
    }

    public int getCurrentSelectedIndex() {
        return groupIndex * windowCount() + selectedWindow;
    }

    public void initSelectIndex(UniqueId uniqueId) {
        int index = indexOf(uniqueId);
        if (index >= 0) {
            select(index);
            updateWindow();
        }
    }

    /** The recorder channel shown in the selected window; 0 when it shows no channel. */
    public int getSelectedScreenChannel() {
        if (selectedWindow < windows.size() && windows.get(selectedWindow).channel > 0) {
            return windows.get(selectedWindow).channel;
        }
        Object item = get(getCurrentSelectedIndex());
        return item instanceof Channel ? ((Channel) item).getChannel() : 0;
    }

    public int calculateGroupIndex(UniqueId uniqueId) {
        int index = indexOf(uniqueId);
        return index >= 0 ? index / windowCount() : groupIndex;
    }

    public int calculateGroupIndex(int index) {
        return Math.max(index, 0) / windowCount();
    }

    /** The items shown together in group groupIndex, one per window. */
    public List<Object> getGroup(int groupIndex) {
        List<Object> group = new ArrayList<>();
        int n = windowCount();
        for (int i = groupIndex * n; i < (groupIndex + 1) * n && i < items.size(); i++) {
            group.add(items.get(i));
        }
        return group;
    }

    /** Shows group groupIndex and starts each of its cameras (or the recorder's channels). */
    public void startGroup(int groupIndex) {
        int groups = Math.max(1, (items.size() + windowCount() - 1) / windowCount());
        int target = Math.max(0, Math.min(groupIndex, groups - 1));
        if (target != this.groupIndex) {
            stopGroup(false);
            this.groupIndex = target;
            if (getCurrentSelectedIndex() >= items.size()) {
                selectedWindow = 0;
            }
        }
        refreshWindows();
        updateWindow();
        if (dataType == DataType.Device) {
            for (Object item : getGroup(this.groupIndex)) {
                if (item instanceof Device) {
                    startVideo(new UniqueId.DeviceId(((Device) item).getDeviceId()), true);
                }
            }
        } else if (dataType == DataType.Channel || dataType == DataType.MultiChannel) {
            UniqueId channels = cachedChannels != null ? cachedChannels : groupChannels();
            if (channels != null) {
                startVideo(channels, true);
            }
        }
    }

    /** Stops every stream playing in the current group. */
    public void stopGroup(boolean closeConn) {
        for (Window w : windows) {
            if (w.active != null) {
                stopVideo(w.active, closeConn);
            }
        }
    }

    /** Remembers a recorder channel set, which startGroup plays again. */
    public void cacheIfChannels(UniqueId uniqueId) {
        if (uniqueId instanceof UniqueId.ChannelNumber || uniqueId instanceof UniqueId.MultiChannelNumber) {
            cachedChannels = uniqueId;
        }
    }

    public boolean isInScreen(UniqueId.DeviceId deviceId) {
        return isVisibleIndex(indexOf(deviceId));
    }

    /** Whether the item is in a visible window; with playing set, also whether that window plays it. */
    public boolean isInScreen(UniqueId uniqueId, boolean playing) {
        if (!isVisibleIndex(indexOf(uniqueId))) {
            return false;
        }
        if (!playing) {
            return true;
        }
        Window w = windowPlaying(uniqueId);
        return w != null && w.isPlaying();
    }

    /**
     * Moves newId into the window of oldId (or of the selection), selects it and plays it there in
     * place of what that window played.
     */
    public void exchange(UniqueId oldId, UniqueId newId) {
        int to = indexOf(newId);
        if (to < 0) {
            return;
        }
        int from = oldId != null ? indexOf(oldId) : -1;
        if (from < 0) {
            from = getCurrentSelectedIndex();
        }
        if (from >= 0 && from < items.size() && from != to) {
            Object moved = items.get(to);
            items.set(to, items.get(from));
            items.set(from, moved);
        }
        select(from >= 0 && from < items.size() ? from : to);
        refreshWindows();
        updateWindow();
        if (newId instanceof UniqueId.DeviceId) {
            startVideo(newId, true);
        }
    }

    /** Stops everything the item plays (video, audio, talk, recording) and frees its window. */
    public void release(UniqueId uniqueId, boolean closeConn) {
        if (uniqueId == null) {
            return;
        }
        Window w = windowPlaying(uniqueId);
        if (w != null) {
            stopVideoRecord(uniqueId);
        }
        if (uniqueId.equals(audioId)) {
            stopAudio(uniqueId, false);
        }
        if (uniqueId.equals(talkId)) {
            stopTalk(uniqueId, false);
        }
        stopVideo(uniqueId, closeConn);
        if (w != null) {
            w.active = null;
            clearFrames(w, uniqueId);
        }
    }

    // ------------------------------------------------------------------ video

    public void startVideo(UniqueId.DeviceId deviceId) {
        startVideo(deviceId, true);
    }

    /**
     * Starts what the id names in its window. cmd false plays a stream the camera already sends,
     * without asking for it.
     */
    public void startVideo(UniqueId uniqueId, boolean cmd) {
        if (uniqueId == null || windows.isEmpty()) {
            return;
        }
        if (uniqueId instanceof UniqueId.DeviceId) {
            String deviceId = (String) uniqueId.getUniqueId();
            int index = indexOfDevice(deviceId);
            if (index < 0) {
                stateTracker.OnVideoStateChanged(uniqueId, MediaState.START_FAIL);
                return;
            }
            if (!isVisibleIndex(index)) {
                select(index);
                refreshWindows();
                updateWindow();
            }
            Device device = (Device) items.get(index);
            Window w = windows.get(index % windowCount());
            if (uniqueId.equals(w.active) && w.isPlaying()) {
                return;
            }
            if (w.active != null) {
                stopVideo(w.active, false);
            }
            w.active = uniqueId;
            if (cmd) {
                controller.startDanaIPCPlayer(uniqueId, device, w.player, null);
            } else {
                controller.startDanaIPCPlayerNoCmd(uniqueId, device, w.player);
            }
        } else if (uniqueId instanceof UniqueId.ChannelNumber || uniqueId instanceof UniqueId.MultiChannelNumber) {
            final Device device = recorder();
            if (device == null) {
                return;
            }
            final Window w = windows.get(0);
            if (w.active != null && !uniqueId.equals(w.active)) {
                stopVideo(w.active, false);
            }
            w.active = uniqueId;
            DataType type = uniqueId instanceof UniqueId.ChannelNumber ? DataType.Channel : DataType.MultiChannel;
            if (cmd) {
                controller.startDanaChannelPlayer(uniqueId, device, type, w.player);
            } else {
                final UniqueId id = uniqueId;
                stateTracker.OnVideoStateChanged(id, MediaState.STARTING);
                controller.changeChannel(uniqueId, device, type, w.player, new DefaultSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                stateTracker.OnVideoStateChanged(id, MediaState.STARTED);
                            }
                        });
                    }
                });
            }
        } else if (uniqueId instanceof UniqueId.SdId && source instanceof SdRecordDevice) {
            SdRecordDevice sd = (SdRecordDevice) source;
            SdRecord record = sdRecord(sd, (String) uniqueId.getUniqueId());
            if (record == null) {
                stateTracker.OnVideoStateChanged(uniqueId, MediaState.START_FAIL);
                return;
            }
            Window w = windows.get(0);
            w.active = uniqueId;
            controller.startSdPlayer(uniqueId, sd.getDevice(), w.player, record);
        } else if (uniqueId instanceof UniqueId.CloudId && source instanceof CloudRecordDevice) {
            CloudRecordPlayInfo info = cloudInfo((CloudRecordDevice) source, (String) uniqueId.getUniqueId());
            if (info == null) {
                stateTracker.OnVideoStateChanged(uniqueId, MediaState.START_FAIL);
                return;
            }
            final Window w = windows.get(0);
            final UniqueId id = uniqueId;
            w.active = uniqueId;
            // The controller reports only the end or an error of a cloud playback, which may come
            // before it returns.
            stateTracker.OnVideoStateChanged(uniqueId, MediaState.STARTING);
            stateTracker.OnVideoStateChanged(uniqueId, MediaState.STARTED);
            controller.startCloudPlayer(uniqueId, new CloudRecordPlayback(), cloudRecordStorageType, info,
                    new CloudRecordPlayback.RawLiveVideoReceiver() {
                        @Override
                        public void onReceive(int channel, int format, long timeStamp, boolean isKeyFrame, byte[] data) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showFirstFrame(w, id);
                                }
                            });
                        }
                    },
                    new CloudRecordPlayback.LiveAudioReceiver() {
                        @Override
                        public void onReceiveAudio(byte[] data) {
                            // Cloud sound is played only while audio is on for this record.
                            if (id.equals(audioId)) {
                                AudioControlManager.get().getQueue().consumerPut(toPcm(data));
                            }
                        }
                    });
        } else if (uniqueId instanceof UniqueId.LocalRecordId && source instanceof LocalRecord) {
            Window w = windows.get(0);
            if (w.mediaPlayer != null) {
                stopVideo(w.active, false);
            }
            w.active = uniqueId;
            MediaPlayer mp = new MediaPlayer();
            w.mediaPlayer = mp;
            try {
                if (fishEyeRender == null) {
                    mp.setDisplay(w.surface.getHolder());
                }
                controller.startMediaPlayer(uniqueId, (LocalRecord) source, mp);
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "cannot play " + ((LocalRecord) source).getFilePath() + ": " + e);
                mp.release();
                w.mediaPlayer = null;
                stateTracker.OnVideoStateChanged(uniqueId, MediaState.START_FAIL);
                stateTracker.OnVideoStateChanged(uniqueId, MediaState.IDLE);
            }
        }
    }

    public void stopVideo(UniqueId uniqueId, boolean closeConn) {
        stopVideo(uniqueId, closeConn, false, true);
    }

    /**
     * Stops what the id plays. closeConn also closes the connection to the camera; ignoreStopCmd
     * skips the stop command (the camera is asleep or gone); needDrawBlack blanks the window.
     */
    public void stopVideo(UniqueId uniqueId, boolean closeConn, boolean ignoreStopCmd, boolean needDrawBlack) {
        Window w = windowPlaying(uniqueId);
        if (w == null || w.active == null) {
            return;
        }
        UniqueId id = w.active;
        if (w.recording != null) {
            stopVideoRecord(w.recording);
        }
        if (id instanceof UniqueId.DeviceId) {
            Device device = deviceOf(id);
            controller.stopDanaPlayer(id, device, w.player, closeConn, ignoreStopCmd);
        } else if (id instanceof UniqueId.ChannelNumber || id instanceof UniqueId.MultiChannelNumber) {
            controller.stopDanaPlayer(id, recorder(), w.player, closeConn, ignoreStopCmd);
        } else if (id instanceof UniqueId.SdId && source instanceof SdRecordDevice) {
            SdRecordDevice sd = (SdRecordDevice) source;
            SdRecord record = sdRecord(sd, (String) id.getUniqueId());
            if (record != null) {
                controller.stopSdPlayer(id, record, sd.getDevice(), w.player, closeConn, needDrawBlack);
            }
        } else if (id instanceof UniqueId.CloudId && source instanceof CloudRecordDevice) {
            controller.stopCloudPlayer(id, ((CloudRecordDevice) source).getDevice(), w.player, needDrawBlack);
        } else if (id instanceof UniqueId.LocalRecordId && w.mediaPlayer != null) {
            MediaPlayer mp = w.mediaPlayer;
            w.mediaPlayer = null;
            try {
                controller.stopMediaPlayer(id, mp);
            } catch (IllegalStateException e) {
                mp.release();
                stateTracker.OnVideoStateChanged(id, MediaState.IDLE);
            }
        }
        if (w.active != null && w.active.equals(id)) {
            // Some stops (e.g. a cloud playback of an unknown device) report nothing.
            w.videoState = MediaState.IDLE;
            w.active = null;
        }
        if (needDrawBlack) {
            clearFrames(w, id);
        }
    }

    /** Stops only the picture of the stream; the camera keeps streaming. */
    public void stopVideoPlaying(UniqueId uniqueId) {
        Window w = windowPlaying(uniqueId);
        if (w != null && w.active != null) {
            w.player.stop(true);
            clearFrames(w, w.active);
        }
    }

    public void pause(UniqueId uniqueId) {
        Window w = windowPlaying(uniqueId);
        if (w == null || !w.isPlaying()) {
            return;
        }
        if (w.mediaPlayer != null) {
            controller.pauseMediaPlayer(w.active, w.mediaPlayer);
        } else {
            controller.pauseDanaPlayer(w.active, w.player);
        }
    }

    public void resume(UniqueId uniqueId) {
        Window w = windowPlaying(uniqueId);
        if (w == null || w.active == null || w.videoState != MediaState.PAUSE) {
            return;
        }
        if (w.mediaPlayer != null) {
            controller.resumeMediaPlayer(w.active, w.mediaPlayer);
        } else {
            controller.resumeDanaPlayer(w.active, w.player);
        }
    }

    public void seekTo(UniqueId uniqueId, int msec) {
        Window w = windowPlaying(uniqueId);
        if (w != null && w.mediaPlayer != null && w.isPlaying()) {
            controller.mediaPlayerSeekTo(w.active, msec, w.mediaPlayer);
        }
    }

    /** Position of a playing file in ms; 0 for anything else. */
    public int getCurrentPosition(UniqueId uniqueId) {
        Window w = windowPlaying(uniqueId);
        if (w != null && w.mediaPlayer != null && w.isPlaying()) {
            try {
                return controller.mediaPlayerGetCurrentPosition(w.active, w.mediaPlayer);
            } catch (IllegalStateException e) {
                return 0;
            }
        }
        return 0;
    }

    /** Length of a playing file in ms; 0 for anything else. */
    public int getDuration(UniqueId uniqueId) {
        Window w = windowPlaying(uniqueId);
        if (w != null && w.mediaPlayer != null && w.isPlaying()) {
            try {
                return controller.mediaPlayerGetDuration(w.active, w.mediaPlayer);
            } catch (IllegalStateException e) {
                return 0;
            }
        }
        return 0;
    }

    /** Switches the recorder to other channels without restarting the stream. */
    public void changeChannel(final UniqueId uniqueId) {
        final Device device = recorder();
        if (device == null || windows.isEmpty()) {
            return;
        }
        final Window w = windows.get(0);
        w.active = uniqueId;
        DataType type = uniqueId instanceof UniqueId.MultiChannelNumber ? DataType.MultiChannel : DataType.Channel;
        controller.changeChannel(uniqueId, device, type, w.player, new DefaultSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (uniqueId.equals(w.active)) {
                            drawFrames(w, uniqueId);
                        }
                    }
                });
            }
        });
    }

    // ------------------------------------------------------------------ audio and talk

    public void setSilence(boolean silence) {
        this.silence = silence;
        AudioControlManager.get().setSilence(silence);
    }

    /** Asks the camera for its sound and plays it. */
    public void startAudio(final UniqueId uniqueId) {
        if (uniqueId == null || uniqueId.equals(audioId)) {
            return;
        }
        if (isRecord(uniqueId)) {
            startRecordAudio(uniqueId);
            return;
        }
        final Device device = deviceOf(uniqueId);
        if (device == null) {
            stateTracker.OnAudioStateChanged(uniqueId, MediaState.START_FAIL);
            stateTracker.OnAudioStateChanged(uniqueId, MediaState.IDLE);
            return;
        }
        stateTracker.OnAudioStateChanged(uniqueId, MediaState.STARTING);
        StartAudioRequest request = new StartAudioRequest();
        request.setCh_no(channelOf(uniqueId));
        controller.getCommand().startAudio(controller.setupCmdDeviceInfo(device, true), request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StartAudioResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        stateTracker.OnAudioStateChanged(uniqueId, MediaState.START_FAIL);
                        stateTracker.OnAudioStateChanged(uniqueId, MediaState.IDLE);
                    }

                    @Override
                    public void onNext(StartAudioResponse response) {
                        try {
                            AudioControlManager.get().startAudioTrack(device.getAudioTrackExtendData().getSampleRate(),
                                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                            AudioControlManager.get().setSilence(silence);
                        } catch (RuntimeException e) {
                            Log.w(TAG, "no audio output: " + e);
                            controller.getAudioDispatcher().unregisterAll(device.getDeviceId());
                            stateTracker.OnAudioStateChanged(uniqueId, MediaState.START_FAIL);
                            stateTracker.OnAudioStateChanged(uniqueId, MediaState.IDLE);
                            return;
                        }
                        audioId = uniqueId;
                        audioDevice = device;
                        StateMonitor.getInstance().watch(StateMonitor.Type.LIVE_AUDIO, device.getDeviceId(), 1);
                        stateTracker.OnAudioStateChanged(uniqueId, MediaState.STARTED);
                    }
                });
    }

    /** Stops playing the camera's sound; ignoreCmd leaves the camera's side alone. */
    public void stopAudio(UniqueId uniqueId, boolean ignoreCmd) {
        if (audioId == null || (uniqueId != null && !uniqueId.equals(audioId))) {
            return;
        }
        UniqueId id = audioId;
        Device device = audioDevice;
        stateTracker.OnAudioStateChanged(id, MediaState.STOPPING);
        Window w = windowPlaying(id);
        if (isRecord(id) && w != null && w.mediaPlayer != null) {
            w.mediaPlayer.setVolume(0f, 0f);
        } else {
            AudioControlManager.get().stopAudioTrack();
        }
        if (device != null && !isRecord(id)) {
            StateMonitor.getInstance().unwatch(StateMonitor.Type.LIVE_AUDIO, device.getDeviceId(), 1);
            if (!ignoreCmd) {
                controller.getAudioDispatcher().unregisterAll(device.getDeviceId());
            }
        }
        stateTracker.OnAudioStateChanged(id, MediaState.STOPPED);
        stateTracker.OnAudioStateChanged(id, MediaState.IDLE);
    }

    private static boolean isRecord(UniqueId uniqueId) {
        return uniqueId instanceof UniqueId.SdId || uniqueId instanceof UniqueId.CloudId
                || uniqueId instanceof UniqueId.LocalRecordId;
    }

    /** A record's sound comes with its playback: only the local output is switched on. */
    private void startRecordAudio(UniqueId uniqueId) {
        stateTracker.OnAudioStateChanged(uniqueId, MediaState.STARTING);
        Window w = windowPlaying(uniqueId);
        Device device = deviceOf(uniqueId);
        try {
            if (w != null && w.mediaPlayer != null) {
                w.mediaPlayer.setVolume(1f, 1f);
            } else {
                AudioControlManager.get().startAudioTrack(device != null ? device.getAudioTrackExtendData().getSampleRate() : 8000,
                        AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                AudioControlManager.get().setSilence(silence);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "no audio output: " + e);
            stateTracker.OnAudioStateChanged(uniqueId, MediaState.START_FAIL);
            stateTracker.OnAudioStateChanged(uniqueId, MediaState.IDLE);
            return;
        }
        audioId = uniqueId;
        audioDevice = device;
        stateTracker.OnAudioStateChanged(uniqueId, MediaState.STARTED);
    }

    /** Opens talk-back to the camera and sends the microphone's sound. */
    public void talk(final UniqueId uniqueId) {
        final Device device = deviceOf(uniqueId);
        if (device == null) {
            stateTracker.OnTalkStateChanged(uniqueId, MediaState.START_FAIL);
            stateTracker.OnTalkStateChanged(uniqueId, MediaState.IDLE);
            return;
        }
        if (uniqueId.equals(talkId)) {
            return;
        }
        stateTracker.OnTalkStateChanged(uniqueId, MediaState.STARTING);
        final StartTalkBackRequest request = new StartTalkBackRequest();
        request.setCh_no(channelOf(uniqueId));
        controller.getCommand().startTalkBack(controller.setupCmdDeviceInfo(device, true), request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StartTalkBackResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        stateTracker.OnTalkStateChanged(uniqueId, MediaState.START_FAIL);
                        stateTracker.OnTalkStateChanged(uniqueId, MediaState.IDLE);
                    }

                    @Override
                    public void onNext(StartTalkBackResponse response) {
                        talkBytes = 0;
                        try {
                            AudioControlManager.get().startAudioRecord(device,
                                    device.getAudioRecordExtendData().getSampleRate(),
                                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                            AudioControlManager.get().setRecordCallback(new RecordCallback() {
                                @Override
                                public void onRecord(byte[] pcm, int length) {
                                    talkBytes += length;
                                    controller.getCommand().sendTalkBackData(controller.setupCmdDeviceInfo(device, true),
                                            request.getCh_no(), pcm, length);
                                }
                            });
                        } catch (RuntimeException e) {
                            Log.w(TAG, "no microphone: " + e);
                            StateMonitor.getInstance().unwatch(StateMonitor.Type.LIVE_TALKBACK, device.getDeviceId(), 1);
                            stateTracker.OnTalkStateChanged(uniqueId, MediaState.START_FAIL);
                            stateTracker.OnTalkStateChanged(uniqueId, MediaState.IDLE);
                            return;
                        }
                        talkId = uniqueId;
                        talkDevice = device;
                        StateMonitor.getInstance().watch(StateMonitor.Type.LIVE_TALKBACK, device.getDeviceId(), 1);
                        stateTracker.OnTalkStateChanged(uniqueId, MediaState.STARTED);
                    }
                });
    }

    public void stopTalk(UniqueId uniqueId) {
        stopTalk(uniqueId, false);
    }

    /** Stops talk-back; ignoreCmd leaves the camera's side alone. */
    public void stopTalk(UniqueId uniqueId, boolean ignoreCmd) {
        if (talkId == null || (uniqueId != null && !uniqueId.equals(talkId))) {
            return;
        }
        UniqueId id = talkId;
        Device device = talkDevice;
        AudioControlManager.get().stopAudioRecord();
        if (device != null && !ignoreCmd) {
            StateMonitor.getInstance().unwatch(StateMonitor.Type.LIVE_TALKBACK, device.getDeviceId(), 1);
            StopTalkBackRequest request = new StopTalkBackRequest();
            request.setCh_no(channelOf(id));
            controller.getCommand().stopTalkBack(controller.setupCmdDeviceInfo(device, true), request)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new DefaultSubscriber<BaseCmdResponse>() {
                        @Override
                        public void onNext(BaseCmdResponse response) {
                        }
                    });
        }
        Log.d(TAG, "talk-back ended after " + talkBytes + " bytes");
        stateTracker.OnTalkStateChanged(id, MediaState.STOPPED);
        stateTracker.OnTalkStateChanged(id, MediaState.IDLE);
    }

    // ------------------------------------------------------------------ snapshot and record

    /**
     * Writes the window's current frame to filePath as a JPEG (PNG for a .png path). needNotify
     * also broadcasts the path once the file is written.
     */
    public void capture(UniqueId uniqueId, String filePath, boolean videoThumb, boolean needNotify) {
        Window w = windowPlaying(uniqueId);
        if (w == null || w.frame == null || TextUtils.isEmpty(filePath)) {
            stateTracker.OnCaptureStateChanged(uniqueId, MediaState.START_FAIL);
            stateTracker.OnCaptureStateChanged(uniqueId, MediaState.IDLE);
            return;
        }
        boolean written = writeBitmap(w.frame, filePath);
        controller.capture(uniqueId, videoThumb, false, filePath, w.player);
        if (written && needNotify) {
            Intent intent = new Intent(ACTION_SCREEN_SHOT);
            intent.putExtra(EXTRA_FILE_PATH, filePath);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }

    /** Records the window's stream to filePath until stopVideoRecord. */
    public void videoRecord(UniqueId uniqueId, String filePath) {
        Window w = windowPlaying(uniqueId);
        if (w == null || w.videoState != MediaState.RUNNING || TextUtils.isEmpty(filePath)) {
            stateTracker.OnVideoRecordStateChanged(uniqueId, MediaState.START_FAIL);
            return;
        }
        if (w.recording != null) {
            return;
        }
        controller.startRecord(uniqueId, filePath, w.player);
        w.recording = uniqueId;
        w.recordPath = filePath;
        w.recordStart = System.currentTimeMillis();
        File file = new File(filePath);
        w.ownRecordFile = !file.exists();
        if (w.ownRecordFile) {
            writeRecord(file, false, "record " + uniqueId.getUniqueId() + " " + FRAME_WIDTH + "x" + FRAME_HEIGHT
                    + " start " + w.recordStart + "\n");
        }
    }

    public void stopVideoRecord(UniqueId uniqueId) {
        for (Window w : windows) {
            if (w.recording != null && (uniqueId == null || uniqueId.equals(w.recording))) {
                UniqueId id = w.recording;
                w.recording = null;
                controller.stopRecord(id, w.player);
                if (w.ownRecordFile) {
                    long end = System.currentTimeMillis();
                    writeRecord(new File(w.recordPath), true, "end " + end + " duration " + (end - w.recordStart) + " ms\n");
                }
                w.recordPath = null;
            }
        }
    }

    // ------------------------------------------------------------------ fisheye

    public void setFishView(VelravikGlSurfaceView view) {
        fishView = view;
        if (!windows.isEmpty() && view != null) {
            Window w = windows.get(0);
            attachFishView(w);
            w.player = new VelravikPlayer(getContext(), w.surface, view);
        }
    }

    public void setFishEyeRender(FishEyeRender render) {
        fishEyeRender = render;
        controller.setFishEyeRender(render);
    }

    public void setFishCameraType(UniqueId uniqueId, FishEyeRender.CameraType cameraType) {
        if (uniqueId != null && cameraType != null) {
            fishCameraTypes.put(uniqueId, cameraType);
        }
        if (fishEyeRender != null) {
            fishEyeRender.setCameraType(cameraType);
        }
    }

    public void setFishEyeOrientation(UniqueId uniqueId, FishEyeRender.DisplayScene scene) {
        if (uniqueId != null && scene != null) {
            fishScenes.put(uniqueId, scene);
        }
        if (fishEyeRender != null && scene != null) {
            fishEyeRender.setDisplayScene(scene);
        }
    }

    /** "width_height_cameraType_displayScene" of the fisheye view of this stream. */
    public String getCurrConfigText(UniqueId uniqueId) {
        if (fishEyeRender != null) {
            return fishEyeRender.getCurrConfigText();
        }
        FishEyeRender.CameraType type = fishCameraTypes.get(uniqueId);
        FishEyeRender.DisplayScene scene = fishScenes.get(uniqueId);
        return FRAME_WIDTH + "_" + FRAME_HEIGHT + "_" + (type != null ? type : FishEyeRender.CameraType.TYPE_AUTO).getIntVal()
                + "_" + (scene != null ? scene : FishEyeRender.DisplayScene.DOME_VERTICAL).getIntVal();
    }

    // ------------------------------------------------------------------ touch

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        return true;
    }

    // ------------------------------------------------------------------ internals

    /** The visible window under a point of this view. */
    private Window windowAt(float x, float y) {
        for (Window w : windows) {
            View v = w.view;
            if (v.getVisibility() == View.VISIBLE && x >= v.getLeft() && x < v.getRight()
                    && y >= v.getTop() && y < v.getBottom()) {
                return w;
            }
        }
        return windows.isEmpty() ? null : windows.get(Math.min(selectedWindow, windows.size() - 1));
    }

    private int windowCount() {
        return Math.max(1, windows.isEmpty() ? screenType.getWindowCount() : windows.size());
    }

    private void select(int index) {
        int n = windowCount();
        index = Math.max(0, index);
        groupIndex = index / n;
        selectedWindow = index % n;
    }

    private boolean isVisibleIndex(int index) {
        if (index < 0) {
            return false;
        }
        int n = windowCount();
        if (index / n != groupIndex) {
            return false;
        }
        return !integrate || n == 1 || index % n == selectedWindow;
    }

    private int indexOfDevice(String deviceId) {
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof Device && deviceId != null && deviceId.equals(((Device) item).getDeviceId())) {
                return i;
            }
        }
        return -1;
    }

    private int indexOf(UniqueId uniqueId) {
        if (uniqueId == null) {
            return -1;
        }
        Object value = uniqueId.getUniqueId();
        if (uniqueId instanceof UniqueId.DeviceId) {
            return indexOfDevice((String) value);
        }
        int[] channels = null;
        if (value instanceof int[]) {
            channels = (int[]) value;
        } else if (value instanceof int[][] && ((int[][]) value).length > 0) {
            channels = ((int[][]) value)[0];
        }
        if (channels != null) {
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                if (item instanceof Channel && channels.length > 0 && ((Channel) item).getChannel() == channels[0]) {
                    return i;
                }
            }
            return -1;
        }
        // Records play in the only window.
        return items.isEmpty() ? -1 : 0;
    }

    /** The window playing the id, else the window its item is shown in. */
    private Window windowPlaying(UniqueId uniqueId) {
        if (uniqueId == null || windows.isEmpty()) {
            return null;
        }
        for (Window w : windows) {
            if (uniqueId.equals(w.active)) {
                return w;
            }
        }
        if (uniqueId instanceof UniqueId.DeviceId) {
            int index = indexOf(uniqueId);
            return index >= 0 && index / windowCount() == groupIndex ? windows.get(index % windowCount()) : null;
        }
        return windows.get(0);
    }

    private Device deviceOf(UniqueId uniqueId) {
        if (uniqueId instanceof UniqueId.DeviceId) {
            int index = indexOfDevice((String) uniqueId.getUniqueId());
            return index >= 0 ? (Device) items.get(index) : null;
        }
        if (source instanceof SdRecordDevice) {
            return ((SdRecordDevice) source).getDevice();
        }
        if (source instanceof CloudRecordDevice) {
            return ((CloudRecordDevice) source).getDevice();
        }
        return recorder();
    }

    private Device recorder() {
        if (source instanceof ChannelDevice) {
            return ((ChannelDevice) source).getDevice();
        }
        if (source instanceof MultiChannelDevice) {
            return ((MultiChannelDevice) source).getDevice();
        }
        return null;
    }

    /** The camera channel audio and talk-back use: 1 for a camera, the first channel for a recorder. */
    private int channelOf(UniqueId uniqueId) {
        Object value = uniqueId.getUniqueId();
        if (value instanceof int[] && ((int[]) value).length > 0) {
            return ((int[]) value)[0];
        }
        if (value instanceof int[][] && ((int[][]) value).length > 0 && ((int[][]) value)[0].length > 0) {
            return ((int[][]) value)[0][0];
        }
        if (uniqueId instanceof UniqueId.SdId && source instanceof SdRecordDevice) {
            SdRecord record = sdRecord((SdRecordDevice) source, (String) value);
            return record != null ? record.getChannelNum() : 1;
        }
        return 1;
    }

    /** The channels of the current group, as the recorder expects them. */
    private UniqueId groupChannels() {
        List<Object> group = getGroup(groupIndex);
        if (group.isEmpty()) {
            return null;
        }
        int[] channels = new int[group.size()];
        for (int i = 0; i < channels.length; i++) {
            channels[i] = ((Channel) group.get(i)).getChannel();
        }
        if (dataType == DataType.MultiChannel) {
            return new UniqueId.MultiChannelNumber(new int[][]{channels});
        }
        return new UniqueId.ChannelNumber(channels);
    }

    private static SdRecord sdRecord(SdRecordDevice sd, String id) {
        for (SdRecord record : sd.getSdRecords()) {
            if (id != null && id.equals(record.getId())) {
                return record;
            }
        }
        return sd.getSdRecords().isEmpty() ? null : sd.getSdRecords().get(0);
    }

    private static CloudRecordPlayInfo cloudInfo(CloudRecordDevice cloud, String id) {
        for (CloudRecordPlayInfo info : cloud.getCloudRecordPlayInfos()) {
            if (id != null && id.equals(info.getId())) {
                return info;
            }
        }
        return cloud.getCloudRecordPlayInfos().isEmpty() ? null : cloud.getCloudRecordPlayInfos().get(0);
    }

    /** After a source or group change: windows whose item left them are stopped. */
    private void refreshWindows() {
        for (Window w : windows) {
            if (w.active instanceof UniqueId.DeviceId) {
                Object item = get(groupIndex * windowCount() + w.index);
                String shown = item instanceof Device ? ((Device) item).getDeviceId() : null;
                if (!w.active.getUniqueId().equals(shown)) {
                    stopVideo(w.active, false);
                }
            }
        }
    }

    private void releaseWindow(Window w, boolean closeConn) {
        if (w.active != null) {
            stopVideo(w.active, closeConn);
        }
        if (w.mediaPlayer != null) {
            w.mediaPlayer.release();
            w.mediaPlayer = null;
        }
        clearFrames(w, null);
    }

    private void attachFishView(Window w) {
        if (fishView.getParent() instanceof ViewGroup) {
            ((ViewGroup) fishView.getParent()).removeView(fishView);
        }
        w.view.addView(fishView, 1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void showFirstFrame(final Window w, final UniqueId uniqueId) {
        if (uniqueId.equals(w.active) && w.videoState == MediaState.STARTED) {
            Device live = uniqueId instanceof UniqueId.DeviceId ? deviceOf(uniqueId)
                    : uniqueId instanceof UniqueId.ChannelNumber || uniqueId instanceof UniqueId.MultiChannelNumber
                    ? recorder() : null;
            if (live != null && !Camera.of(live.getDeviceId()).isSendingVideo()) {
                // A live picture comes only once the camera has answered the start and streams.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFirstFrame(w, uniqueId);
                    }
                }, FIRST_FRAME_DELAY_MS);
                return;
            }
            drawFrames(w, uniqueId);
            stateTracker.OnVideoStateChanged(uniqueId, MediaState.RUNNING);
        }
    }

    /**
     * Draws the plain frame of the stream into its window; for a recorder, window i shows the i-th
     * channel the stream carries, and is described by its label.
     */
    private void drawFrames(Window w, UniqueId uniqueId) {
        if (uniqueId instanceof UniqueId.ChannelNumber || uniqueId instanceof UniqueId.MultiChannelNumber) {
            int[] channels = uniqueId.getUniqueId() instanceof int[] ? (int[]) uniqueId.getUniqueId()
                    : flat((int[][]) uniqueId.getUniqueId());
            String name = String.valueOf(recorder() != null ? recorder().getDeviceId() : "");
            for (Window cw : windows) {
                if (cw.index < channels.length) {
                    setFrame(cw, makeFrame(name, "CH " + channels[cw.index]));
                    cw.channel = channels[cw.index];
                    cw.view.setContentDescription("CH " + channels[cw.index]);
                }
            }
            if (w.frame == null) {
                setFrame(w, makeFrame(name, "CH " + Arrays.toString(channels)));
            }
            return;
        }
        Object item = source instanceof LocalRecord ? ((LocalRecord) source).getFilePath() : uniqueId.getUniqueId();
        setFrame(w, makeFrame(String.valueOf(item), uniqueId.getClass().getSimpleName()));
    }

    private void clearFrames(Window w, UniqueId uniqueId) {
        setFrame(w, null);
        if (uniqueId instanceof UniqueId.ChannelNumber || uniqueId instanceof UniqueId.MultiChannelNumber) {
            for (Window cw : windows) {
                setFrame(cw, null);
            }
        }
    }

    private static void setFrame(Window w, Bitmap frame) {
        w.frame = frame;
        w.frameView.setImageBitmap(frame);
        if (frame == null) {
            w.view.setContentDescription(null);
            w.channel = 0;
        }
    }

    private static short[] toPcm(byte[] data) {
        short[] pcm = new short[data.length / 2];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
        }
        return pcm;
    }

    /** A plain frame: a colour taken from the stream's name, with the name and the time on it. */
    public static Bitmap makeFrame(String name, String label) {
        Bitmap bitmap = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int hash = name.hashCode();
        canvas.drawColor(Color.rgb(40 + (hash & 0x3f), 40 + ((hash >> 6) & 0x3f), 40 + ((hash >> 12) & 0x3f)));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(16f);
        canvas.drawText(name, 10f, 30f, paint);
        canvas.drawText(label, 10f, 54f, paint);
        canvas.drawText(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US)
                .format(new java.util.Date()), 10f, FRAME_HEIGHT - 14f, paint);
        return bitmap;
    }

    private static boolean writeBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        Bitmap.CompressFormat format = path.toLowerCase(java.util.Locale.US).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            Log.w(TAG, "snapshot not written to " + path + ": " + e);
            return false;
        }
    }

    private static void writeRecord(File file, boolean append, String text) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (Writer out = new FileWriter(file, append)) {
            out.write(text);
        } catch (IOException e) {
            Log.w(TAG, "record not written to " + file + ": " + e);
        }
    }

    private static int[] flat(int[][] matrix) {
        return matrix.length == 0 ? new int[0] : ContentController.flatArray(matrix, matrix.length, matrix[0].length);
    }
}
