/*
 * Plays back one day of a device's recorded video, either from the device's SD card over its
 * Connection or from cloud storage, and drives a scrollable timeline of that day's recordings.
 * Startup reads the launch extras, binds the views, builds the player and audio track, and then
 * loads the day's record list. For SD sources a worker thread pages through the device's list; for
 * cloud sources the platform's reply arrives in onSuccess. Both paths fill mCloudRecordInfoList,
 * clip it to the selected day and hand it to mInitTimeLineHandler, after which the timeline calls
 * onPlayVideo with an offset into the day to start playback. Progress is tracked in mStateVideo
 * and mStateAudio, which callbacks on several threads update and which the start, stop, pause and
 * resume methods test and wait on.
 */
package com.velravik.video.device.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velravik.cloud.activity.OrderDetailWebViewActivity;
import com.velravik.common.preference.GlobalPrefs;
import com.velravik.common.utils.LogUtil;
import com.velravik.common.utils.ToastUtil;
import com.velravik.localfile.ui.TitleBar;
import com.velravik.localfile.utils.DateUtil;
import com.velravik.localfile.utils.DensityConverter;
import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.device.callback.OnControllListener;
import com.velravik.video.device.engine.DeviceService;
import com.velravik.video.device.entities.Device;
import com.velravik.video.entities.CloudRecordInfo;
import com.velravik.video.entities.DeviceRecordInfo;
import com.velravik.video.jni.CloudPlayback;
import com.velravik.video.sdk.async.AsyncTask;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.CloudRecordStorageType;
import com.velravik.video.sdk.cloud.storage.constant.CloudRecordType;
import com.velravik.video.sdk.cloud.storage.constant.CloudState;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.constant.UseType;
import com.velravik.video.sdk.cloud.storage.entity.CloudRecord;
import com.velravik.video.sdk.cloud.storage.entity.CloudRecordPlayInfo;
import com.velravik.video.sdk.cloud.storage.result.GetCloudRecordListResult;
import com.velravik.video.sdk.cloud.storage.result.GetCloudRecordPlayInfoResult;
import com.velravik.video.sdk.cloudplayer.CloudRecordPlayback;
import com.velravik.video.sdk.cloudplayer.listener.OnCloudRecordPlaybackStateListener;
import com.velravik.video.sdk.device.constant.RecordAction;
import com.velravik.video.sdk.device.constant.RecordListGetType;
import com.velravik.video.sdk.device.constant.RecordType;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.device.entity.RecordInfo;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.GetRecordListResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.player.VelravikPlayer;
import com.velravik.video.util.ActivityUtil;
import com.velravik.video.util.VelravikRecordFileUtil;
import com.velravik.video.util.DateTimeUtils;
import com.velravik.video.util.FileUtils;
import com.velravik.video.util.HttpExceptionHandler;
import com.velravik.video.util.VolumeControl;
import com.velravik.video.view.opengl.VelravikGlSurfaceView;
import com.velravik.video.widget.ChannelTextView;
import com.velravik.video.widget.InterListView;
import com.velravik.video.widget.JumpingBeans;
import com.velravik.video.widget.timeline.TimeLineView;
import com.squareup.timessquare.CalendarPickerView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

@SuppressWarnings("deprecation")
public class SDAndCloudVideoActivity extends Activity implements
	View.OnClickListener, GestureDetector.OnGestureListener, OnControllListener,
	DeviceResultHandler, VelravikPlayer.OnPlayerStateChangeListener,
	CloudPlayback.ErrorListener, PlatformResultHandler {

    private static final String TAG = SDAndCloudVideoActivity.class
	    .getSimpleName();

    /**
     * Message codes handled by mHandler on the main thread; worker threads and device callbacks
     * post these instead of touching views themselves.
     */
    private static final int MSG_SHOW_TOAST = 0;
    private static final int MSG_SET_VISIBILITY = 1;
    private static final int MSG_SET_TEXT = 2;
    private static final int MSG_STOP_RECORD = 4;
    private static final int MSG_SHOW_LOADING = 5;
    private static final int MSG_HIDE_LOADING = 6;
    /**
     * TYPE_TIMER is not a what code: it travels in arg2 of MSG_SET_TEXT to mark a record-timer
     * tick, whose arg1 is then a second count rather than a string id.
     */
    private static final int TYPE_TIMER = 7;
    /**
     * UPDATE_TIME drives the clock labels; each handling calls setTime(String), which posts it
     * again one second later.
     */
    private static final int UPDATE_TIME = 8;

    /**
     * The page of records from the latest device reply, replaced on every reply of the SD paging
     * loop.
     */
    private ArrayList<RecordInfo> mRecordInfoList;
    /**
     * The selected day, with a 1-based month as formatDate expects; Calendar.MONTH 0 is stored
     * here as 1.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Paging state shared by the SD worker thread and its callbacks: mReqListIsOver ends the loop,
     * mResultIsBack says the previous request has answered, and mReqListTimeStamp is where the
     * next page starts.
     */
    private boolean mReqListIsOver;
    private boolean mResultIsBack;
    private long mReqListTimeStamp;

    private GestureDetector gestureDetector;

    /**
     * SRC_FROM_SD or SRC_FROM_PLATFORM
     */
    private int mSource;

    /**
     * Epoch milliseconds to jump to once the list loads, or SRC_NO_START_TIME (0) to start from
     * the beginning of the day's records.
     */
    private long mStartTime; // start time

    /**
     * Values for the "source" extra; resumeData falls back to SRC_FROM_SD when the extra is
     * absent.
     */
    public static final int SRC_FROM_SD = 10;
    public static final int SRC_FROM_PLATFORM = 11;
    public static final int SRC_NO_START_TIME = 0;

    private DeviceType mDeviceType;
    private FrameLayout mSurfaceFrame;
    private SurfaceHolder mSurfaceHolder;
    private VelravikGlSurfaceView mGlSurfaceView;
    private SurfaceView mSurface;

    private TitleBar mTitleBar;

    private ImageView mTagVideo;
    private ImageView mLandscapeTagView;
    private View mTabs; // the bottom tab in VCR mode
    private View disableTabs;
    private View mLandscapeTab;
    private View disableLandscapeTab;
    /**
     * Channel being played, counted from 1; the channel menu changes it and reloads the list.
     */
    private int mChannel;
    private VelravikPlayer mVelravikPlayer;
    private View mTagBar;

    private View mBottomControl;

    private View mTopBlank;
    private View mButtomBlank;

    private RelativeLayout mButtomController;

    /**
     * the landascape tag titlebar
     */
    private View mLandscapeTitleBar;
    private TextView mLandscapeTitle;
    private View mNavLayout;
    private InterListView mListView;
    private ImageButton mMenuBtn;

    private TextView mLoadingTextView;
    private ProgressBar mPb;

    private Vibrator mVibrabtor;
    /**
     * Cloud playback engine; isCloudAllowed creates a new one on every call, and the start, stop,
     * pause and resume methods use it for cloud sources.
     */
    private CloudRecordPlayback mCloudPlay;

    /** 设备《==》中心 连接 */
    private Connection mConnection;

    private View mScreen;

    // the sign of the bottom control
    private boolean mIsShowContorl = false;

    /**
     * Refers to this activity; set first in resumeData and used where inner classes need the
     * activity as a Context.
     */
    private SDAndCloudVideoActivity context;
    private Device mDevice;

    private boolean mIsRecording = false; // the state of video recording
    private boolean mIsTalking = false;
    private boolean mIsDestory = false;
    /**
     * Set by onClickBack; the start paths check it and stop short, so no playback continues to set
     * up after the user leaves.
     */
    private boolean mIsBack = false;
    private boolean isSuccess = false;
    private AlertDialog calendarDialog;
    private TimeLineView mTimeLineView;
    private TextView mDateTV;
    private Timer mRecordTimer; // the timer of recording
    private LinearLayout mRecordTimeLayout; // the time layout of recording
    private LinearLayout mLandscapeRecordTimeLayout;
    private TextView mRecordTimeTv;
    private TextView mLandscapeRecordTimeTv;
    private TimerTask mTask;
    private DeviceService mDs;
    /**
     * Static, so shared by every instance; set from the launch extra and read by
     * changeLanscapeOrientation to choose landscape or reverse landscape.
     */
    private static int SCREEN_ORIENTATION;
    private View mCloudServiceNotifyLayout;
    private TextView mCloudServiceNotifyTV;
    private Button mBtnSeeClould;
    private TextView mGmtDate;
    private ImageButton mDatePicker;

    /**
     * The selected day's records in the form the timeline takes; filled by the SD paging loop and
     * by the cloud onSuccess.
     */
    private ArrayList<CloudRecordInfo> mCloudRecordInfoList = new ArrayList<CloudRecordInfo>();
    private ArrayList<DeviceRecordInfo> mDeviceRecordInfoList = new ArrayList<DeviceRecordInfo>();

    /**
     * isCloudAllowed's result at creation; while it is false, onResume checks the cloud state
     * again for cloud sources.
     */
    private boolean oldCloudStateFlag;

    private AudioRecord audioRecord;
    private ImageView mHistory;

    /**
     * The extra keys here must match those resumeData reads; the system argument ends up in
     * mSource, so pass SRC_FROM_SD or SRC_FROM_PLATFORM.
     */
    public static void startActivity(Context context, String devId,
	    int channel, DeviceType deviceType, long startTime, int system,
	    int screenOrientation) {
	Intent intent = new Intent(context, SDAndCloudVideoActivity.class);
	intent.putExtra("deviceId", devId);
	intent.putExtra("channel", channel);
	intent.putExtra("deviceType", deviceType);
	intent.putExtra("startTime", startTime);
	intent.putExtra("source", system);
	intent.putExtra("SCREEN_ORIENTATION", screenOrientation);
	context.startActivity(intent);
    }

    /**
     * Bound to the main looper, so any thread can update views by posting one of the MSG_ codes.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

	@Override
	public void handleMessage(Message msg) {
	    switch (msg.what) {
	    case MSG_SHOW_TOAST:
		ToastUtil.showToast(msg.arg1);
		break;
	    case MSG_SET_VISIBILITY:
		View view = (View) msg.obj;
		view.setVisibility(msg.arg1);
		break;
	    case MSG_SET_TEXT:
		// Timer ticks carry elapsed seconds in arg1; both record-time labels get the same text, so
		// portrait and landscape agree after a rotation.
		if (msg.arg2 == TYPE_TIMER) {
		    String reordTime = mDs.formatTimerTime(msg.arg1);
		    mRecordTimeTv.setText(reordTime);
		    mLandscapeRecordTimeTv.setText(reordTime);
		} else {
		    ((TextView) msg.obj).setText(msg.arg1);
		    // Other MSG_SET_TEXT messages carry a string resource id in arg1 and the TextView in
		    // obj; the label then gets animated trailing dots.
		    JumpingBeans
			    .with((TextView) msg.obj).appendJumpingDots()
			    .build();
		}

		break;
	    case MSG_STOP_RECORD:
		stopRecordVideo();
		break;
	    case MSG_SHOW_LOADING:
		switchLoadingLayout(View.VISIBLE);
		break;
	    case MSG_HIDE_LOADING:
		switchLoadingLayout(View.GONE);
		break;
	    case UPDATE_TIME:
		// Reads the timeline's current time back as text; with setTime reposting UPDATE_TIME, this
		// keeps the labels ticking each second until onDestroy removes the message.
		setTime(mTimeLineView.getTime().toString());
		break;
	    default:
		break;
	    }

	}
    };
    private boolean isOpenMenu;

    /**
     * COMING marks the first load at startup or after a restart, SELECTED a load after a date
     * pick. Both are what codes for mInitTimeLineHandler and are passed as the request id of
     * getCloudRecordList; replies with id 1 or 2 are forwarded to that handler under the same
     * code.
     */
    public static final int COMING = 1;
    public static final int SELECTED = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	// The order matters: resumeData sets mDevice and the extras that initViews reads,
	// preparePlayer needs the surfaces initViews binds, and initData needs both the timeline and
	// the player.
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_sd_and_cloud_video);
	resumeData();
	initViews();
	initTitleBar();
	preparePlayer();
	initData();

    }

    @Override
    protected void onResume() {
	// For a cloud source that could not play at creation, each resume checks the cloud state again
	// and starts playback once it is allowed; isCloudAllowed also refreshes the notice views.
	if (!oldCloudStateFlag && mSource == SRC_FROM_PLATFORM
		&& isCloudAllowed()) {
	    startPlayVideo();
	}
	// stopAudio in onPause releases the track and sets it to null, so a track with the same 8000
	// Hz mono 16-bit settings is built again here.
	if (audioTrack == null) {
	    audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
		    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
		    AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO,
			    AudioFormat.ENCODING_PCM_16BIT), AudioTrack.MODE_STREAM);
	    mStateAudio = STATE_IDLE;
	}
	// The track plays only while the cloud notice is hidden, so no sound starts behind a service
	// message.
	if (audioTrack != null && mCloudServiceNotifyLayout.getVisibility() != View.VISIBLE) {
	    VolumeControl.setVolume(this, 50);
	    audioTrack.play();
	}
	super.onResume();
    }

    private void initData() {
	// setTime fixes mYear, mMonth and mDay, which the list load started by switchPlayType needs.
	setTime();
	switchPlayType();
    }

    private void switchPlayType() {
	if (mSource == SRC_FROM_PLATFORM) {
	    // Cloud playback depends on the device's cloud service state; SD playback starts at once.
	    initCloudPlay();
	} else if (mSource == SRC_FROM_SD) {
	    startPlayVideo();
	}
    }

    /** Starts cloud playback only when the cloud service allows it. */
    private void initCloudPlay() {
	mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
	// Kept in oldCloudStateFlag so that onResume can tell whether playback still has to start.
	oldCloudStateFlag = isCloudAllowed();
	if (oldCloudStateFlag) {
	    startPlayVideo();
	}
    }

    /**
     * 查看是否可以播放云录像，并显示入口
     * 
     * @return
     */
    public boolean isCloudAllowed() {
	// Returns true only for an OPENED service whose cloud info expires more than a week from now.
	// Every other case returns false; NOT_OPEN, NOT_SUPPERT and a near expiry also show the notice
	// layout with a matching message.
	boolean ret = false;
	// Session and a fresh CloudRecordPlayback are set before any check, so mCloudPlay exists even
	// when the result is false.
	VelravikCloud.getVelravikCloud().setSession(Session.getSession());
	mCloudPlay = new CloudRecordPlayback();
	if (mDevice.getCloudStateInfo() == null) {
	    return ret;
	}

	// NOT_OPEN: with no cloud info the text invites opening the service, with info marked USED it
	// says the service has expired; the notice is shown in either case.
	if (mDevice.getCloudStateInfo().getCloudState() == CloudState.NOT_OPEN) {
	    if (mDevice.getCloudInfo() == null) {
		mCloudServiceNotifyTV
			.setText(R.string.cloud_service_not_open_and_hava_a_look);
	    } else if (mDevice.getCloudInfo() != null
		    && mDevice.getCloudInfo().getUseType() == UseType.USED) {
		mCloudServiceNotifyTV
		.setText(R.string.cloud_service_expired_and_hava_a_look);
	    }

	    mCloudServiceNotifyLayout.setVisibility(View.VISIBLE);
	} else if (mDevice.getCloudStateInfo().getCloudState() == CloudState.NOT_SUPPERT) {
	    // An unsupported device gets the notice without the see-to-cloud button.
	    mCloudServiceNotifyLayout.setVisibility(View.VISIBLE);
	    mBtnSeeClould.setVisibility(View.GONE);
	    mCloudServiceNotifyTV
		    .setText(getString(R.string.the_device_not_support_cloud_service));
	} else if (mDevice.getCloudStateInfo().getCloudState() == CloudState.OPENED) {
	    // cloud service is opened
	    if (mDevice.getCloudInfo() != null) {
		long expireTime = mDevice.getCloudInfo().getExpireTime();
		// if it will expire within a week
		if (expireTime - System.currentTimeMillis() < 604800000L) {
		    mCloudServiceNotifyTV
			    .setText(R.string.cloud_service_will_expired_and_hava_a_look);
		    mCloudServiceNotifyLayout.setVisibility(View.VISIBLE);
		} else {
		    ret = true;
		}
	    }

	}
	return ret;
    }

    private void startPlayVideo() {
	// Disables the controls and shows loading; the COMING load then decides where playback starts.
	setBtnEnable(false, null);
	mCloudServiceNotifyLayout.setVisibility(View.GONE);
	mBtnSeeClould.setVisibility(View.GONE);
	switchLoadingLayout(View.VISIBLE);
	initRecordByDateArrayList(mYear, mMonth, mDay, COMING);
    }

    /**
     * Returns local midnight of the given day in epoch milliseconds, parsed in the default time
     * zone, with a 1-based month. Single-digit months and days get a leading zero, so month 3 is
     * written as 03. A parse failure is only printed and the method returns 0.
     */
    private long formatDate(int y, int m, int d) {

	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	StringBuilder sb = new StringBuilder();
	sb.append(y).append("-");
	if (m < 10) {
	    sb.append(0);
	}

	sb.append(m).append("-");
	if (d < 10) {
	    sb.append(0);
	}
	sb.append(d).append(" 00:00:00");

	long mills = 0;

	try {
	    mills = format.parse(sb.toString()).getTime();
	} catch (ParseException e) {
	    e.printStackTrace();
	}
	return mills;
    }

    /**
     * Loads the given day's records into mCloudRecordInfoList, then posts type to
     * mInitTimeLineHandler. Synchronized, so two loads, such as startup and a date pick, do not
     * interleave their setup; SD paging itself runs on a separate thread after the lock is
     * released.
     */
    private synchronized void initRecordByDateArrayList(final int y,
	    final int m, final int d, final int type) {
	// Paging starts at local midnight of the day; setting mResultIsBack lets the worker send its
	// first request at once.
	mReqListTimeStamp = formatDate(y, m, d);
	mResultIsBack = true;
	mCloudRecordInfoList.clear();
	if (mSource == SRC_FROM_SD) {
	    Log.i("SD_and", "SRC_FROM_SD");
	    mReqListIsOver = false;
	    // The worker loops until mReqListIsOver and sends a new request only after the last reply
	    // has set mResultIsBack, so one getRecordList call is in flight at a time.
	    new Thread(new Runnable() {
		@Override
		public void run() {
		    while (!mReqListIsOver) {
			if (mResultIsBack) {
			    mResultIsBack = false;
			    // 30 is passed as the record count here and also serves below as the size that
			    // marks a full page, after which another request follows.
			    mConnection.getRecordList(1,
				    mChannel, mReqListTimeStamp,
				    RecordListGetType.NEXT, 30,
				    new DeviceResultHandler() {
					@Override
					public void onFailure(
						DeviceResult arg0,
					int arg1) {
				    LogUtil.e("DanaDevSession",
					    "get Record list failed");
				    // On failure the page becomes an empty list, so the size check ends paging and
				    // the timeline gets whatever was collected so far.
				    mRecordInfoList = new ArrayList<RecordInfo>();
				    if (mRecordInfoList.size() == 0) {
					mReqListIsOver = true;
				    } else if (mRecordInfoList.get(0)
					    .getStartTime() >= formatDate(
					    mYear, mMonth, mDay)
					    && mRecordInfoList.get(0)
						    .getStartTime() >= mReqListTimeStamp) {
					if (mRecordInfoList.get(
						mRecordInfoList.size() - 1)
						.getStartTime() < formatDate(
						y, m, d) + 86400000L
						&& mRecordInfoList
							.get(mRecordInfoList
								.size() - 1)
							.getStartTime()
							+ mRecordInfoList
								.get(mRecordInfoList
									.size() - 1)
								.getLength() <= formatDate(
								y, m, d)
							+ 86400000L
						&& mRecordInfoList.size() >= 30) {
					    for (RecordInfo recoI : mRecordInfoList) {
						if (recoI.getLength() > 0L) {
						    mCloudRecordInfoList
							    .add(new CloudRecordInfo(
								    mDevice.getDeviceId(),
								    1,
								    recoI.getStartTime(),
								    recoI.getLength(),
								    recoI.getRecordType()));
						}
					    }
					    mReqListTimeStamp = mRecordInfoList
						    .get(mRecordInfoList.size() - 1)
						    .getStartTime()
						    + mRecordInfoList.get(
							    mRecordInfoList
								    .size() - 1)
							    .getLength()
						    + 1000L;
					} else {
					    mReqListIsOver = true;
					    for (int i = 0; i < mRecordInfoList
						    .size()
						    && mRecordInfoList.get(i)
							    .getStartTime() < formatDate(
							    y, m, d)
							    + 86400000L
						    && mRecordInfoList
							    .get(i)
							    .getStartTime()
							    + mRecordInfoList.get(
								    i)
								    .getLength() <= formatDate(
							    y, m, d)
							    + 86400000L; i++) {
						if (mRecordInfoList.get(i)
							.getLength() > 0L) {
						    mCloudRecordInfoList
							    .add(new CloudRecordInfo(
								    mDevice.getDeviceId(),
								    1,
								    mRecordInfoList
									    .get(i)
									    .getStartTime(),
								    mRecordInfoList
									    .get(i)
									    .getLength(),
								    mRecordInfoList
									    .get(i)
									    .getRecordType()));
						}
					    }

					}
				    } else {
					mReqListIsOver = true;
				    }
				    mResultIsBack = true;

				}

				@Override
				public void onSuccess(DeviceResult result) {
				    // A page counts as full, and paging goes on, only when it holds at least 30
				    // records and its last record both starts and ends before next midnight;
				    // otherwise it is the last page. 86400000 ms is one day, so formatDate(y, m,
				    // d) + 86400000L is next midnight.
				    mRecordInfoList = (ArrayList<RecordInfo>) ((GetRecordListResult) result)
					    .getRecordInfo();

				    if (mRecordInfoList == null) {
					mReqListIsOver = true;
				    } else if (mRecordInfoList.size() == 0) {
					mReqListIsOver = true;
				    } else if (mRecordInfoList.get(
					    mRecordInfoList.size() - 1)
					    .getStartTime() < formatDate(y,
						    m, d)
					    + 86400000L
					    && mRecordInfoList.get(
						    mRecordInfoList.size() - 1)
						    .getStartTime()
					    + mRecordInfoList.get(
						    mRecordInfoList.size() - 1)
						    .getLength() <= formatDate(
						    y, m, d)
						    + 86400000L
					    && mRecordInfoList.size() >= 30) {

					// On a full page every record with a length is added, and a record that began
					// before midnight is trimmed to start at midnight. For example, a record
					// starting 600000 ms before midnight with length 1800000 becomes start =
					// midnight, length 1200000. The RecordInfo objects are changed in place.
					for (RecordInfo recoI : mRecordInfoList) {
					    if (recoI.getLength() > 0L) {
						if (recoI.getStartTime() < formatDate(
							y, m, d)) {
						    recoI.setLength(recoI
							    .getLength()
							    - (formatDate(
								    y, m,
								    d) - recoI
								    .getStartTime()));
						    recoI.setStartTime(formatDate(
							    y, m, d));

						    mCloudRecordInfoList
							    .add(new CloudRecordInfo(
								    mDevice.getDeviceId(),
								    1,
								    recoI.getStartTime(),
								    recoI.getLength(),
								    recoI.getRecordType()));

						} else {
						    mCloudRecordInfoList
							    .add(new CloudRecordInfo(
								    mDevice.getDeviceId(),
								    1,
								    recoI.getStartTime(),
								    recoI.getLength(),
								    recoI.getRecordType()));
						}

					    }
					}
					// The next page starts one second after the last record ends: a last record at
					// midnight + 3600000 with length 600000 gives midnight + 4201000.
					mReqListTimeStamp = mRecordInfoList
						.get(mRecordInfoList.size() - 1)
						.getStartTime()
						+ mRecordInfoList.get(
							mRecordInfoList
								.size() - 1)
							.getLength()
						+ 1000L;
				    } else {
					// On the last page, records that start before next midnight and have a length
					// are clipped to the day and added, and paging stops.
					mReqListIsOver = true;
					for (int i = 0; i < mRecordInfoList
					.size(); i++) {
				    if (mRecordInfoList.get(i)
					    .getStartTime() < formatDate(y,
				    m, d)
					    + 86400000L
					    && mRecordInfoList.get(i)
						    .getLength() > 0L) {
					RecordInfo recoI = mRecordInfoList
						.get(i);
					if (recoI.getStartTime() < formatDate(y,
						m, d)) {

					    // A record that ends before midnight lies wholly in the previous day and
					    // is skipped.
					    if (recoI.getStartTime()
						    + recoI.getLength() < formatDate(
						    y, m, d)) {
						continue;
					    } else if (recoI.getStartTime()
						    + recoI.getLength() < formatDate(
						    y, m, d)
						    + 86400000L) {
						// A record that starts before midnight and ends inside the day has its
						// head trimmed to midnight.
						recoI.setLength(recoI
							.getLength()
							- (formatDate(
								y, m,
								d) - recoI
								.getStartTime()));

						recoI.setStartTime(formatDate(
							y, m, d));

					    } else {
						// A record that covers the whole day is clamped to exactly one day
						// starting at midnight.
						recoI.setLength(86400000L);
						recoI.setStartTime(formatDate(
							y, m, d));
					    }

					} else if (recoI.getStartTime()
						+ recoI.getLength() > formatDate(
						y, m, d)
						+ 86400000L) {
					    // A record that starts inside the day but runs past next midnight is cut
					    // to end there: start = midnight + 86000000 with length 1000000 becomes
					    // length 400000.
					    recoI.setLength(formatDate(
						    y, m, d)
						    + 86400000L
						    - recoI.getStartTime());
					}
					mCloudRecordInfoList
						.add(new CloudRecordInfo(
							mDevice.getDeviceId(),
							1,
							recoI.getStartTime(),
							recoI.getLength(),
							recoI.getRecordType()));

				    }
				}

					}
					// Lets the worker send the next request, or see mReqListIsOver and leave the
					// loop.
					mResultIsBack = true;
				    }
				});
			}
		    }
		    // Runs once paging ends; the handler applies the list to the timeline on the main
		    // thread.
		    mInitTimeLineHandler.obtainMessage(type).sendToTarget();

		}
	    }).start();
	} else if (mSource == SRC_FROM_PLATFORM) {
	    Log.i("SD_and", "SRC_FROM_PLATFORM");
	    // For cloud sources the list request follows getDeviceServers whether that call succeeds
	    // or fails. The list reply goes to this activity's onSuccess or failure handlers, with
	    // type as the request id.
	    VelravikCloud.getVelravikCloud().getDeviceServers(0,
		    Arrays.asList(new String[] { mDevice.getDeviceId() }),
		    new PlatformResultHandler() {

			@Override
			public void onSuccess(PlatformResult result) {
			    VelravikCloud.getVelravikCloud().getCloudRecordList(
				    type, mDevice.getDeviceId(), mChannel,
				    mReqListTimeStamp, 1, 0x0000FFFF,
				    SDAndCloudVideoActivity.this);
			}

			@Override
			public void onOtherFailure(PlatformResult result,
				HttpException ex) {
			    VelravikCloud.getVelravikCloud().getCloudRecordList(
				    type, mDevice.getDeviceId(), mChannel,
				    mReqListTimeStamp, 1, 0x0000FFFF,
				    SDAndCloudVideoActivity.this);
			}

			@Override
			public void onCommandExecFailure(PlatformResult result,
				int errorCode) {
			    VelravikCloud.getVelravikCloud().getCloudRecordList(
				    type, mDevice.getDeviceId(), mChannel,
				    mReqListTimeStamp, 1, 0x0000FFFF,
				    SDAndCloudVideoActivity.this);
			}
		    });

	}
    }

    /**
     * mDevice must already be set by resumeData, since several branches read it. initRecordTimer
     * runs first to bind the record-time views, setBtnEnable(false, null) starts with disabled
     * tabs, and setOrientationLayout applies the current orientation.
     */
    private void initViews() {
	initRecordTimer();
	mBottomControl = findViewById(R.id.layout_live_video_control_bottom);
	mTabs = findViewById(R.id.tabs);
	disableTabs = findViewById(R.id.tabs_disable);
	mLandscapeTab = findViewById(R.id.landscape_tab);
	disableLandscapeTab = findViewById(R.id.disable_landscape_tab);

	findViewById(R.id.history_iv).setSelected(false);
	findViewById(R.id.silence_iv).setSelected(false);
	findViewById(R.id.message_iv).setSelected(false);

	mNavLayout = findViewById(R.id.nav);
	mNavLayout.setVisibility(View.GONE);
	mListView = (InterListView) findViewById(R.id.video_list);

	// The list's footer is hidden, so the channel menu shows only the channel cells.
	mListView.getFooterView().setVisibility(android.view.View.GONE);

	mMenuBtn = (ImageButton) findViewById(R.id.btn_live_video_setting);
	mMenuBtn.setVisibility(View.GONE);
	mMenuBtn.setOnClickListener(this);

	// Only the eight DVR and NVR types get the channel menu button and its adapter; every other
	// device type gets no channel menu.
	if (mDevice.getDeviceType() == DeviceType.DVR
		|| mDevice.getDeviceType() == DeviceType.DVR_1
		|| mDevice.getDeviceType() == DeviceType.DVR_2
		|| mDevice.getDeviceType() == DeviceType.DVR_IRREGULAR
		|| mDevice.getDeviceType() == DeviceType.NVR
		|| mDevice.getDeviceType() == DeviceType.NVR_1
		|| mDevice.getDeviceType() == DeviceType.NVR_2
		|| mDevice.getDeviceType() == DeviceType.NVR_IRREGULAR) {
	    mMenuBtn.setVisibility(View.VISIBLE);
	    mMenuBtn.setImageResource(R.drawable.landscape_menu);
	    mMenuBtn.setPadding(0, 0, 30, 0);

	    VideoMenuAdapter mMenuAdapter = new VideoMenuAdapter();

	    mListView.setAdapter(mMenuAdapter);
	} else {
	    mMenuBtn.setVisibility(View.GONE);
	}
	// SD recording, sharing, voice and talk controls are hidden on this screen.
	findViewById(R.id.btn_sd_record).setVisibility(View.GONE);
	findViewById(R.id.btn_live_video_share).setVisibility(View.GONE);
	mTabs.findViewById(R.id.voice).setVisibility(View.INVISIBLE);
	mLandscapeTab.findViewById(R.id.talk).setVisibility(View.INVISIBLE);
	mTagVideo = (ImageView) findViewById(R.id.tag_video);
	mTitleBar = (TitleBar) findViewById(R.id.title_bar);
	mTagBar = findViewById(R.id.tag_bar);

	mLandscapeTagView = (ImageView) findViewById(R.id.tag);
	mLandscapeTitle = (TextView) findViewById(R.id.btn_live_video_name);
	mDatePicker = (ImageButton) findViewById(R.id.btn_date_pick);
	mDatePicker.setOnClickListener(this);
	mTagVideo.setImageResource(R.drawable.tag_vcr);

	mLandscapeTagView.setImageResource(R.drawable.tag_vcr);

	mTopBlank = findViewById(R.id.top_blank);
	mButtomBlank = findViewById(R.id.buttom_blank);
	mButtomController = (RelativeLayout) findViewById(R.id.buttom_controller);

	mLandscapeTitleBar = findViewById(R.id.landscape_title_bar);

	mLoadingTextView = (TextView) findViewById(R.id.tv_live_video_loading);
	mPb = (ProgressBar) findViewById(R.id.pb);

	mCloudServiceNotifyLayout = findViewById(R.id.layout_cloud_service_notify);
	mCloudServiceNotifyTV = (TextView) findViewById(R.id.tv_cloud_service_notify);
	mBtnSeeClould = (Button) findViewById(R.id.btn_record_see_to_cloud);
	mGlSurfaceView = (VelravikGlSurfaceView) findViewById(R.id.gl_sv);
	mSurface = (SurfaceView) findViewById(R.id.sv);
	mSurfaceFrame = (FrameLayout) findViewById(R.id.sv_frame);

	mTimeLineView = (TimeLineView) findViewById(R.id.time_line);
	mTimeLineView.setOnControllListener(this);
	mGmtDate = (TextView) findViewById(R.id.gmt_date);
	mDateTV = (TextView) findViewById(R.id.date);
	mBtnSeeClould.setOnClickListener(this);
	setBtnEnable(false, null);
	findViewById(R.id.scale).setOnClickListener(this);
	findViewById(R.id.btn_live_video_back).setOnClickListener(this);
	mScreen = findViewById(R.id.screen);
	setOrientationLayout();
    }

    /**
     * Sets clickability and one shared click listener on the six playback buttons, with null while
     * disabled. The active tab bar and its disabled twin swap visibility, and the landscape bars
     * appear only in landscape.
     */
    public void setBtnEnable(boolean enabled, View.OnClickListener clickListener) {
	findViewById(R.id.camera).setClickable(enabled);
	findViewById(R.id.capture).setClickable(enabled);
	findViewById(R.id.voice).setClickable(enabled);
	findViewById(R.id.talk).setClickable(enabled);
	findViewById(R.id.video).setClickable(enabled);
	findViewById(R.id.record).setClickable(enabled);
	findViewById(R.id.camera).setOnClickListener(clickListener);
	findViewById(R.id.capture).setOnClickListener(clickListener);
	findViewById(R.id.voice).setOnClickListener(clickListener);
	findViewById(R.id.talk).setOnClickListener(clickListener);
	findViewById(R.id.video).setOnClickListener(clickListener);
	findViewById(R.id.record).setOnClickListener(clickListener);

	if (enabled) {
	    mTabs.setVisibility(View.VISIBLE);
	    disableTabs.setVisibility(View.GONE);

	    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		mLandscapeTab.setVisibility(View.VISIBLE);
		disableLandscapeTab.setVisibility(View.GONE);
	    } else {
		mLandscapeTab.setVisibility(View.GONE);
		disableLandscapeTab.setVisibility(View.GONE);
	    }
	} else {
	    mTabs.setVisibility(View.GONE);
	    disableTabs.setVisibility(View.VISIBLE);

	    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		mLandscapeTab.setVisibility(View.GONE);
		disableLandscapeTab.setVisibility(View.VISIBLE);
	    } else {
		mLandscapeTab.setVisibility(View.GONE);
		disableLandscapeTab.setVisibility(View.GONE);
	    }
	}

	// Voice and talk are forced invisible again on both bars after every change above, whatever
	// the enabled state.
	mTabs.findViewById(R.id.voice).setVisibility(View.INVISIBLE);
	disableTabs.findViewById(R.id.voice).setVisibility(View.INVISIBLE);

	mLandscapeTab.findViewById(R.id.talk).setVisibility(View.INVISIBLE);
	disableLandscapeTab.findViewById(R.id.talk).setVisibility(
		View.INVISIBLE);
    }

    private void initTitleBar() {

	// The title is the device alias, or the owner account when the alias is empty. The right image
	// opens DeviceDetailActivity for this device; the left one closes the screen.
	mTitleBar.setTitleBarMode(0);
	mTitleBar
		.setTitle(TextUtils.isEmpty(mDevice.getAlias()) ? mDevice
			.getOwnerAccount() : mDevice.getAlias());
	mTitleBar
		.setOnTitleViewClickListener(new TitleBar.OnTitleViewClickListener() {
		    @Override
		    public void onTitleBarClick(TitleBar.TitleBarView tbv) {
			if (tbv == TitleBar.TitleBarView.RIGHT_IMAGE_VIEW) {
			    Intent intent = new Intent();
			    intent.putExtra("deviceId",
				    mDevice.getDeviceId());
			    ActivityUtil.startActivityByIntent(
				    SDAndCloudVideoActivity.this,
				    DeviceDetailActivity.class, intent);
			} else if (tbv == TitleBar.TitleBarView.LEFT_IMAGE_VIEW) {
			    finish();
			}
		    }
		});
    }

    /**
     * The day comes from mStartTime if given, else today; 1 is added to Calendar.MONTH because it
     * counts from 0 while formatDate counts from 1.
     */
    private void setTime() {
	if (mStartTime != 0) {
	    Calendar cal = Calendar.getInstance();
	    cal.setTimeInMillis(mStartTime);
	    mYear = cal.get(Calendar.YEAR);
	    mMonth = cal.get(Calendar.MONTH) + 1;
	    mDay = cal.get(Calendar.DAY_OF_MONTH);
	    setTime(mStartTime);
	} else {
	    Calendar cal = Calendar.getInstance();
	    mYear = cal.get(Calendar.YEAR);
	    mMonth = cal.get(Calendar.MONTH) + 1;
	    mDay = cal.get(Calendar.DAY_OF_MONTH);
	    setTime(System.currentTimeMillis());
	}
	// The timeline's day must match mYear, mMonth and mDay, since onPlayVideo adds its offsets to
	// formatDate of that day.
	mTimeLineView.setDate(mYear, mMonth, mDay);
    }

    /**
     * Shows the given epoch time with the "GMT" prefix and its weekday text, and starts the
     * one-second UPDATE_TIME loop.
     */
    private void setTime(long time) {
	mGmtDate.setText("GMT" + "  "
		+ DateUtil.getDateTime(time, "yyyy-MM-dd  HH:mm:ss"));
	mDateTV.setText(DateUtil.getWeekDate(this, time));
	mHandler.sendEmptyMessageDelayed(UPDATE_TIME, 1000);
    }

    /**
     * Same display from the timeline's text time, parsed back with the two-space pattern
     * setTime(long) displays so the weekday can be computed.
     */
    private void setTime(String time) {
	mGmtDate.setText("GMT" + "  " + time);
	mDateTV.setText(DateUtil.getWeekDate(this,
		DateTimeUtils.convertStringTimeToLong(time,
			"yyyy-MM-dd  HH:mm:ss")));
	mHandler.sendEmptyMessageDelayed(UPDATE_TIME, 1000);
    }

    /**
     * Binds the record time views and hides them.
     */
    private void initRecordTimer() {
	mRecordTimeLayout = (LinearLayout) findViewById(R.id.record_time_layout);
	mRecordTimeTv = (TextView) findViewById(R.id.record_time_tv);
	mRecordTimeLayout.setVisibility(View.INVISIBLE);

	mLandscapeRecordTimeLayout = (LinearLayout) findViewById(R.id.landscape_record_time_layout);
	mLandscapeRecordTimeTv = (TextView) findViewById(R.id.landscape_record_time_tv);
	mLandscapeRecordTimeLayout.setVisibility(View.INVISIBLE);

    }

    /**
     * Playback states shared by mStateVideo and mStateAudio: IDLE, then STARTING and STARTED while
     * setting up, SHOW once onVideoPlaying fires, PAUSED, and STOPING while a stop runs. Callbacks
     * on several threads write them.
     */
    private int mStateVideo, mStateAudio;

    public static final int STATE_IDLE = 0;
    public static final int STATE_STARTING = 1;
    public static final int STATE_STARTED = 2;
    public static final int STATE_SHOW = 3;
    public static final int STATE_STOPING = 4;
    public static final int STATE_PAUSED = 5;

    private AudioTrack audioTrack;
    /**
     * Surface events are only logged on destruction; VelravikPlayer draws through the views it is
     * given.
     */
    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
	public void surfaceCreated(SurfaceHolder holder) {

	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w,
		int h) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	    LogUtil.e(TAG, "surfaceDestroyed");
	}
    };

    /**
     * Builds 8000 Hz mono 16-bit audio output and an input recorder that onDestroy releases, keeps
     * the screen on, and creates the VelravikPlayer that renders to both surfaces and reports back
     * through this activity.
     */
    private void preparePlayer() {
	mStateVideo = STATE_IDLE;
	mVibrabtor = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	mSurfaceHolder = mSurface.getHolder();
	mSurfaceHolder.setFormat(PixelFormat.RGBA_8888);
	mSurfaceHolder.addCallback(mSurfaceCallback);
	int minSize = AudioTrack.getMinBufferSize(8000,
		AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
	audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
		AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
		minSize, AudioTrack.MODE_STREAM);

	int bufSize = AudioRecord.getMinBufferSize(8000,
		AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
	audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, 8000,
		AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufSize);
	mSurface.setKeepScreenOn(true);
	mGlSurfaceView.setKeepScreenOn(true);
	mGlSurfaceView.init();
	mVelravikPlayer = new VelravikPlayer(this, mSurface, mGlSurfaceView);
	mVelravikPlayer.setOnPlayerStateChangeListener(this);
	// Tapping the video closes an open channel menu. In landscape while video shows, each tap
	// toggles the title bar, tab and bottom controls, with taggle true meaning the next tap hides
	// them.
	mGlSurfaceView.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View arg0) {
		if (isOpenMenu) {
		    isOpenMenu = !isOpenMenu;
		    switchVideoMenuByAnimation(isOpenMenu);
		}
		if (mStateVideo == STATE_SHOW
			&& getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		    if (taggle) {
			mLandscapeTitleBar.setVisibility(View.GONE);
			mLandscapeTab.setVisibility(View.GONE);
			mBottomControl.setVisibility(View.GONE);
		    } else {
			mLandscapeTitleBar.setVisibility(View.VISIBLE);
			mLandscapeTab.setVisibility(View.VISIBLE);
			mBottomControl.setVisibility(View.VISIBLE);
		    }

		    taggle = !taggle;
		}
	    }
	});
    }

    /**
     * Slides the channel list in or out; closing brings back the menu button and re-enables the
     * controls only while video shows.
     */
    private void switchVideoMenuByAnimation(boolean isOpen) {
	if (isOpen) {
	    Animation sliderInAnim = AnimationUtils.loadAnimation(this,
		    R.anim.slide_in_right);
	    mNavLayout.startAnimation(sliderInAnim);
	    mNavLayout.setVisibility(View.VISIBLE);
	    mMenuBtn.setVisibility(View.GONE);

	} else {
	    Animation sliderOutAnim = AnimationUtils.loadAnimation(this,
		    android.R.anim.slide_out_right);
	    mNavLayout.startAnimation(sliderOutAnim);
	    mNavLayout.setVisibility(View.GONE);
	    mMenuBtn.setVisibility(View.VISIBLE);
	    if(mStateVideo == STATE_SHOW) {
		setBtnEnable(true, this);
	    }
	    else {
		setBtnEnable(false, null);
	    }
	}

    }

    @Override
    protected void onPause() {
	// stopPlayMedia runs off the main thread because it can block in sleep loops and shares the
	// lock with the start methods; the audio track is released at once.
	AsyncTask.execute(new Runnable() {
	    @Override
	    public void run() {
		stopPlayMedia(false);
	    }
	});
	stopAudio();

	super.onPause();
    }

    @Override
    protected void onStop() {
	super.onStop();
    }

    /**
     * True while the landscape bars are shown, so the next video tap hides them.
     */
    boolean taggle = true;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);
	// Re-applies the layout for the new orientation.
	setOrientationLayout();
    }

    /**
     * Sizes the timeline's scroll area to the display width, then shows the portrait or the
     * landscape set of views; landscape also goes full screen.
     */
    private void setOrientationLayout() {
	mLandscapeTitle
		.setText(TextUtils.isEmpty(mDevice.getAlias()) ? mDevice
			.getOwnerAccount() : mDevice.getAlias());
	WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	Point point = new Point();
	wm.getDefaultDisplay().getSize(point);

	mTimeLineView.getScrollView().setWidth(point.x);
	mTimeLineView.getScrollView().initTimeAreaView();

	if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		    WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    setpPortraitLayout(View.GONE);
	    setpLandscapeLayout(View.VISIBLE);
	    changeLanscapeOrientation();
	} else {
	    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    setpPortraitLayout(View.VISIBLE);
	    setpLandscapeLayout(View.GONE);
	    changePortraitorientation();
	}
    }

    public void setpPortraitLayout(int visibility) {
	mTitleBar.setVisibility(visibility);
	mTagBar.setVisibility(visibility);
	mTopBlank.setVisibility(visibility);
	mButtomBlank.setVisibility(visibility);
	mButtomController.setVisibility(visibility);

    }

    public void setpLandscapeLayout(int visibility) {
	mLandscapeTab.setVisibility(visibility);
	mLandscapeTitleBar.setVisibility(visibility);
	if (visibility == View.GONE) {
	    isOpenMenu = false;
	}
	// For device types whose number lies between 2 and 7 the channel menu state is reapplied;
	// after a switch to portrait the menu comes back closed, because isOpenMenu was cleared just
	// above.
	if (mDevice.getDeviceType().getNum() > 1
		&& mDevice.getDeviceType().getNum() < 8)
	    swichMenu();
    }

    public void switchLoadingLayout(int visibility) {
	mLoadingTextView.setVisibility(visibility);
	mPb.setVisibility(visibility);
    }

    private void changePortraitorientation() {
	{
	    // Forces portrait, then after 3 seconds returns control to the sensor so the device can
	    // rotate again. Controls and the portrait record checkbox (R.id.video) and label are
	    // restored from isRecording.
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    mHandler.postDelayed(new Runnable() {
		@Override
		public void run() {
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	    }, 3000);
	    if (mStateVideo == STATE_SHOW) {
		setBtnEnable(true, this);
	    }
	    else {
		setBtnEnable(false, null);
	    }
	    if (isRecording) {
		((CheckBox) findViewById(R.id.video)).setChecked(true);
		mRecordTimeLayout.setVisibility(View.VISIBLE);
		mLandscapeRecordTimeLayout.setVisibility(View.INVISIBLE);
	    } else {
		((CheckBox) findViewById(R.id.video)).setChecked(false);
		mRecordTimeLayout.setVisibility(View.INVISIBLE);
		mLandscapeRecordTimeLayout.setVisibility(View.INVISIBLE);
	    }
	}
    }

    private void changeLanscapeOrientation() {
	{
	    // Landscape or reverse landscape, as given at launch, with the same 3-second return to the
	    // sensor; the landscape record checkbox is R.id.record.
	    if (SCREEN_ORIENTATION == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
	    else
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    mHandler.postDelayed(new Runnable() {
		@Override
		public void run() {
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	    }, 3000);

	    if (mStateVideo == STATE_SHOW) {
		setBtnEnable(true, this);
	    }
	    else {
		setBtnEnable(false, null);
	    }
	    if (isRecording) {
		((CheckBox) findViewById(R.id.record)).setChecked(true);
		mRecordTimeLayout.setVisibility(View.INVISIBLE);
		mLandscapeRecordTimeLayout.setVisibility(View.VISIBLE);
	    } else {
		((CheckBox) findViewById(R.id.record)).setChecked(false);
		mRecordTimeLayout.setVisibility(View.INVISIBLE);
		mLandscapeRecordTimeLayout.setVisibility(View.INVISIBLE);
	    }
	}
    }

    /**
     * isRecording is set before recording starts; getRecordScreenShot also starts the timer and
     * saves a thumbnail, then the player records to the returned .mp4 path.
     */
    private void startRecordVideo() {
	if (!isRecording) {
	    isRecording = true;
	    String filePath = getRecordScreenShot();
	    mVelravikPlayer.startRecord(filePath);
	}
    }

    /**
     * Returns the video path for the current account and device; the thumbnail path is derived
     * from it so both files pair up. It starts the on-screen timer as a side effect.
     */
    private String getRecordScreenShot() {
	String videoPath = VelravikRecordFileUtil.getRecordFilePath(
		GlobalPrefs.getPreferences(this).getCurrentAccName(),
		mDevice.getDeviceId(), 1,
		".mp4");
	String videoThumbPath = VelravikRecordFileUtil.getRecordFileThumbPath(
		GlobalPrefs.getPreferences(this).getCurrentAccName(),
		videoPath, ".mp4");
	startRecordTimer();
	mVelravikPlayer.screenShot(videoThumbPath, false, false);
	return videoPath;
    }

    /** Whether record video or not. */
    private boolean isRecording = false;

    /**
     * Runs on the main thread, directly or through MSG_STOP_RECORD, since it changes checkboxes
     * and shows a toast; both orientation checkboxes are cleared.
     */
    private void stopRecordVideo() {
	if (isRecording) {
	    isRecording = false;
	    ((CheckBox) findViewById(R.id.record)).setChecked(false);
	    ((CheckBox) findViewById(R.id.video)).setChecked(false);
	    ToastUtil.showToast(R.string.save_record);
	    stopRecordTimer();
	    mVelravikPlayer.stopRecord();

	}
    }

    /**
     * Starts the record clock only when the portrait label is not already visible; an old timer
     * and task are cancelled first so only one ticks. The first tick comes after one second, then
     * every second; after 65 ticks arg1 is 65 for formatTimerTime. The count resets on ticks where
     * recording has stopped.
     */
    private void startRecordTimer() {
	if (mRecordTimeLayout.getVisibility() != View.VISIBLE) {
	    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		mLandscapeRecordTimeLayout.setVisibility(View.VISIBLE);
	    } else {
		mRecordTimeLayout.setVisibility(View.VISIBLE);
	    }
	    if (mRecordTimer != null) {
		mRecordTimer.cancel();
		mRecordTimer = null;
	    }
	    mRecordTimer = new Timer();

	    if (mTask != null) {
		mTask.cancel();
		mTask = null;
	    }
	    mTask = new TimerTask() {
		protected int recordTime = 0; // the time of recording,in
					     // seconds

		@Override
		public void run() {
		    if (isRecording) {
			recordTime++;
			mHandler.obtainMessage(MSG_SET_TEXT, recordTime,
				TYPE_TIMER).sendToTarget();
		    } else {
			recordTime = 0;
		    }
		}
	    };
	    mRecordTimer.schedule(mTask, 1000, 1000);
	}
    }

    /**
     * Acts only once recording has stopped: hides both labels, resets them to formatTimerTime(0)
     * and cancels the timer and task.
     */
    private void stopRecordTimer() {
	if (!isRecording) {
	    mRecordTimeLayout.setVisibility(View.INVISIBLE);
	    mLandscapeRecordTimeLayout.setVisibility(View.INVISIBLE);
	    String time = DeviceService.getDeviceService(this)
		    .formatTimerTime(0);
	    mRecordTimeTv.setText(time);
	    mLandscapeRecordTimeTv.setText(time);
	    if (mRecordTimer != null) {
		mRecordTimer.cancel();
		mRecordTimer = null;
	    }
	    if (mTask != null) {
		mTask.cancel();
		mTask = null;
	    }
	}
    }

    /**
     * Reads the launch extras; defaults are channel 1, no start time, SD source and landscape.
     * mDevice is looked up by id and must exist, since mConnection and later code dereference it
     * without a check.
     */
    private void resumeData() {
	context = this;
	// Registers this activity with the application under its class name before the extras are
	// read.
	VelravikApplication.mContext.setActiveContext(
		SDAndCloudVideoActivity.class.getName(), context);
	String deviceId = getIntent().getStringExtra("deviceId");
	mDevice = VelravikApplication.getDevice(deviceId);
	mChannel = getIntent().getIntExtra("channel", 1);

	mConnection = mDevice.getConnection();
	mDeviceType = (DeviceType) getIntent().getSerializableExtra("deviceType");
	mStartTime = getIntent().getLongExtra("startTime", SRC_NO_START_TIME);
	mSource = getIntent().getIntExtra("source", SRC_FROM_SD);
	mDs = DeviceService.getDeviceService(this);
	SCREEN_ORIENTATION = getIntent().getIntExtra("SCREEN_ORIENTATION",
		ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void stopAudio() {
	// Only an initialized track is released. After release the field is null, so later uses of it
	// are skipped until onResume makes a new track.
	if (audioTrack != null) {
	    if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
		audioTrack.release();
		audioTrack = null;
	    }
	}
    }

    @Override
    protected void onDestroy() {
	// Removing pending UPDATE_TIME messages ends the once-a-second clock loop that setTime keeps
	// reposting.
	mHandler.removeMessages(UPDATE_TIME);
	if (audioRecord != null) {
	    audioRecord.release();
	    audioRecord = null;
	}
	super.onDestroy();
    }

    /**
     * Returns at once if playback is starting, started, showing or paused; otherwise the state is
     * IDLE or STOPING, and the method sleeps in 300 ms steps until a stop callback sets IDLE.
     * Callers therefore run it off the main thread.
     */
    public synchronized void startSDPlayMedia(final long startTime) {
	if (mStateVideo == STATE_SHOW || mStateVideo == STATE_PAUSED
		|| mStateVideo == STATE_STARTED || mStateVideo == STATE_STARTING) {
	    return;
	}
	while (mStateVideo != STATE_IDLE) {
	    SystemClock.sleep(300);
	}
	LogUtil.e(TAG, "startPlayMedia");
	mStateVideo = STATE_STARTING;
	mHandler.sendEmptyMessage(MSG_SHOW_LOADING);
	mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_VISIBILITY,
		View.VISIBLE, 0, mLoadingTextView));
	mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TEXT,
		R.string.live_video_connect, 0, mLoadingTextView));

	// The record play request is sent only after the connection succeeds.
	mConnection.connect(1, new DeviceResultHandler() {

	    @Override
	    public void onFailure(DeviceResult arg0, int arg1) {
		// A failed connection resets the state, stops the timeline and closes the screen after a
		// toast.
		mStateVideo = STATE_IDLE;
		mTimeLineView.stopScroll(103);
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SHOW_TOAST,
			R.string.main_video_device_item_connect_fail, 0));
		mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
		finish();

	    }

	    @Override
	    public void onSuccess(DeviceResult arg0) {
		// STARTED here; SHOW follows when the player calls onVideoPlaying.
		mStateVideo = STATE_STARTED;
		if (mIsBack) {
		    return;
		}

		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TEXT,
			R.string.live_video_loading, 0, mLoadingTextView));

		// play() is skipped when mStateAudio already says STARTED; the state is set so that
		// stopPlayMedia knows to stop the track.
		if (audioTrack != null && mStateAudio != STATE_STARTED) {
		    mStateAudio = STATE_STARTING;
		    audioTrack.play();
		    mStateAudio = STATE_STARTED;
		}

		ReceiveCallback callback = new ReceiveCallback();
		mConnection.recordPlayByVideoRaw(1, mChannel, startTime,
			mVelravikPlayer, callback, new DeviceResultHandler() {

			    @Override
			    public void onFailure(DeviceResult arg0, int arg1) {

				// Unless the user is leaving, a failed play request leads to stopPlayMedia(true),
				// which reloads and restarts after the SD stop succeeds. The state is STARTED, so
				// the stop does not return early on IDLE or STOPING.
				if (mIsBack) {
				    return;
				} else {
				    AsyncTask.execute(new Runnable() {
					@Override
					public void run() {
					    LogUtil.e(TAG, "stopPlayMedia: startSDPlayMedia");
					    stopPlayMedia(true);
					}
				    });
				    mStateVideo = STATE_STARTED;
				}

			    }

			    @Override
			    public void onSuccess(DeviceResult arg0) {

				// preStart prepares the player for this device type; frames then lead to
				// onVideoPlaying.
				mVelravikPlayer.preStart(true, mDeviceType);
				mStateVideo = STATE_STARTED;
				if (mIsBack) {
				    return;
				}

			    }
			});
	    }
	});
    }

    /**
     * Same state guard and wait as startSDPlayMedia, but with no connect step: the player is
     * prepared and cloud playback starts with the play info from onSuccess. It runs on a
     * background task.
     */
    public synchronized void startCloudPlayMedia(CloudRecordPlayInfo dri) {
	if (mStateVideo == STATE_SHOW || mStateVideo == STATE_PAUSED
		|| mStateVideo == STATE_STARTED || mStateVideo == STATE_STARTING) {
	    return;
	}
	while (mStateVideo != STATE_IDLE) {
	    SystemClock.sleep(300);
	}
	LogUtil.e(TAG, "startPlayMedia");
	mStateVideo = STATE_STARTING;
	mHandler.sendEmptyMessage(MSG_SHOW_LOADING);
	mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TEXT,
		R.string.live_video_connect, 0, mLoadingTextView));

	if (mIsBack) {
	    return;
	}
	mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TEXT,
		R.string.live_video_loading, 0, mLoadingTextView));

	if (audioTrack != null && mStateAudio != STATE_STARTED) {
	    mStateAudio = STATE_STARTING;
	    audioTrack.play();
	    mStateAudio = STATE_STARTED;
	}

	mVelravikPlayer.preStart(true, mDeviceType);
	ReceiveCallback callback = new ReceiveCallback();
	// Empty listener; errors are handled through setOnErrorListener below.
	OnCloudRecordPlaybackStateListener playEndListener = new OnCloudRecordPlaybackStateListener() {

	    @Override
	    public void onPlaybackEnd() {

	    }

	    @Override
	    public void onPlaybackError() {
	    }

	};

	boolean started = mCloudPlay.playVideoRawByCloudRecordPlayInfo(
		CloudRecordStorageType.FILE_STORAGE, dri, mVelravikPlayer,
		callback, playEndListener);
	mTimeLineView.setCanScroll(true);
	LogUtil.e(TAG, "startCloudPlayMedia  line 778");
	// If cloud playback does not start, the player and timeline are stopped, the state returns to
	// IDLE and the screen closes after a toast.
	if (!started) {

	    mVelravikPlayer.stop(true);
	    mTimeLineView.stopScroll(103);
	    mTimeLineView.setCanScroll(true);
	    mStateVideo = STATE_IDLE;
	    mHandler.sendMessage(mHandler.obtainMessage(MSG_SHOW_TOAST,
		    R.string.main_video_device_item_start_live_video_fail, 0));
	    mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
	    finish();
	    return;
	}

	if (mIsBack) {
	    return;
	}
	LogUtil.e(TAG, "startCloudPlayMedia  @@@@@@@@@@@@@@@@@@@@@@@@@@");
	// The error listener is set only after a successful start; an error stops playback in the
	// background unless the user is leaving.
	mCloudPlay
		.setOnErrorListener(new CloudRecordPlayback.PlaybackErrorListener() {

		    @Override
		    public void onPlaybackError(CloudRecordPlayback server) {
			LogUtil.e(TAG, "onPlaybackError");
			if (!mIsBack) {
			    AsyncTask.execute(new Runnable() {
				    @Override
				    public void run() {
					mTimeLineView
						.stopScroll(103);
					LogUtil.e(TAG,
						"stopPlayMedia: onPlaybackError");
					stopPlayMedia(false);
				    }
				});
			}
		    }
		});
    }

    /**
     * 停止播放
     * 
     * @param isRePlay
     *            SD卡录像停止成功后是否重新开始播放
     */
    public synchronized void stopPlayMedia(final boolean isRePlay) {
	// Always posts MSG_STOP_RECORD first, so a local recording ends even when nothing plays; a
	// call while IDLE or STOPING then returns. For SD the state returns to IDLE only in the
	// recordStop callback, for cloud right away.
	LogUtil.e(TAG, "stopPlayMedia:stateVideo = " + mStateVideo
		+ "--------718");
	mHandler.sendEmptyMessage(MSG_STOP_RECORD);
	if (mStateVideo == STATE_IDLE || mStateVideo == STATE_STOPING) {
	    LogUtil.e(TAG, "stopPlayMedia:stateVideo = " + mStateVideo
		    + "--------721");
	    return;
	}
	// Audio stops first; an exception from stop() is only printed, so the video stop still runs.
	if (mStateAudio == STATE_STARTED && audioTrack != null) {
	    mStateAudio = STATE_STOPING;
	    try {
		audioTrack.stop();
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	    mStateAudio = STATE_IDLE;
	}
	mHandler.sendEmptyMessage(MSG_SHOW_LOADING);
	mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TEXT,
		R.string.live_video_close, 0, mLoadingTextView));
	LogUtil.e(TAG, "stopPlayMedia:stateVideo = " + mStateVideo
		+ "--------730");

	// Waits while another thread is between starting and stopping the audio track.
	while (mStateAudio == STATE_STARTING || mStateAudio == STATE_STOPING) {
	    SystemClock.sleep(300);
	    LogUtil.e(TAG, "stopPlayMedia:stateVideo = " + mStateVideo
		    + "--------733");
	}
	mStateVideo = STATE_STOPING;
	LogUtil.e(TAG, "stopPlayMedia:stateVideo = " + mStateVideo
		+ "--------746  channel:" + mChannel);
	if (mSource == SRC_FROM_SD) {

	    mVelravikPlayer.stop(true);
	    // Both callbacks restore IDLE, hide loading, tell the timeline the video stopped and blank
	    // the player; only success with isRePlay restarts through startPlayVideo.
	    mConnection.recordStop(1, mChannel, new DeviceResultHandler() {
		@Override
		public void onFailure(DeviceResult arg0, int arg1) {
		    mStateVideo = STATE_IDLE;
		    LogUtil.e(TAG, "stopPlayMedia ------------state_idle");
		    mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
		    mTimeLineView.videoStopOk();
		    mVelravikPlayer.drawBlack();
		}

		@Override
		public void onSuccess(DeviceResult arg0) {
		    mStateVideo = STATE_IDLE;
		    LogUtil.e(TAG, "stopPlayMedia ------------state_idle");
		    mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
		    mTimeLineView.videoStopOk();
		    mVelravikPlayer.drawBlack();

		    if (isRePlay) {
			startPlayVideo();
		    }
		}
	    });
	} else {
	    mVelravikPlayer.stop(true);
	    mCloudPlay.stop();
	    mStateVideo = STATE_IDLE;
	    LogUtil.e(TAG, "stopPlayMedia cloud------------state_idle");
	    mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
	    mTimeLineView.videoStopOk();
	    mVelravikPlayer.drawBlack();
	    context.runOnUiThread(new Runnable() {
		@Override
		public void run() {
		}
	    });

	}

    }

    /**
     * The player pauses at once; PAUSED is set when the device answers, whether it succeeds or
     * fails, or on the main thread for cloud.
     */
    public synchronized void pausePlayMedia() {
	if (mSource == SRC_FROM_SD) {
	    mVelravikPlayer.pause();
	    mConnection.recordAction(1, mChannel, RecordAction.PAUSE,
		    new DeviceResultHandler() {
			@Override
			public void onFailure(DeviceResult arg0, int arg1) {
			    mStateVideo = STATE_PAUSED;
			}

			@Override
			public void onSuccess(DeviceResult arg0) {

			    mStateVideo = STATE_PAUSED;
			}
		    });
	} else {
	    mVelravikPlayer.pause();
	    mCloudPlay.pause();
	    context.runOnUiThread(new Runnable() {
		@Override
		public void run() {
		    mStateVideo = STATE_PAUSED;
		}
	    });
	}

    }

    /**
     * The player resumes at once; SHOW is set when the device answers, whether it succeeds or
     * fails, or on the main thread for cloud.
     */
    public synchronized void rePlayMedia() {
	if (mSource == SRC_FROM_SD) {
	    mVelravikPlayer.resume();
	    mConnection.recordAction(1, mChannel, RecordAction.PLAY,
		    new DeviceResultHandler() {
			@Override
			public void onFailure(DeviceResult arg0, int arg1) {
			    mStateVideo = STATE_SHOW;
			}

			@Override
			public void onSuccess(DeviceResult arg0) {
			    mStateVideo = STATE_SHOW;
			}
		    });
	} else {
	    mVelravikPlayer.resume();
	    mCloudPlay.resume();
	    context.runOnUiThread(new Runnable() {
		@Override
		public void run() {

		    mStateVideo = STATE_SHOW;
		}
	    });
	}

    }

    /**
     * Source audio is written to the track only while audio is STARTED and video is SHOW, so audio
     * arriving during loading, pause or stopping is dropped.
     */
    private class ReceiveCallback implements Connection.LiveAudioReceiver {

	@Override
	public void onReceiveAudio(byte[] data) {
	    if (audioTrack != null && data != null
		    && mStateAudio == STATE_STARTED
		    && mStateVideo == STATE_SHOW) {
		audioTrack.write(data, 0, data.length);
	    }
	}
    }

    /**
     * The timeline passes an offset in ms into the selected day; the absolute time is local
     * midnight from formatDate plus that offset, so 3600000 means 01:00 local. The start runs in
     * the background since it may block; cloud goes through getCloudRecordPlayInfo with request id
     * 10, answered in onSuccess.
     */
    @Override
    public void onPlayVideo(final long startTime) {
	LogUtil.e(TAG, startTime + "");
	mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
	AsyncTask.execute(new Runnable() {
	    @Override
	    public void run() {
		if (mSource == SRC_FROM_SD) {
		    startSDPlayMedia(formatDate(mYear, mMonth, mDay)
			    + startTime);
		} else {
		    mHandler.sendEmptyMessage(MSG_SHOW_LOADING);
		    VelravikCloud
			    .getVelravikCloud()
			    .getCloudRecordPlayInfo(
				    10,
				    mDevice.getDeviceId(),
				    mChannel,
				    formatDate(mYear, mMonth, mDay)
					    + startTime,
				    SDAndCloudVideoActivity.this);
		}
	    }
	});
    }

    /**
     * The timeline asks to stop: its time text is shown, the buttons become unclickable on the
     * main thread, and playback stops in the background.
     */
    @Override
    public void onStopVideo() {
	runOnUiThread(new Runnable() {

	    @Override
	    public void run() {
		mTimeLineView.showTimeTv();
		setBtnEnable(false, SDAndCloudVideoActivity.this);
	    }
	});
	AsyncTask.execute(new Runnable() {
	    @Override
	    public void run() {
		LogUtil.e(TAG, "stopPlayMedia: onClickBack");
		stopPlayMedia(false);
	    }
	});
    }

    /**
     * Called from onVideoPlaying: the timeline starts scrolling and the controls are enabled.
     */
    public void playVideo() {
	mTimeLineView.startScroll();
	setBtnEnable(true, this);
    }

    /**
     * Pausing pairs the media pause with a timeline stop.
     */
    public void pauseVideo() {
	pausePlayMedia();
	mTimeLineView.stopScroll(102);
    }

    /**
     * Resuming pairs the media resume with a restart of the timeline scroll.
     */
    public void rePlayVideo() {
	rePlayMedia();
	mTimeLineView.startScroll();

    }

    /**
     * Used after a list load to set the point in the day where playback starts.
     */
    public void playBySelectTime(long time) {
	mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
	mTimeLineView.scrollToTime(time);
    }

    /**
     * Player callback once frames show: controls enabled, notice and loading hidden, state SHOW,
     * and the timeline told playback works; hideTimeTv goes through runOnUiThread.
     */
    @Override
    public void onVideoPlaying(int arg0) {
	setBtnEnable(true, this);
	mCloudServiceNotifyLayout.setVisibility(View.GONE);
	mStateVideo = STATE_SHOW;
	mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
	mTimeLineView.videoPlayOk();
	runOnUiThread(new Runnable() {

	    @Override
	    public void run() {
		mTimeLineView.hideTimeTv();
	    }
	});
	playVideo();

    }

    @Override
    public void onVideoSizeChange(int arg0, int arg1, int arg2) {
    }

    @Override
    public void onClick(View v) {
	// Every click gives a 40 ms vibration before being dispatched by view id.
	mVibrabtor.vibrate(40);
	if (v.getId() == R.id.btn_date_pick) {
	    showDatePickerDialog();
	} else if (v.getId() == R.id.camera || v.getId() == R.id.capture) {
	    onClickCapture();
	} else if (v.getId() == R.id.video || v.getId() == R.id.record) {
	    if (isRecording) {
		stopRecordVideo();
	    } else {
		startRecordVideo();
	    }
	} else if (v.getId() == R.id.btn_live_video_back) {
	    onClickBack();
	} else if (v.getId() == R.id.layout_cloud_service_notify) {
	    onClickCloudServiceNotify();
	} else if (v.getId() == R.id.btn_record_see_to_cloud) {
	    onClickSeeToCloud();
	} else if (v.getId() == R.id.scale) {
	    // The scale button only rotates to landscape.
	    changeLanscapeOrientation();
	} else if (v.getId() == R.id.btn_live_video_setting) {
	    isOpenMenu = !isOpenMenu;
	    swichMenu();
	}
    }

    /**
     * Opening hides the menu button and both landscape bars; closing restores the button and
     * enables the controls only while video shows.
     */
    private void swichMenu() {
	if (isOpenMenu) {
	    mMenuBtn.setVisibility(View.GONE);
	    mNavLayout.setVisibility(View.VISIBLE);
	    mLandscapeTab.setVisibility(View.GONE);
	    disableLandscapeTab.setVisibility(View.GONE);
	} else {
	    mMenuBtn.setVisibility(View.VISIBLE);
	    mNavLayout.setVisibility(View.GONE);
	    if(mStateVideo == STATE_SHOW) {
		setBtnEnable(true, this);
	    }
	    else {
		setBtnEnable(false, null);
	    }
	}
    }

    private void onClickCloudServiceNotify() {
	dismissCloudServiceNotify();
	onClickSeeToCloud();
    }

    private void dismissCloudServiceNotify() {
	if (mCloudServiceNotifyLayout.getVisibility() == View.VISIBLE) {
	    mCloudServiceNotifyLayout.setVisibility(View.GONE);
	}
    }

    /**
     * In the NOT_OPEN and OPENED states: with no cloud info, IPC and DOOR_BELL devices open the
     * add-service page with their service type and other types get a toast; with cloud info the
     * update-service page opens. Other states do nothing.
     */
    private void onClickSeeToCloud() {
	if (mDevice.getCloudStateInfo() != null
		&& mDevice.getCloudStateInfo().getCloudState() == CloudState.NOT_OPEN) {

	    if (mDevice.getCloudInfo() == null) {
		if (mDevice.getDeviceType() == DeviceType.IPC) {

		    OrderDetailWebViewActivity.startActivityForAddService(
			    context, mDevice.getDeviceId(), ServiceType.IPCAM,
			    mDevice.getAlias());
		} else if (mDevice.getDeviceType() == DeviceType.DOOR_BELL) {
		    OrderDetailWebViewActivity.startActivityForAddService(
			    context, mDevice.getDeviceId(),
			    ServiceType.DOORBELL, mDevice.getAlias());

		} else {
		    ToastUtil
			    .showToast(R.string.device_type_not_support_cloud_service);
		}
	    } else if (mDevice.getCloudInfo() != null) {
		OrderDetailWebViewActivity.startActivityForUpdateService(
			context, mDevice.getCloudInfo(), mDevice.getAlias());
	    }

	} else if (mDevice.getCloudStateInfo() != null
		&& mDevice.getCloudStateInfo().getCloudState() == CloudState.OPENED) {
	    if (mDevice.getCloudInfo() == null) {
		if (mDevice.getDeviceType() == DeviceType.IPC) {

		    OrderDetailWebViewActivity.startActivityForAddService(
			    context, mDevice.getDeviceId(), ServiceType.IPCAM,
			    mDevice.getAlias());
		} else if (mDevice.getDeviceType() == DeviceType.DOOR_BELL) {
		    OrderDetailWebViewActivity.startActivityForAddService(
			    context, mDevice.getDeviceId(),
			    ServiceType.DOORBELL, mDevice.getAlias());

		} else {
		    ToastUtil
			    .showToast(R.string.device_type_not_support_cloud_service);
		}
	    } else {
		OrderDetailWebViewActivity.startActivityForUpdateService(
			context, mDevice.getCloudInfo(), mDevice.getAlias());
	    }

	}

    }

    /**
     * Works only while video shows. The file goes in the account's snapshot directory and is named
     * from the alias, a channel field and a yyyyMMdd_HHmmss stamp; the success toast follows the
     * screenShot call directly.
     */
    private void onClickCapture() {
	if (mStateVideo == STATE_SHOW) {
	    File recordSnapshotDir = FileUtils
		    .getSnapshotDir(GlobalPrefs.getPreferences(context)
			    .getCurrentAccName());
	    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");

	    StringBuilder nameSb = new StringBuilder();
	    // ch%1$02d pads to two digits, so 4 gives ch04.
	    nameSb.append(mDevice.getAlias()).append('_')
		    .append(String.format("ch%1$02d", mDevice.getChannelNum()))
		    .append('_').append(format.format(new Date()))
		    .append(".png");

	    String recordSnapshotPath = recordSnapshotDir.getAbsolutePath()
		    + File.separatorChar + nameSb.toString();

	    mVelravikPlayer.screenShot(recordSnapshotPath,
		    false, false);

	    mHandler.sendMessage(mHandler.obtainMessage(MSG_SHOW_TOAST,
		    R.string.live_video_capture_success, 0));
	}
    }

    /**
     * For SD sources, or in portrait, mIsBack is set so start callbacks stop short, playback stops
     * in the background and the screen closes. For cloud in landscape, back only returns to
     * portrait.
     */
    private void onClickBack() {
	if (mSource == SRC_FROM_SD
		|| getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
	    mIsBack = true;
	    AsyncTask.execute(new Runnable() {
		@Override
		public void run() {
		    LogUtil.e(TAG, "stopPlayMedia: onClickBack");
		    stopPlayMedia(false);
		}
	    });
	    mTimeLineView.stopScroll(103);
	    finish();

	} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    changePortraitorientation();
	}
    }

    /**
     * One cell per channel, 70 × 70 dp, labelled from 1; the current channel gets the selected
     * background.
     */
    class VideoMenuAdapter extends BaseAdapter {

	@Override
	public int getCount() {
	    return mDevice.getChannelNum();
	}

	@Override
	public Object getItem(int position) {
	    return null;
	}

	@Override
	public long getItemId(int position) {
	    return 0;
	}

	@Override
	public View getView(final int position, View convertView,
		ViewGroup parent) {
	    View view = View.inflate(SDAndCloudVideoActivity.this,
		    R.layout.channel_item, null);
	    ChannelTextView tv = (ChannelTextView) view
		    .findViewById(R.id.channel_view);
	    view.setLayoutParams(new AbsListView.LayoutParams(DensityConverter
		    .dp2px(getApplicationContext(), 70), DensityConverter
		    .dp2px(getApplicationContext(), 70)));

	    tv.setText("" + (position + 1));

	    if (mChannel == position + 1) {
		tv.setBackgroundResource(R.drawable.channel_selected);
	    } else {
		tv.setBackgroundResource(R.drawable.channel_normal);
	    }

	    tv.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {

		    // Choosing the current channel only shows a toast. For another channel the list is
		    // reloaded directly when nothing plays; otherwise stopPlayMedia(true) stops first and
		    // restarts after the SD stop. notifyDataSetChanged moves the highlight.
		    if (mChannel == position + 1) {
			ToastUtil.showToast(R.string.channel_in_used);
		    } else {
			mChannel = position + 1;
			if (mStateVideo == STATE_IDLE
				|| mStateVideo == STATE_STOPING) {
			    initRecordByDateArrayList(mYear, mMonth, mDay,
				    COMING);
			} else {
			    LogUtil.e(TAG, "stopPlayMedia: VideoMenuAdapter");
			    stopPlayMedia(true);
			}
			notifyDataSetChanged();

		    }
		}
	    });

	    return view;
	}

    }

    /**
     * Returns true so a GestureDetector keeps following the gesture to the tap events.
     */
    @Override
    public boolean onDown(MotionEvent arg0) {
	return true;
    }

    @Override
    public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
	    float arg3) {
	return false;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {

    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
	    float arg3) {
	return false;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {

    }

    /**
     * While video shows, portrait taps hide the landscape bars and landscape taps toggle them
     * using mIsShowContorl.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
	if (mStateVideo == STATE_SHOW) {
	    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		
		setContorlVisibility(View.GONE);
	    } else {

		if (mIsShowContorl) {
		    setContorlVisibility(View.GONE);
		    LogUtil.e(TAG, "Control bar: GONE");
		} else {
		    setContorlVisibility(View.VISIBLE);
		    LogUtil.e(TAG, "Control bar: VISIBLE");
		}

	    }
	}
	return true;
    }

    /**
     * Records whether the bars show; INVISIBLE counts as hidden just like GONE.
     */
    public void setContorlVisibility(int status) {
	if (status == View.GONE || status == View.INVISIBLE) {
	    mIsShowContorl = false;
	} else {
	    mIsShowContorl = true;
	}
	mLandscapeTab.setVisibility(status);
	mLandscapeTitleBar.setVisibility(status);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// The back key takes the same path as the on-screen back button and is consumed.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    onClickBack();
	    return true;
	}
	return super.onKeyDown(keyCode, event);
    }

    /**
     * The dialog is built once and reused; dates range from two years back to tomorrow, with the
     * day current at build time preselected.
     */
    private void showDatePickerDialog() {
	if (calendarDialog == null) {

	    View view = View.inflate(context, R.layout.calendar_group, null);
	    CalendarPickerView calendar_view = (CalendarPickerView) view
		    .findViewById(R.id.calendar_view);
	    Calendar today = Calendar.getInstance();
	    today.add(Calendar.DATE, +1);
	    Calendar lastYear = Calendar.getInstance();
	    lastYear.add(Calendar.YEAR, -2);
	    Calendar selected = Calendar.getInstance();
	    selected.set(mYear, mMonth - 1, mDay);
	    calendar_view
		    .init(lastYear.getTime(), today.getTime())
		    .withSelectedDate(selected.getTime())
		    .inMode(CalendarPickerView.SelectionMode.SINGLE);
	    calendar_view
		    .setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
			@Override
			public void onDateSelected(Date date) {
			    if (calendarDialog != null
				    && calendarDialog.isShowing()) {
				calendarDialog.dismiss();
			    }

			    // Stores the chosen day, adding 1 to make the month 1-based, and loads its list in
			    // the background as SELECTED after showing loading.
			    Calendar cal = Calendar.getInstance();
			    cal.setTime(date);
			    mYear = cal.get(Calendar.YEAR);
			    mMonth = cal.get(Calendar.MONTH) + 1;
			    mDay = cal.get(Calendar.DAY_OF_MONTH);

			    LogUtil.e(
				    "date",
				    date.toLocaleString()
					    + " :  "
					    + date.toString()
					    + "    --------" + mYear
					    + "-" + mMonth + "-" + mDay);

			    new AsyncTask<Void, Void, Void>() {
				@Override
				protected void onPreExecute() {
				    mHandler.sendEmptyMessage(MSG_SHOW_LOADING);
				}

				@Override
				protected Void doInBackground(Void... params) {
				    initRecordByDateArrayList(mYear, mMonth, mDay,
					    SELECTED);
				    return null;
				}
			    }.execute();
			}

			@Override
			public void onDateUnselected(Date date) {
			}
		    });
	    calendarDialog = new AlertDialog.Builder(context).setView(view)
		    .setCancelable(true).create();

	    calendarDialog.setCanceledOnTouchOutside(true);
	}
	if (!calendarDialog.isShowing()) {
	    calendarDialog.show();
	}
	// The window size is set after show(), at wrap-content width and 340 dp height.
	Window window = calendarDialog.getWindow();
	window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
		DensityConverter.dp2px(calendarDialog.getContext(), 340));
    }

    /**
     * Handler() without a looper binds to the thread that creates the activity, the main thread.
     * Messages that arrive while this activity is not in front are dropped.
     */
    private Handler mInitTimeLineHandler = new Handler() {
	public void handleMessage(android.os.Message msg) {

	    if (!ActivityUtil.isForegroundActivity(
		    SDAndCloudVideoActivity.this, SDAndCloudVideoActivity.this
			    .getClass().getName())) {
		return;
	    }
	    switch (msg.what) {
	    case COMING:

		// COMING: with no records a long toast shows; otherwise playback starts at mStartTime's
		// offset with scrolling locked, or at offset 1 with scrolling allowed.
		mTimeLineView.setRecordInfoList(mCloudRecordInfoList);
		mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
		int size = mCloudRecordInfoList.size();
		if (size == 0) {
		    ToastUtil.showToast(
			    R.string.sd_record_records_none,
			    Toast.LENGTH_LONG);

		} else if (size != 0) {
		    if (mStartTime != SRC_NO_START_TIME) {
			mTimeLineView.setCanScroll(false);
			// Offset into the day counted from local midnight. For example, in UTC 90000000 gives 3600000.
			long scrollTo = (mStartTime + TimeZone.getDefault().getOffset(mStartTime)) % 86400000L;

			mTimeLineView.setCanScroll(false);
			playBySelectTime(scrollTo);
		    } else {
			mTimeLineView.setCanScroll(true);
			LogUtil.e("dwj", "503");
			playBySelectTime(1);
		    }
		}

		break;
	    case SELECTED:
		// SELECTED: playback of the previous day stops in the background, then the timeline moves
		// to the new day and shows its records.
		AsyncTask.execute(new Runnable() {
		    @Override
		    public void run() {
			LogUtil.e(TAG,
				"stopPlayMedia: mInitTimeLineHandler");
			stopPlayMedia(false);
		    }
		});

		mTimeLineView.setDate(mYear, mMonth, mDay);
		mTimeLineView.setRecordInfoList(mCloudRecordInfoList);
		mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
		int size2 = mCloudRecordInfoList.size();
		if (size2 == 0) {
		    ToastUtil.showToast(getString(R.string.sd_record_records_none),
			    Toast.LENGTH_LONG);
		} else {
		    mTimeLineView.setCanScroll(true);
		    playBySelectTime(1);

		}
		break;
	    default:
		break;
	    }
	};
    };

    /**
     * A cloud playback error resets the state to IDLE and shows a toast; the timeline is left as
     * is.
     */
    @Override
    public void onError(CloudPlayback playback) {
	mStateVideo = STATE_IDLE;
	mHandler.sendMessage(mHandler.obtainMessage(MSG_SHOW_TOAST,
		R.string.cloud_play_error, 0));
	LogUtil.e("scroll", "activity 1296");
    }

    /**
     * The DeviceResultHandler callbacks of the activity itself do nothing.
     */
    @Override
    public void onFailure(DeviceResult arg0, int arg1) {

    }

    @Override
    public void onSuccess(DeviceResult arg0) {

    }

    @Override
    public void onCommandExecFailure(PlatformResult result, int err) {
	// A failed list request (id 1 or 2) still notifies the timeline, with the list cleared when
	// the load began, so the no-records toast shows.
	if (result.getRequestId() == 1
		|| result.getRequestId() == 2) {
	    mInitTimeLineHandler.obtainMessage(result.getRequestId())
		    .sendToTarget();
	} else if (result.getRequestId() == 10) {
	    // A failed play-info request (id 10) hides loading and tells the timeline the video
	    // stopped.
	    mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
	    mTimeLineView.videoStopOk();
	    mHandler.sendMessage(mHandler.obtainMessage(MSG_SHOW_TOAST,
		    R.string.cloud_play_get_error, 0));
	}
    }

    @Override
    public void onOtherFailure(PlatformResult result, HttpException e) {
	// HTTP failures reuse the command-failure handling with err -1, then HttpExceptionHandler
	// reports the exception.
	onCommandExecFailure(result, -1);
	HttpExceptionHandler.handle(context, e);

    }

    @Override
    public void onSuccess(PlatformResult result) {
	// List replies (id 1 or 2) rebuild the list from cloud records clipped to the selected day:
	// records ending before midnight or starting after next midnight are skipped, heads and tails
	// are trimmed to the day, and a record spanning it is clamped to one day. PLAN maps to PLAN,
	// any other cloud type to ALARM.
	if (result.getRequestId() == 1
		|| result.getRequestId() == 2) {
	    // A new list object replaces the old one instead of clearing it.
	    mCloudRecordInfoList = new ArrayList<CloudRecordInfo>();
	    List<CloudRecord> cloudRecordlist = ((GetCloudRecordListResult) result)
		    .getCloudRecordList();
	    for (CloudRecord recordServer : cloudRecordlist) {
		CloudRecordInfo info = new CloudRecordInfo();
		if (recordServer.getStartTime() < formatDate(
			mYear, mMonth, mDay)) {
		    if (recordServer.getStartTime()
			    + recordServer.getLength() < formatDate(
			    mYear, mMonth, mDay)) {
			continue;
		    } else if (recordServer.getStartTime()
			    + recordServer.getLength() > formatDate(
			    mYear, mMonth, mDay)
			    + 86400000L) {
			// A record starting 600000 ms before midnight with length 90000000 runs past next
			// midnight, so it becomes start = midnight, length 86400000.
			recordServer.setStartTime(formatDate(mYear,
				mMonth, mDay));
			recordServer.setLength(86400000L);
		    } else {
			recordServer
				.setLength(recordServer.getLength()
					- (formatDate(mYear, mMonth, mDay) - recordServer
						.getStartTime()));

			recordServer.setStartTime(formatDate(mYear,
				mMonth, mDay));
		    }

		} else if (recordServer.getStartTime() > formatDate(mYear,
			mMonth, mDay)
			+ 86400000L) {
		    continue;
		} else if (recordServer.getStartTime()
			+ recordServer.getLength() > formatDate(
			mYear, mMonth, mDay)
			+ 86400000L) {
		    recordServer
			    .setLength(formatDate(mYear, mMonth, mDay)
				    + 86400000L
				    - recordServer.getStartTime());
		}

		info.setStartTime(recordServer.getStartTime());
		info.setTimeLen(recordServer.getLength());
		info.setRecordType(recordServer.getType() == CloudRecordType.PLAN ? RecordType.PLAN
			: RecordType.ALARM);
		mCloudRecordInfoList.add(info);

	    }

	    mInitTimeLineHandler.obtainMessage(result.getRequestId())
		    .sendToTarget();

	} else if (result.getRequestId() == 10) {
	    LogUtil.e(TAG, "getCloudRecordPlayInfoList + 10");
	    mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
	    // Play-info reply (id 10): an empty list stops the timeline and shows a toast; otherwise
	    // the first entry starts on a background task, since startCloudPlayMedia may sleep.
	    if (((GetCloudRecordPlayInfoResult) result)
		    .getCloudRecordPlayInfoList().size() == 0) {
		mTimeLineView.videoStopOk();
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SHOW_TOAST,
			R.string.cloud_play_get_error, 0));
	    } else {
		final CloudRecordPlayInfo cpi = ((GetCloudRecordPlayInfoResult) result)
			.getCloudRecordPlayInfoList().get(0);
		new android.os.AsyncTask<CloudRecordPlayInfo, Void, Void>() {
		    @Override
		    protected Void doInBackground(CloudRecordPlayInfo... cpis) {
			CloudRecordPlayInfo cpi = cpis[0];
			if (cpi != null) {
			    startCloudPlayMedia(cpi);
			}
			return null;
		    }
		}.execute(cpi);
	    }
	}
    }

    /**
     * On a player timeout the player stops and a toast shows at once; the timeline stop and
     * stopPlayMedia run on a new thread because stopPlayMedia may block.
     */
    @Override
    public void onVideoTimout() {

	mVelravikPlayer.stop(true);
	mHandler.sendMessage(mHandler.obtainMessage(MSG_SHOW_TOAST,
		R.string.main_video_device_item_start_live_video_fail, 0));
	mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
	new Thread(new Runnable() {
	    @Override
	    public void run() {
		mTimeLineView.stopScroll(103);
		LogUtil.e(TAG, "stopPlayMedia: onVideoTimout");
		stopPlayMedia(false);
	    }
	}).start();

    }

}
