/*
 * Shows live video from a multi-channel recording device, either as a grid of screens or as one
 * full screen. It also offers capture, recording, talkback, mute, sharing and channel switching.
 * onCreate reads the device from the intent and inflates the player view. It then wires the views,
 * starts a one-second clock loop and builds the channel lists. Last, it asks the device for its
 * screen layout and hands that layout to the player. A main-looper Handler serializes clock ticks,
 * record-timer ticks, screenshot broadcasts and thumbnail hiding. The flags isFull, isRecording,
 * isTalking, isOpenMenu and hideCmdBar, and the maps selectedChannels and mChannelsSelected,
 * decide what the portrait channel pager, the landscape channel list and the button overlays show
 * after each screen, channel or orientation change.
 */
package com.velravik.video.device.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.cloud.utils.StringUtils;
import com.velravik.common.preference.GlobalPrefs;
import com.velravik.common.utils.DensityConverter;
import com.velravik.common.utils.LogUtil;
import com.velravik.common.utils.ToastUtil;
import com.velravik.ipc.player.MulVideoPlayerDvrNvrControlView;
import com.velravik.ipc.player.constant.ScreenBit;
import com.velravik.ipc.player.constant.ScreenType;
import com.velravik.ipc.player.constant.VideoState;
import com.velravik.ipc.player.ctrl.listener.OnVideoStateChangedInCtrlListener;
import com.velravik.ipc.player.listener.OnDNScreenSelectedListener;
import com.velravik.localfile.PicDetailActivity;
import com.velravik.localfile.domain.MediaObj;
import com.velravik.localfile.fragment.MediaFragment.MediaType;
import com.velravik.localfile.scan.VelravikMediaScan;
import com.velravik.localfile.scan.MediaScanIfr;
import com.velravik.localfile.ui.TitleBar;
import com.velravik.localfile.ui.TitleBar.TitleBarView;
import com.velravik.localfile.utils.DateUtil;
import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.activities.FileRecordVideoActivity;
import com.velravik.video.device.engine.DeviceService;
import com.velravik.video.device.engine.IChangeSource;
import com.velravik.video.device.entities.Device;
import com.velravik.video.device.entities.OrientationControl;
import com.velravik.video.message.activities.AlarmMessageActivity;
import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.constant.Orientation;
import com.velravik.video.sdk.device.entity.IrregularLayoutInfo;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.GetIrregularLayoutInfoResult;
import com.velravik.video.sdk.device.result.GetOrientaionResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.constant.ShareActionType;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.utils.DanaLog;
import com.velravik.video.share.activities.ShareActivity;
import com.velravik.video.util.ActivityUtil;
import com.velravik.video.util.VelravikRecordFileUtil;
import com.velravik.video.util.DeviceInfo;
import com.velravik.video.util.ErrorCode;
import com.velravik.video.util.FileUtils;
import com.velravik.video.util.ServiceUtils;
import com.velravik.video.view.VelravikDialog;
import com.velravik.video.widget.ChannelTextView;
import com.velravik.video.widget.InterListView;
import com.velravik.video.widget.JumpingBeans;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for every control and for the share dialog's OK item. It also
 * receives device replies for orientation and video-quality commands, and it is the target that
 * both channel adapters call to put a new channel on a screen.
 */
public class MultiDvrNVRActivity extends Activity implements OnClickListener, DeviceResultHandler, IChangeSource {
	protected static final String TAG = "MultiDvrNVRActivity";

	/**
	 * Item ids inside the share dialog. The edit text is looked up by the first id, and the OK
	 * item's click reaches onClick with the second id, 304, so both must differ from every view id
	 * that onClick tests.
	 */
	private static final int DIALOG_SHARE_EDITTEXT = 297;
	private static final int DIALOG_SHARE_OK = DIALOG_SHARE_EDITTEXT + 7;

	public static final int STATE_IDLE = 0;
	public static final int STATE_STARTING = 1;
	public static final int STATE_STARTED = 2;
	public static final int STATE_SHOW = 3;
	public static final int STATE_STOPING = 4;

	private MulVideoPlayerDvrNvrControlView mControlView;

	private TitleBar mTitleBar;
	private View mSelectedView;
	private View mScreenShotFL;
	private ImageView mScreenShotIv;
	private View mScreenVideoV;
	private ImageView mSilenceIv;
	private ImageView mSilenceLandscapeIv;
	private InterListView mListView;
	private ChannelAdapter mChannelAdapter;
	private VideoMenuAdapter mMenuAdapter;
	private OrientationControl orientationControl;
	private TimerTask mTask;
	private LinearLayout mRecordTimeLayout;
	private TextView mRecordTimeTv;
	private LinearLayout mLandscapeRecordTimeLayout;
	private TextView mLandscapeRecordTimeTv;
	/**
	 * Number of thumbnails shown whose five-second hide message is still queued. The floating
	 * frame is hidden only when this falls back to zero.
	 */
	private int screenShotCount;

	/**
	 * Landscape only: true while a screen tap has hidden the landscape controls.
	 * setOrientationLayout clears it in portrait so the next landscape entry starts with the
	 * controls shown.
	 */
	private boolean hideCmdBar = false;
	private Device mDevice;
	private String mDeviceId;

	/**
	 * False on the first onResume, so the player is not re-switched before setMultData has set a
	 * source. It is also set false when the quality screen opens, so returning from that screen
	 * skips the re-switch.
	 */
	boolean needResume = false;

	/**
	 * Order matters here. createTouchView must run first because the pager and the landscape list
	 * receive mSelectedView. resumeChannels must fill mChannels before the adapters are built and
	 * counted. initSelectedChannels needs both adapters to exist.
	 */
	private void setupChannels() {
		createTouchView();
		resumeChannels();
		setPotrailChannel();
		setLandscapeChannel();
		initSelectedChannels();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers this activity with the application as its active context under the class name
		// before any setup.
		super.onCreate(savedInstanceState);
		VelravikApplication.mContext.setActiveContext(
				MultiDvrNVRActivity.class.getName(), this);
		// Must run before initView and initTitleBar because setClickListener, initTitleBar and
		// resumeChannels all read mDevice.
		resumeData();
		setContentView(R.layout.activity_dvr_nvr);
		initView();
		initTitleBar();
		initRecordTimer();
		setTime();
		// Runs after initView because resumeChannels asks the inflated player view whether it
		// supports screen switching.
		setupChannels();
		// Asynchronous: until the device answers, the player view has no source and the channel
		// highlights come only from resumeChannels.
		setMultData();
		setClickListener();
		setOnVideoStateChangedListener();
		setOrientationLayout();
		// Registered last. From here on, OrientationControl events reach onEventMainThread.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		// Removing UPDATE_TIME ends the clock loop in setTime, which otherwise re-posts itself to
		// the main handler every second.
		EventBus.getDefault().unregister(this);
		handler.removeMessages(UPDATE_TIME);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// onStop released the player, so coming back re-switches to the last screen type, or MULTI
		// if none is known yet, on the last selected screen.
		if (needResume && mControlView.isSupportSwitchScreen()) {
			mControlView.switchSrceen(
					mControlView.getScreenType() == null ? ScreenType.MULTI : mControlView.getScreenType(), 
					mControlView.getSelectedScreenNo());
		}
		needResume = true;
		setShareView();
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(mControlView != null){
			// The player is released with false here, while onClickHistory passes true, and
			// onResume switches the screen again on return.
			mControlView.release(false);
		}
	}

	private View mLandscapeTitlebar;
	private View mLandscapeTab;
	private View mDisableLandscapeTab;
	private ImageView mHistoryPortrait;
	private View mLandscapeHistory;
	private View mDisablePortraitTab;
	private View mScreenShotMask;
	private TextView mLandscapeTitleName;
	private View mTagBar;
	private View mTopBlank;
	private View mButtomBlank;
	private RelativeLayout mButtomController;
	private ImageView mScale;
	private ImageButton mLandscapeBackBtn;
	private ImageView mMediaSwitcher;
	private ImageButton mLandscapeShareBtn;
	private ImageButton mLandscapeSettingBtn;
	private ImageButton mLandscapeSwitcher;
	ScreenShotReceiver mScreenShotReceiver;
	private ImageButton mLandscapeMenuBtn;
	private ImageButton mLandscapeSdBtn;
	private View mLandscapeNavLayout;
	private ImageView mIvMessage;

	private void initView() {
		// The stub is inflated exactly once, in onCreate. After inflation its id no longer
		// resolves, so this must not be repeated.
		mControlView = (MulVideoPlayerDvrNvrControlView) ((ViewStub) findViewById(R.id.mult_screen_stub))
				.inflate();
		// Screen size in pixels, later handed to the landscape list in setLandscapeChannel.
		screenPixels = DeviceInfo.getDeviceMetrics(this);
		mControlView.setVisibility(View.VISIBLE);

		mLandscapeTitleName = (TextView) findViewById(R.id.btn_live_video_name);
		mLandscapeBackBtn = (ImageButton) findViewById(R.id.btn_live_video_back);
		mLandscapeTitlebar = findViewById(R.id.landscape_titlebar);
		mLandscapeRecordTime = findViewById(R.id.landscape_record_time_layout);
		mLandscapeShareBtn = (ImageButton) findViewById(R.id.btn_live_video_share);
		mLandscapeSettingBtn = (ImageButton) findViewById(R.id.btn_live_video_setting);
		mLandscapeTab = findViewById(R.id.landscape_tab);
		mDisableLandscapeTab = findViewById(R.id.disable_landscape_tab);
		mLandscapeNavLayout = findViewById(R.id.nav);

		mLandscapeMenuBtn = (ImageButton) findViewById(R.id.btn_live_video_menu);
		mIvMessage = (ImageView)findViewById(R.id.message_iv);
		// The disable overlays start hidden; checkBtnEnable shows them whenever the capture,
		// record and talk buttons are inactive.
		mDisableLandscapeTab.setVisibility(View.GONE);

		mHistoryPortrait = (ImageView) findViewById(R.id.history_iv);
		mLandscapeHistory = findViewById(R.id.landscape_history);
		mDisablePortraitTab = findViewById(R.id.tabs_disable);
		mDisablePortraitTab.setVisibility(View.GONE);
		mScreenShotFL = findViewById(R.id.screen_fl);
		mScreenShotFL.setVisibility(View.GONE);
		mScreenVideoV = findViewById(R.id.screen_video_iv);

		mScreenShotIv = (ImageView) findViewById(R.id.screen_shot_iv);
		mScreenShotMask = findViewById(R.id.screen_shot_mask);
		mSilenceIv = (ImageView) findViewById(R.id.silence_iv);
		mSilenceLandscapeIv = (ImageView) findViewById(R.id.silence_landscape_iv);

		mLandscapeSdBtn = (ImageButton) findViewById(R.id.btn_sd_record);

		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mGmtDate = (TextView) findViewById(R.id.gmt_date);
		mDate = (TextView) findViewById(R.id.date);
		mTagBar = findViewById(R.id.tag_bar);
		mTopBlank = findViewById(R.id.top_blank);
		mButtomBlank = findViewById(R.id.buttom_blank);
		mButtomController = (RelativeLayout) findViewById(R.id.buttom_controller);
		mScale = (ImageView) findViewById(R.id.scale);
		mMediaSwitcher = (ImageView) findViewById(R.id.media_type);
		mLandscapeSwitcher = (ImageButton) findViewById(R.id.btn_switcher);

		mMediaSwitcher.setVisibility(View.VISIBLE);

		// Index 0 of both icon arrays is the grid icon, matching isFull starting as false.
		mMediaSwitcher.setImageResource(mMediaTypeRes[0]);
		mLandscapeSwitcher.setImageResource(mLandscapeMediaTypeRes[0]);

		mListView = (InterListView) findViewById(R.id.video_list);
		mListView.getFooterView().setVisibility(View.GONE);

	}

	/**
	 * Taps on all controls go to onClick. The portrait history icon gets a listener for every
	 * device, but its selected flag is set only for owned devices, and onClickHistory returns
	 * early when that flag is off. The message icon and the landscape share button get listeners
	 * only for owned devices.
	 */
	private void setClickListener() {
		mScale.setOnClickListener(this);
		mLandscapeBackBtn.setOnClickListener(this);
		mMediaSwitcher.setOnClickListener(this);
		mLandscapeSwitcher.setOnClickListener(this);
		mLandscapeSettingBtn.setOnClickListener(this);
		mLandscapeMenuBtn.setOnClickListener(this);
		mScreenShotFL.setOnClickListener(this);
		mHistoryPortrait.setOnClickListener(this);
		mSilenceIv.setOnClickListener(this);
		mSilenceLandscapeIv.setOnClickListener(this);
		setScreenSelectedListener();
		if(mDevice.isMyDevice()){
			mHistoryPortrait.setOnClickListener(this);
			mHistoryPortrait.setSelected(true);
			mIvMessage.setOnClickListener(this);
			mIvMessage.setSelected(true);
			mLandscapeShareBtn.setOnClickListener(this);
		} else {
			mHistoryPortrait.setSelected(false);
			mIvMessage.setSelected(false);
		}
	}

	/**
	 * True while the player shows a single screen (ScreenType.ONE). It is flipped by the switcher
	 * buttons, synced from the player's screen-type callback and reset by setMultData, and it
	 * gates the capture, record and talk buttons.
	 */
	private boolean isFull;

	/**
	 * A change of screen type keeps isFull in step with the player. Selecting a screen closes the
	 * landscape menu if it is open and, in landscape, toggles the command bar.
	 */
	private void setScreenSelectedListener() {
		mControlView.setOnScreenSelectedListener(new OnDNScreenSelectedListener() {
			
			@Override
			public void onScreenTypeChanged(ScreenType screenType, int selectedScreenNo) {
				isFull = screenType == ScreenType.ONE;
				updateScreenType();
			}
			
			@Override
			public void onScreenSelected(ScreenType screenType, int selectedScreenNo) {
				if(isOpenMenu){
					// The assignment flips isOpenMenu to false and passes false, so the menu
					// slides out.
					MultiDvrNVRActivity.this.switchLandscapMenuByAnimation(isOpenMenu = !isOpenMenu);
				}
				//if in landscape ,then show or hide other views
				if (MultiDvrNVRActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					hideOrShowCmdBar();
				}
			}
		});
	}

	/**
	 * Whenever any screen reports a state, the button state is rechecked. On PLAYING, a frame of
	 * the selected screen is saved as the device's thumbnail under the current account's path.
	 */
	private void setOnVideoStateChangedListener() {
		mControlView.setOnVideoStateChangedListener(new OnVideoStateChangedInCtrlListener() {

			@Override
			public void onChanged(
					com.velravik.video.sdk.platform.entity.Device device,
					VideoState videoState, ScreenBit screenBit) {
				checkBtnEnable(videoState);
				if (videoState == VideoState.PLAYING) {
					String account = GlobalPrefs.getPreferences(
							VelravikApplication.mContext).getCurrentAccName();
					String filePathAndName = FileUtils
							.getDeviceThumbNewSaveAbsolutePath(account,
									device.getDeviceId());
					DanaLog.d("VelravikPlayer", "VideoState.PLAYING");
					captureWithoutBroadcasr(filePathAndName, true);
				}
			}

		});
	}

	/**
	 * Uses the player's snapshot call that sends no broadcast, so ScreenShotReceiver does not pop
	 * up a preview for these background thumbnails.
	 */
	private void captureWithoutBroadcasr(String savePath, boolean videoThumb) {
		mControlView.snapShotWithoutBroadcast(mControlView.getSelectedScreenNo(), savePath, videoThumb);
	}

	/**
	 * The second right icon, which opens the share dialog, is hidden for devices the user does not
	 * own. The right icon opens device details with the device id, and the left icon closes the
	 * activity.
	 */
	private void initTitleBar() {
		mTitleBar.setTitleBarMode(0);
		if(!mDevice.isMyDevice()){
			mTitleBar.getSecondRightImageView().setVisibility(View.INVISIBLE);
		}
		mTitleBar
				.setOnTitleViewClickListener(new TitleBar.OnTitleViewClickListener() {

					@Override
					public void onTitleBarClick(TitleBarView view) {
						if (view == TitleBarView.RIGHT_IMAGE_VIEW) {
							if (mDevice != null) {
								Intent intent = new Intent();
								intent.putExtra("deviceId",
										mDevice.getDeviceId());
								ActivityUtil
										.startActivityByIntent(
												MultiDvrNVRActivity.this,
												DeviceDetailActivity.class,
												intent);
							}
						} else if (view == TitleBarView.LEFT_IMAGE_VIEW) {
							finish();
						} else if (view == TitleBarView.RIGHT_SECOND_IMAGE_VIEW) {
							if (mDevice != null) {
								dialogShare(mDevice.getDeviceId());
							}
						}
					}
				});
		// The title comes from the device alias, looked up again by the id taken from the intent.
		updateTitle(VelravikApplication.getDevice(this.mDeviceId).getAlias());
	}

	private VelravikDialog shareDialog;

	/**
	 * The OK item passes this activity as its listener, so its click arrives in onClick as
	 * DIALOG_SHARE_OK and runs portrailShare. Orientation is locked while the dialog is open and
	 * handed back to the sensor when it is dismissed.
	 */
	protected void dialogShare(String deviceId) {
		shareDialog = new VelravikDialog.Builder(this)
				.title(getString(R.string.share_friend))
				.addEditText(DIALOG_SHARE_EDITTEXT)
				.addItem(getString(R.string.ok), DIALOG_SHARE_OK, this).build();
		((EditText) shareDialog.getItem(DIALOG_SHARE_EDITTEXT))
				.setHint(R.string.input_id);
		shareDialog.show();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
		shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		});
	}

	/**
	 * The portrait title bar and the landscape title bar always show the same text.
	 */
	public void updateTitle(String title) {
		mTitleBar.setTitle(title);
		mLandscapeTitleName.setText(title);
	}

	private TextView mGmtDate;
	private TextView mDate;
	/**
	 * UPDATE_TIME is a message code. TYPE_TIMER is not a message code but an arg2 marker that
	 * tells MSG_SET_TEXT the message is a record-timer tick.
	 */
	private static final int UPDATE_TIME = 8;
	private static final int TYPE_TIMER = 9;

	/**
	 * Writes the current date-time and weekday into the two date views, then posts UPDATE_TIME one
	 * second later. The handler calls this method again, which forms a loop that only onDestroy
	 * breaks.
	 */
	private void setTime() {
		mGmtDate.setText("GMT" + "  "
				+ DateUtil.getDateTime(System.currentTimeMillis(),
						"yyyy-MM-dd" + "  " + "HH:mm:ss"));
		mDate.setText(DateUtil.getWeekDate(this, System.currentTimeMillis()));
		handler.sendEmptyMessageDelayed(UPDATE_TIME, 1000);
	}
	
	/**
	 * Guards that make repeated start or stop calls no-ops. syncControllerState reads them to
	 * restore the checkboxes after a rotation.
	 */
	private boolean isTalking = false;
	private boolean isRecording = false;
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	setOrientationLayout();
        super.onConfigurationChanged(newConfig);
    }

	/**
	 * Landscape turns on full screen and shows only the landscape controls, and portrait does the
	 * reverse. The checkbox sync and checkBtnEnable must come after the layout calls, because
	 * those calls reset the disable overlays and the landscape record-time view, which the later
	 * calls then correct.
	 */
	private void setOrientationLayout() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setPortraitLayout(View.GONE);
			setLandscapeLayout(View.VISIBLE);
			changeScreenShotIv(true);
		} else {
			hideCmdBar = false;
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setPortraitLayout(View.VISIBLE);
			setLandscapeLayout(View.GONE);
			changeScreenShotIv(false);
		}
		syncControllerState(getResources().getConfiguration().orientation);
		checkBtnEnable(mControlView.getVideoState(mControlView.getSelectedScreenNo()));
		setShareView();
	}

	/**
	 * Pins the thumbnail frame to the right edge: at the bottom with 20dp margins in portrait, and
	 * at the top with 80dp margins in landscape. The opposite vertical rule is removed each time
	 * so the two rules never both apply.
	 */
	private void changeScreenShotIv(boolean isLandscape) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mScreenShotFL.getLayoutParams();
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		if(!isLandscape){
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.topMargin = -1;
			lp.bottomMargin = DensityConverter.dp2px(this, 20);
			lp.rightMargin = DensityConverter.dp2px(this, 20);
		} else {
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.bottomMargin = -1;
			lp.topMargin = DensityConverter.dp2px(this, 80);
			lp.rightMargin = DensityConverter.dp2px(this, 80);
		}
		mScreenShotFL.setLayoutParams(lp);
	}

	/**
	 * A screen tap in landscape alternates between hiding the landscape controls (INVISIBLE, so
	 * the layout keeps its space) and showing them again. Showing them recomputes the button state
	 * because setLandscapeLayout has just made the disable overlay visible.
	 */
	private void hideOrShowCmdBar() {
		if (hideCmdBar) {
			setLandscapeLayout(View.VISIBLE);
			setPortraitLayout(View.GONE);
			mScreenShotFL.setVisibility(View.INVISIBLE);
			hideCmdBar = false;
			checkBtnEnable(mControlView.getVideoState(mControlView.getSelectedScreenNo()));
		} else {
			setLandscapeLayout(View.INVISIBLE);
			setPortraitLayout(View.GONE);
			mScreenShotFL.setVisibility(View.INVISIBLE);
			hideCmdBar = true;
		}
	}

	/**
	 * Restores checkbox and timer visibility from the flags after a layout change. While
	 * recording, only the timer for the current orientation is shown; when not recording, both
	 * timers are hidden.
	 */
	private void syncControllerState(int orientation) {
		boolean isPortrail = getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		if(isRecording){
			((CheckBox)findViewById(R.id.record)).setChecked(true);
			mLandscapeRecordTimeLayout.setVisibility(isPortrail ? View.GONE : View.VISIBLE);	
			mRecordTimeLayout.setVisibility(isPortrail ? View.VISIBLE : View.GONE);	
		} else {
			((CheckBox)findViewById(R.id.record)).setChecked(false);
			mLandscapeRecordTimeLayout.setVisibility(View.GONE);	
			mRecordTimeLayout.setVisibility(View.GONE);	
		}
		
		if(isTalking){
			((CheckBox)findViewById(R.id.talk)).setChecked(true);
		} else {
			((CheckBox)findViewById(R.id.talk)).setChecked(false);
		}
	}

	private View mLandscapeRecordTime;

	/**
	 * Besides the given visibility, the history, SD and nav views are always hidden here. The
	 * landscape record-time view is hidden as well; it shares its id with
	 * mLandscapeRecordTimeLayout, so syncControllerState must follow to show it again while
	 * recording. Closing the nav also means isOpenMenu must read false.
	 */
	private void setLandscapeLayout(int visibility) {
		setLandscapeControllerVisibility(visibility);
		mLandscapeTitlebar.setVisibility(visibility);
		mLandscapeTab.setVisibility(visibility);
		mLandscapeSwitcher.setVisibility(visibility);
			mDisableLandscapeTab.setVisibility(visibility);
		mSilenceLandscapeIv.setVisibility(visibility);
		mLandscapeHistory.setVisibility(View.GONE);
		mLandscapeSdBtn.setVisibility(View.GONE);
		mLandscapeRecordTime.setVisibility(View.GONE);
		mLandscapeNavLayout.setVisibility(View.GONE);
		isOpenMenu = false;
	}

	/**
	 * Asks the device connection for its irregular layout. On success the returned layout matrix
	 * and the device go to the player, which switches to the grid with screen 1 selected. isFull
	 * is then cleared and the icons and highlights are refreshed. A failure only logs the error
	 * code.
	 */
	public void setMultData() {
		mDevice.getConnection().getIrregularLayoutInfo(10, 0,
				new DeviceResultHandler() {

					@Override
					public void onSuccess(DeviceResult result) {

						GetIrregularLayoutInfoResult res = (GetIrregularLayoutInfoResult) result;
						IrregularLayoutInfo irregularLayoutInfo = res
								.getIrregularLayoutInfo();
						irregularLayoutInfo.getColumnNum();
						int[][] layoutInfo = irregularLayoutInfo
								.getIrregularLayoutInfo();
						
						// The player needs the device and its layout before any switchSrceen call,
						// so setSource comes first.
						mControlView.setSource(mDevice, layoutInfo);
						mControlView.switchSrceen(ScreenType.MULTI, 1);
						isFull = false;
						updateScreenType();
					}

					@Override
					public void onFailure(DeviceResult result, int errorCode) {
						LogUtil.e(errorCode + "");
					}
				});
	}

	/**
	 * The device is looked up by the intent's "deviceId" extra; every later step reads these two
	 * fields.
	 */
	private void resumeData() {
		mDeviceId = getIntent().getStringExtra("deviceId");
		mDevice = VelravikApplication.getDevice(mDeviceId);
	}


	/**
	 * A null listener disables the capture, record and talk buttons by clearing their listeners
	 * and showing the disable overlay for the current orientation. In landscape the overlay stays
	 * hidden while the nav menu is open, since the menu replaces the tab. A real listener
	 * reattaches the buttons and hides the overlay.
	 */
	public void setBtnEnable(View.OnClickListener listener) {
		findViewById(R.id.camera).setOnClickListener(listener);
		findViewById(R.id.capture).setOnClickListener(listener);
		findViewById(R.id.voice).setOnClickListener(listener);
		findViewById(R.id.talk).setOnClickListener(listener);
	
		findViewById(R.id.video).setOnClickListener(listener);
		findViewById(R.id.record).setOnClickListener(listener);
		
		if(listener == null){
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				mDisablePortraitTab.setVisibility(View.VISIBLE);
			} else {
				if(!isOpenMenu){
					mDisableLandscapeTab.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				mDisablePortraitTab.setVisibility(View.GONE);
			} else {
				mDisableLandscapeTab.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The buttons are enabled only when the selected screen is PLAYING or RUNNING and a single
	 * screen fills the view. For example, a playing video shown in the grid still leaves them
	 * disabled.
	 */
	private void checkBtnEnable(VideoState videoState) {
		if ((videoState == VideoState.PLAYING || videoState == VideoState.RUNNING) && isFull) {
			setBtnEnable(this);
		}else{
			setBtnEnable(null);
		}

	}

	/**
	 * Portrait and landscape controls share handlers by pairing their ids: camera with capture,
	 * video with record, voice with talk, and the two switchers.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.camera || v.getId() == R.id.capture) {
			capture();
		} else if (v.getId() == R.id.video || v.getId() == R.id.record) {
			switchRecord(v);
		} else if (v.getId() == R.id.voice || v.getId() == R.id.talk) {
			switchTalk(v);
		} else if (v.getId() == R.id.scale) {
			requestLandscape();
		} else if (v.getId() == R.id.btn_live_video_back) {
			requestPortrail();
		} else if (v.getId() == R.id.media_type || v.getId() == R.id.btn_switcher) {
			// The ternary simply negates isFull. switchScreen then uses the new value, and
			// updateScreenType redraws icons and highlights to match.
			isFull = !isFull ? true : false;
			switchScreen();
			updateScreenType();
		} else if (v.getId() == R.id.btn_live_video_share) {
			Intent intent = new Intent();
			if (mDevice != null) {
				intent.putExtra("deviceId",
						mDevice.getDeviceId());
				ActivityUtil.start(this, ShareActivity.class, intent);
			}
		} else if (v.getId() == DIALOG_SHARE_OK) {
			portrailShare();
		} else if (v.getId() == R.id.btn_live_video_setting) {
			// Keeps onResume from re-switching the screen when the user comes back from the
			// quality screen.
			landcapeSetting();
			needResume = false;
		} else if (v.getId() == R.id.btn_live_video_menu) {
			switchLandscapMenuByAnimation(isOpenMenu = !isOpenMenu);
		} else if (v.getId() == R.id.history_iv) {
			onClickHistory(v);
		} else if (v.getId() == R.id.screen_fl) {
			onShowScreenShot();
		} else if (v.getId() == R.id.silence_iv || v.getId() == R.id.silence_landscape_iv) {
			onControlSilence();
		}else if (v.getId() == R.id.message_iv) {
			if(mDevice != null && mDevice.isMyDevice()){
				Intent intent = new Intent();
				String deviceId = mDevice.getDeviceId();
				intent.putExtra("deviceId",deviceId);
				ActivityUtil.startActivityByIntent(this, AlarmMessageActivity.class, intent);
			}
		}
	}
	
	/**
	 * For a picture thumbnail, scans the current account's snapshot folder, opens the first item
	 * of the first scan group as the selected picture, and passes every scanned path in scan order
	 * as "dir/name". For a video thumbnail, opens the last recording path in portrait. The player
	 * is released before either screen opens.
	 */
	private void onShowScreenShot() {
		if(mCurrenThumbnailType == MediaType.MEDIA_TYPE_PIC){
            MediaScanIfr mediaScanIfr = new VelravikMediaScan();
            Map<MediaType, String> map = new HashMap<MediaType, String>();
            map.put(MediaType.MEDIA_TYPE_PIC, FileUtils.getSnapshotDir(GlobalPrefs.getPreferences(this).getCurrentAccName()).getAbsolutePath());
            mediaScanIfr.setFloderPath(map);
            mediaScanIfr.setMediaType(MediaType.MEDIA_TYPE_PIC);
            mediaScanIfr.scan(this);
            List<String> mediaObjs = new ArrayList<String>();
            List<List<MediaObj>> medias = mediaScanIfr.getMedias();
            List<MediaObj> list = medias.get(0);
            MediaObj selectObj = list.get(0);
            for(List<MediaObj> mediaObjList : medias){
            	for(MediaObj obj : mediaObjList){
            		mediaObjs.add(obj.fileDir + "/" + obj.fileName);
            	}
            }
            PicDetailActivity.startActivity(this, selectObj, mediaObjs,Session.getSession().getCountry());
            stopMediaPlay(false);
		}else{
			if(!TextUtils.isEmpty(mRecordFilePath)) {
				FileRecordVideoActivity.startActivity(this, mRecordFilePath, FileRecordVideoActivity.ORIENTATION_PORTRAIT);
				stopMediaPlay(false);
			}
		}
	}

	/**
	 * Passes the flag straight to the player's release.
	 */
	public void stopMediaPlay(boolean destory) {
		mControlView.release(destory);
	}

	/**
	 * Kind of media the floating thumbnail currently shows; a tap on it opens a picture viewer or
	 * a video player depending on this value.
	 */
	private MediaType mCurrenThumbnailType;

	private int[] screenPixels;

	/**
	 * Last known image orientation of the device. It is set from getOrientation and setOrientation
	 * replies, reset to UPRIGHT when a screen changes channel, and handed to the quality screen.
	 */
	private Orientation mScreenOrientation;

	/**
	 * When the display is rotated 270 degrees, the quality screen is asked to open in reverse
	 * landscape so that it keeps the same physical orientation. The current quality and
	 * orientation travel with it as extras.
	 */
	private void landcapeSetting() {
		Intent intent = new Intent();
		intent.putExtra("videoQuality", mVideoQuality);
		int screenOrientation;
		if (this.getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_270) {
			screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		} else {
			screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
		intent.putExtra("currentScreenOrientation", mScreenOrientation);
		intent.putExtra("SCREEN_ORIENTATION",
				screenOrientation);
		ActivityUtil.startFadeByIntent(this, VideoQualityActivity.class, intent);
	}
	
	/**
	 * Acts only while the icons are enabled, which setShareView allows only in single-screen mode.
	 * The selected state means sound is on: tapping a selected icon clears both icons and mutes
	 * every screen.
	 */
	private void onControlSilence() {
		if (mSilenceIv.isEnabled()) {
			if (mSilenceIv.isSelected()) {
				mSilenceIv.setSelected(false);
				mSilenceLandscapeIv.setSelected(false);
				mControlView.setAllSilence(true);
			} else {
				mSilenceIv.setSelected(true);
				mSilenceLandscapeIv.setSelected(true);
				mControlView.setAllSilence(false);
			}
		}
	}

	/**
	 * Rejects an empty device id, an empty account, and the user's own account before asking the
	 * session to add a private share. The first argument is 2. On success it toasts, refreshes the
	 * share data through ServiceUtils and closes the dialog.
	 */
	private void portrailShare() {
		if (TextUtils.isEmpty(mDeviceId)) {
			ToastUtil.showToast("empty device id");
			return;
		}
		EditText edit = (EditText) shareDialog.getItem(DIALOG_SHARE_EDITTEXT);
		String mEtAccount = edit.getText().toString();
		if (TextUtils.isEmpty(mEtAccount)) {
			ToastUtil.showToast(R.string.share_to_not_null);
			return;
		}
		if (StringUtils.isEquals(mEtAccount, GlobalPrefs.getPreferences(this)
				.getCurrentAccName())) {
			ToastUtil.showToast(R.string.cant_share);
			return;
		}
		Session s = Session.getSession();
		if (s == null)
			return;
		s.shareDevice(2, mDeviceId,
				ShareActionType.ADD_PRIVATE_SHARE, mEtAccount,
				new PlatformResultHandler() {
					@Override
					public void onCommandExecFailure(PlatformResult result,
							int errorCode) {
						// Platform error 215 produces no toast; any other code shows its platform
						// error string.
						if (errorCode != 215)
							ToastUtil.showToast(ErrorCode
									.getPlatformErrorString(errorCode));
					}

					@Override
					public void onOtherFailure(PlatformResult result,
							HttpException exception) {
						// A transport failure first reuses the command-failure path with code -1,
						// then adds a generic error toast, so two toasts may appear.
						this.onCommandExecFailure(result, -1);
						ToastUtil.showToast(R.string.error_resp);
					}

					@Override
					public void onSuccess(PlatformResult result) {
						ToastUtil.showToast(R.string.share_success);
						ServiceUtils.updateShare(MultiDvrNVRActivity.this);
						shareDialog.dismiss();
					}
				});
	}

	/**
	 * Stores the event so that onSuccess can read the requested values once the device confirms.
	 * Quality is sent only when the selected screen is playing, while orientation is sent in every
	 * case; replies come back to this activity's onSuccess and onFailure.
	 */
	public void onEventMainThread(OrientationControl orientationControl) {
		this.orientationControl = orientationControl;
		if (mDevice != null) {
			int channel = mControlView.getSelectedScreenNo();
			if (mControlView.getVideoState(channel) == VideoState.PLAYING) {
				mDevice.getConnection().setVideoQuality(
						1, channel,
						orientationControl.getVideoQuality(), this);
			}
			mDevice.getConnection().setOrientation(
					1, channel,
					orientationControl.getOrientation(), this);
		}
	}

	/**
	 * Single screen when isFull is true, grid otherwise, keeping the current selected screen
	 * number.
	 */
	private void switchScreen() {
		ScreenType type = isFull ? ScreenType.ONE : ScreenType.MULTI;
		mControlView.switchSrceen(type, mControlView.getSelectedScreenNo());
	}

	@SuppressWarnings("static-access")
	private void updateScreenType() {
		int index = isFull ? 1 : 0;
		mMediaSwitcher.setImageResource(mMediaTypeRes[index]);
		mLandscapeSwitcher.setImageResource(mLandscapeMediaTypeRes[index]);
		checkBtnEnable(mControlView.getVideoState(mControlView.getSelectedScreenNo()));
		if(isFull){
			mChannelAdapter.setFullChannel(mControlView.getSelectedScreenNo());
		} else {
			mChannelAdapter.updateChannels();
		}
		mMenuAdapter.notifyDataSetChanged();
		setShareView();
	}

	/**
	 * The checkbox has already toggled when the click arrives, so checked means start talking and
	 * unchecked means stop.
	 */
	private void switchTalk(View v) {
		CheckBox voice = (CheckBox) v;
		if (voice.isChecked()) {
			talkBack();
		} else {
			stopTalk();
		}
	}

	/**
	 * Talkback runs on the screen selected at start time; stopTalk sends its stop to whichever
	 * screen is selected when it runs.
	 */
	private void talkBack() {
		if (!isTalking) {
			isTalking = true;
			mControlView.startTalkback(mControlView.getSelectedScreenNo());
			ToastUtil.showToast(R.string.live_video_talk_starting);
		}
	}

	private void stopTalk() {
		if (isTalking) {
			isTalking = false;
			mControlView.stopTalkback(mControlView.getSelectedScreenNo());
			ToastUtil.showToast(R.string.live_video_talk_stoping);
		}
	}

	private void switchRecord(View v) {
		CheckBox video = (CheckBox) v;
		if (video.isChecked()) {
			takeRecord();
		} else {
			stopRecord();
		}
	}

	private String mRecordFilePath;
	private String mRecordFileThumbPath;

	/**
	 * Builds an .mp4 path for the account and device (the third argument is 1) and derives the
	 * thumbnail path from it. It snapshots the selected screen to that thumbnail path before
	 * recording starts, then posts START_RECORD_TIMER so the timer starts on the main thread. The
	 * thumbnail path is reused when the recording stops.
	 */
	private void takeRecord() {
		if (!isRecording) {
			isRecording = true;
			mRecordFilePath = VelravikRecordFileUtil.getRecordFilePath(
					GlobalPrefs.getPreferences(VelravikApplication.mContext)
							.getCurrentAccName(), mDevice.getDeviceId(),
					1 , ".mp4");
			String currentAccName = GlobalPrefs.getPreferences(VelravikApplication.mContext)
					.getCurrentAccName();
			mRecordFileThumbPath = VelravikRecordFileUtil.getRecordFileThumbPath(
					currentAccName, mRecordFilePath, ".mp4");
			mControlView.snapShotWithoutBroadcast(mControlView.getSelectedScreenNo(), mRecordFileThumbPath, false);
			mControlView.startRecord(mControlView.getSelectedScreenNo(),
					mRecordFilePath);
			handler.sendEmptyMessage(START_RECORD_TIMER);
		}
	}

	/**
	 * Posting STOP_RECORD_TIMER makes the handler show the recording's thumbnail and stop the
	 * timer.
	 */
	private void stopRecord() {
		if (isRecording) {
			isRecording = false;
			mControlView.stopRecord(mControlView.getSelectedScreenNo());
			handler.sendEmptyMessage(STOP_RECORD_TIMER);
		}
	}

	/**
	 * Unchecks both the portrait and landscape record boxes, stops any recording, and stops the
	 * timer at once. It runs on pause and whenever a channel is switched. A second stopRecordTimer
	 * call from the queued STOP_RECORD_TIMER message does nothing more, because both timer fields
	 * are already null.
	 */
	private void stopRecordIfSwitchChannel() {
		((CheckBox) findViewById(R.id.video)).setChecked(false);
		((CheckBox) findViewById(R.id.record)).setChecked(false);
		stopRecord();
		stopRecordTimer();
	}

	protected static final int SHOW_SCREEN_SHOT = 10;
	protected static final int CONCEAL_SCREEN_SHOT = 11;

	/**
	 * The receiver is registered before the snapshot so that the player's broadcast with the saved
	 * path can reach it. The path comes from the account's snapshot folder and the device. The
	 * white flash runs at once, without waiting for the file.
	 */
	private void capture() {
		registerScreenShotReceiver();
		String savePicPath = DeviceService.getSavedScreenShotPath(
				FileUtils.getSnapshotDir(GlobalPrefs.getPreferences(this)
						.getCurrentAccName()), mDevice);
		mControlView.snapShot(mControlView.getSelectedScreenNo(), savePicPath, false);
		showMask(false);
	}

	/**
	 * Recording is stopped on every pause, so a recording never continues while another screen is
	 * in front.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		unregisterScreenShotReceiver();
		stopRecordIfSwitchChannel();
	}

	/**
	 * Nulling the field lets registerScreenShotReceiver register a fresh receiver after the next
	 * resume.
	 */
	private void unregisterScreenShotReceiver() {
		if (mScreenShotReceiver != null) {
			unregisterReceiver(mScreenShotReceiver);
			mScreenShotReceiver = null;
		}
	}

	/**
	 * At most one receiver is registered at a time, however many captures are taken, and it
	 * listens for "Action_Screent_Shot".
	 */
	private void registerScreenShotReceiver() {
		if (mScreenShotReceiver == null) {
			mScreenShotReceiver = new ScreenShotReceiver();
			IntentFilter filter = new IntentFilter(
					"Action_Screent_Shot");
			registerReceiver(mScreenShotReceiver, filter);
		}
	}

	/**
	 * Forwards the saved file path from the "Extra_File_Path" extra to the main handler as
	 * SHOW_SCREEN_SHOT, which decodes and shows the thumbnail.
	 */
	class ScreenShotReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String filePathAndName = intent
					.getStringExtra("Extra_File_Path");
			Log.d("ScreenShot", "receive broadcasr filePathAndName ="
					+ filePathAndName);
			Message msg = new Message();
			msg.what = SHOW_SCREEN_SHOT;
			msg.obj = filePathAndName;
			if (handler != null)
				handler.sendMessage(msg);
		}
	}

	/**
	 * Fades the mask from 0 to 0.8 alpha, then back to 0 after the first fade ends. Defaults are
	 * 150 ms in and 350 ms out, a 500 ms flash in total; continuous shots use 100 and 200. The
	 * mask becomes visible when the first fade starts and is gone when the second ends.
	 */
	private void showMask(boolean continuousShot) {
		int showDuration = 150;
		int hideDuration = 350;
		if (continuousShot) {
			showDuration = 100;
			hideDuration = 200;
		}
		AnimationSet set = new AnimationSet(true);
		AlphaAnimation showAnim = new AlphaAnimation(0.0f, 0.8f);
		showAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				mScreenShotMask.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {

			}
		});
		showAnim.setDuration(showDuration);
		showAnim.setFillAfter(true);
		set.addAnimation(showAnim);

		AlphaAnimation hideAnim = new AlphaAnimation(0.8f, 0.0f);
		// The start offset equals the show duration so that the fade-out begins exactly when the
		// fade-in ends inside the set.
		hideAnim.setStartOffset(showDuration);
		hideAnim.setDuration(hideDuration);
		set.addAnimation(hideAnim);
		hideAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				mScreenShotMask.setVisibility(View.GONE);
			}
		});
		mScreenShotMask.startAnimation(set);
	}

	/**
	 * Bound to the main looper so that the record timer's background thread and the receiver can
	 * update views through it.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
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
				// Timer ticks carry elapsed seconds in arg1 and update both timer views. Other
				// text messages carry a string resource id in arg1 and the target view in obj, and
				// get animated dots appended.
				if (msg.arg2 == TYPE_TIMER) {
					mRecordTimeTv.setText(formatTimerTime(msg.arg1));
					mLandscapeRecordTimeTv.setText(formatTimerTime(msg.arg1));	
				} else {
					((TextView) msg.obj).setText(msg.arg1);

					JumpingBeans.with(((TextView) msg.obj))
							.appendJumpingDots().build();
				}

				break;
			case START_RECORD_TIMER:
				startRecordTimer();
				break;
			case STOP_RECORD_TIMER:
				showThumbnail(mRecordFileThumbPath, MediaType.MEDIA_TYPE_VEDIO);
				stopRecordTimer();
				break;
			case UPDATE_TIME:
				setTime();
				break;
			case SHOW_SCREEN_SHOT:
				String filePathAndName = (String) msg.obj;
				showThumbnail(filePathAndName, MediaType.MEDIA_TYPE_PIC);
				break;
			case CONCEAL_SCREEN_SHOT:
				// Each thumbnail queued its own hide five seconds later, and the frame fades out
				// only when the last one expires. For example, with shots at 0 s and 2 s, the hide
				// at 5 s drops the count to 1 and the frame stays; the hide at 7 s drops it to 0
				// and hides it.
				screenShotCount--;
				if (screenShotCount == 0) {
					AlphaAnimation anim = new AlphaAnimation(1.0f, 0);
					anim.setDuration(1000);
					mScreenShotFL.setAnimation(anim);
					anim.startNow();
					mScreenShotFL.setVisibility(View.GONE);
				}
				break;
			}
		}

	};
	/**
	 * The message codes 0, 1, 2, 6, 7, 8, 10 and 11 go through one switch, so they must stay
	 * distinct.
	 */
	public static final int MSG_SHOW_TOAST = 0;
	public static final int MSG_SET_VISIBILITY = 1;
	public static final int MSG_SET_TEXT = 2;
	public static final int STOP_RECORD_TIMER = 6;
	public static final int START_RECORD_TIMER = 7;

	/**
	 * This also sets the portrait disable overlay to the given visibility, so callers recheck the
	 * buttons afterward.
	 */
	public void setPortraitLayout(int visibility) {
		mTitleBar.setVisibility(visibility);
		mTagBar.setVisibility(visibility);
		mTopBlank.setVisibility(visibility);
		mButtomBlank.setVisibility(visibility);
		mButtomController.setVisibility(visibility);
		mDisablePortraitTab.setVisibility(visibility);
	}

	private Handler mResetOrientationHandler = new Handler();

	/**
	 * Three seconds after a forced portrait or landscape request, control returns to the sensor,
	 * so the tap rotates the screen at once but the device can still rotate freely later.
	 */
	private void resetOrientationSenor() {
		mResetOrientationHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		}, 3000);
	}

	/**
	 * Sets the thumbnail kind and shows the video badge only for recordings. The count rises and a
	 * hide message is queued on every call, even when decoding fails. With inSampleSize 8, a
	 * 1280x720 frame decodes to 160x90. The frame fades in only if it is not already on screen;
	 * otherwise only the image changes.
	 */
	private void showThumbnail(String filePathAndName, MediaType mediaType) {
		mCurrenThumbnailType = mediaType;
		if(mCurrenThumbnailType == MediaType.MEDIA_TYPE_VEDIO){
			mScreenVideoV.setVisibility(View.VISIBLE);
		} else {
			mScreenVideoV.setVisibility(View.GONE);
		}
		screenShotCount++;
		Options opts = new Options();
		opts.inSampleSize = 8;
		Bitmap bitmap = BitmapFactory.decodeFile(filePathAndName, opts);
		if (bitmap != null) {
			if (!mScreenShotFL.isShown()) {
				mScreenShotFL.setVisibility(View.VISIBLE);
				AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
				anim.setDuration(100);
				mScreenShotFL.setAnimation(anim);
				anim.startNow();
			}
			mScreenShotIv.setImageBitmap(bitmap);
		}
		handler.sendEmptyMessageDelayed(CONCEAL_SCREEN_SHOT, 5000);
	}

	/**
	 * Both timer views start INVISIBLE; startRecordTimer shows the one that fits the orientation.
	 */
	private void initRecordTimer() {
		mRecordTimeLayout = (LinearLayout) findViewById(R.id.record_time_layout);
		mRecordTimeTv = (TextView) findViewById(R.id.record_time_tv);
		mRecordTimeLayout.setVisibility(View.INVISIBLE);

		mLandscapeRecordTimeLayout = (LinearLayout) findViewById(R.id.landscape_record_time_layout);
		mLandscapeRecordTimeTv = (TextView) findViewById(R.id.landscape_record_time_tv);
		mLandscapeRecordTimeLayout.setVisibility(View.INVISIBLE);
	}

	private Timer mRecordTimer;

	/**
	 * The portrait timer's visibility acts as the guard, so a second start while it is visible
	 * does nothing. The counter lives in the task; the first tick comes after 1 s and then every
	 * second on the Timer thread. Each tick is posted as MSG_SET_TEXT with the seconds in arg1 and
	 * TYPE_TIMER in arg2.
	 */
	private void startRecordTimer() {
		if (mRecordTimeLayout.getVisibility() != View.VISIBLE) {
			resetRecordTimer();
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mLandscapeRecordTimeLayout.setVisibility(View.VISIBLE);
			} else {
				mRecordTimeLayout.setVisibility(View.VISIBLE);
			}
			mRecordTimer = new Timer();
			mTask = new TimerTask() {
				protected int recordTime = 0;

				@Override
				public void run() {
					recordTime++;
					handler.obtainMessage(MSG_SET_TEXT, recordTime,
							TYPE_TIMER, mRecordTimeTv).sendToTarget();
				}
			};
			mRecordTimer.schedule(mTask, 1000, 1000);
		}
	}

	/**
	 * Hides both timers, resets them to 00:00:00, and cancels the Timer and its task. Both fields
	 * are nulled, so a repeated call does nothing more.
	 */
	private void stopRecordTimer() {
		mRecordTimeLayout.setVisibility(View.INVISIBLE);
		mLandscapeRecordTimeLayout.setVisibility(View.INVISIBLE);
		resetRecordTimer();
		if (mRecordTimer != null) {
			mRecordTimer.cancel();
			mRecordTimer = null;
		}
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}
	}

	private void resetRecordTimer() {
		String recordTime = formatTimerTime(0);
		mRecordTimeTv.setText(recordTime);
		mLandscapeRecordTimeTv.setText(recordTime);
	}

	/**
	 * Splits seconds into hours, minutes and seconds with two-digit padding. For example, 3725
	 * becomes 1, 2 and 5, giving "01:02:05". Hours of 100 or more print with three digits.
	 */
	public String formatTimerTime(int time) {
		int hour = time / 3600;
		int min = time % 3600 / 60;
		int sec = time % 3600 % 60;
		LogUtil.d("time", hour + ":" + min + ":" + sec);
		StringBuilder strBuilder = new StringBuilder();
		if (hour < 10) {
			strBuilder.append("0");
		}
		strBuilder.append(hour);
		strBuilder.append(":");

		if (min < 10) {
			strBuilder.append(0);
		}
		strBuilder.append(min);
		strBuilder.append(":");

		if (sec < 10) {
			strBuilder.append(0);
		}
		strBuilder.append(sec);
		return strBuilder.toString();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In landscape, Back returns to portrait instead of leaving the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.requestPortrail();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void requestPortrail() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		resetOrientationSenor();
	}

	private void requestLandscape() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		resetOrientationSenor();
	}

	/**
	 * Failed orientation or quality commands leave mScreenOrientation and mVideoQuality unchanged.
	 */
	@Override
	public void onFailure(DeviceResult result, int errorCode) {

	}

	@Override
	public void onSuccess(DeviceResult deviceResult) {
		// Only the getOrientation reply carries a value. The set replies take their values from
		// the OrientationControl stored by onEventMainThread before the command was sent.
		if (deviceResult.getRequestCommand() == DeviceCmd.getOrientation) {
			GetOrientaionResult getOrientaionResult = (GetOrientaionResult) deviceResult;
			mScreenOrientation = getOrientaionResult.getOrientation();
		} else if (deviceResult.getRequestCommand() == DeviceCmd.setOrientation) {
			mScreenOrientation = orientationControl.getOrientation();
		} else if (deviceResult.getRequestCommand() == DeviceCmd.setVideoQuality) {
			mVideoQuality = orientationControl.getVideoQuality();
		}
	}

	/**
	 * Quality value passed to the quality screen until a successful setVideoQuality reply replaces
	 * it.
	 */
	private int mVideoQuality = 45;

	/**
	 * Indexed by isFull ? 1 : 0 in updateScreenType.
	 */
	private final int[] mMediaTypeRes = new int[] { R.drawable.ic_screen_four,
			R.drawable.ic_screen_full };
	private final int[] mLandscapeMediaTypeRes = new int[] {
			R.drawable.ic_land_four, R.drawable.ic_land_full };

	private void initSelectedChannels() {
		mChannelAdapter.updateChannels();
		mMenuAdapter.notifyDataSetChanged();
	}

	/**
	 * mChannels holds 1-based channel numbers. mChannelsSelected maps an index in mChannels to
	 * whether that channel is highlighted. selectedChannels maps a 0-based screen index to the
	 * channel it shows. For 4 channels: [1,2,3,4], {0:1,1:2,2:3,3:4} and all four highlighted.
	 */
	List<Integer> mChannels = new ArrayList<Integer>();
	SparseArray<Boolean> mChannelsSelected = new SparseArray<Boolean>();
	private SparseIntArray selectedChannels = new SparseIntArray();
	/**
	 * A single-channel device, or a player without screen switching, gets the list [1] and leaves
	 * both maps empty. Otherwise every channel is listed, mapped to its own screen and marked
	 * highlighted. Nothing is cleared first, so this runs once, from onCreate.
	 */
	private void resumeChannels() {
		if (1 == mDevice.getChannelNum() || !mControlView.isSupportSwitchScreen()) {
			mChannels.add(1);
		} else {
			for (int count = 1; count < mDevice.getChannelNum() + 1; count++) {
				mChannels.add(count);
				selectedChannels.put(count - 1, count);
				mChannelsSelected.put(count - 1, true);
			}
		}
	}

	/**
	 * Scrolling the pager hides the floating drag view.
	 */
	private void setPotrailChannel() {
		ViewPager mChannelPager = (ViewPager) findViewById(R.id.channel_pager);
		mChannelPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
			}

			@Override
			public void onPageScrolled(int index, float arg1, int arg2) {
				mSelectedView.setVisibility(View.GONE);
				LogUtil.e(TAG, "onPageScrolled");
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		mChannelAdapter = new ChannelAdapter();
		mChannelPager.setAdapter(mChannelAdapter);
	}

	public void setData() {
		setLandscapeChannel();
	}

	/**
	 * Each call builds a new adapter. The list receives the channel numbers, the floating drag
	 * view and the screen size in pixels.
	 */
	private void setLandscapeChannel() {
		mMenuAdapter = new VideoMenuAdapter();
		mListView.setAdapter(mMenuAdapter);
		mListView.bindData(this, mChannels, mSelectedView, null, screenPixels);
	}

	/**
	 * Creates a 70dp channel item inside a full-screen FrameLayout added on top of the content.
	 * The channel views and the landscape list receive it, and it starts hidden.
	 */
	private void createTouchView() {
		mSelectedView = View.inflate(this, R.layout.channel_item, null);
		mSelectedView.setLayoutParams(new LinearLayout.LayoutParams(DensityConverter.dp2px(this, 70), DensityConverter.dp2px(this, 70)));
		FrameLayout frameLayout = new FrameLayout(this);
		frameLayout.addView(mSelectedView);
		addContentView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mSelectedView.setVisibility(View.GONE);
	}

	/**
	 * Both adapters call this with the selected screen number, boxed as an Object, and the channel
	 * to put on it. The device orientation is reset to UPRIGHT for the new channel, the player
	 * swaps the channel, and then the highlights and the share and silence state are refreshed.
	 */
	@Override
	public void changeSource(Object selectScreenNo, int newChannel) {
		mScreenOrientation = Orientation.UPRIGHT;
		mControlView.changeChannelToScreenBit(newChannel, (int)selectScreenNo);
		notifyChannelChanged(newChannel);
		setShareView();
	}

	/**
	 * Single-screen mode highlights only the new channel. In the grid, highlights are rebuilt from
	 * selectedChannels.
	 */
	private void notifyChannelChanged(int newChannel) {
		updateSelectedChanlels();
		mMenuAdapter.notifyDataSetChanged();
		if(mControlView.getScreenType() == ScreenType.ONE){
			mChannelAdapter.setFullChannel(newChannel);
		}else{
			mChannelAdapter.updateChannels();
		}
	}

	/**
	 * With screen switching, every screen index i is set back to channel i+1; for 4 channels this
	 * gives {0:1,1:2,2:3,3:4}. Without it, only index 0 is set, to the selected screen number.
	 */
	private void updateSelectedChanlels() {
		if (mControlView.isSupportSwitchScreen()) {
			for (int index = 0; index < mDevice.getChannelNum(); index++) {
				selectedChannels.put(index, index + 1);
			}
		} else {
			selectedChannels.put(0, mControlView.getSelectedScreenNo());
		}
	}

	/**
	 * True while the landscape nav menu is slid in. setLandscapeLayout clears it, and setBtnEnable
	 * reads it to keep the disable overlay hidden.
	 */
	private boolean isOpenMenu = false;

	/**
	 * Opening slides the nav in from the right and hides the controller buttons, the tab and the
	 * disable overlay. Closing slides it out with the platform animation and restores the
	 * controller buttons and the tab only.
	 */
	private void switchLandscapMenuByAnimation(boolean menuState) {
		if (menuState) {
			Animation shows = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
			mLandscapeNavLayout.startAnimation(shows);
			mLandscapeNavLayout.setVisibility(View.VISIBLE);
			setLandscapeControllerVisibility(View.GONE);
			mLandscapeTab.setVisibility(View.GONE);
			mDisableLandscapeTab.setVisibility(View.GONE);
		} else {
			Animation hide = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
			mLandscapeNavLayout.startAnimation(hide);
			mLandscapeNavLayout.setVisibility(View.GONE);
			setLandscapeControllerVisibility(View.VISIBLE);
			mLandscapeTab.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * The share button follows the given visibility only for owned devices and stays gone for all
	 * others.
	 */
	private void setLandscapeControllerVisibility(int visibility) {
		mLandscapeMenuBtn.setVisibility(visibility);
		mLandscapeSettingBtn.setVisibility(visibility);
		if(mDevice.isMyDevice()){
			mLandscapeShareBtn.setVisibility(visibility);
		} else {
			mLandscapeShareBtn.setVisibility(View.GONE);
 		}
		mSilenceLandscapeIv.setVisibility(visibility);
	}

	/**
	 * The history button is always hidden. Devices shared with the user never show the share
	 * button. In landscape single-screen mode, share is shown and the SD button hidden. The
	 * silence icons are enabled only in single-screen mode.
	 */
	private void setShareView() {
		findViewById(R.id.btn_live_video_history).setVisibility(
				View.GONE);
		if (mDevice != null && mDevice.getGetType() == GetType.SHARE_WITH_ME) {
			findViewById(R.id.btn_live_video_share).setVisibility(View.GONE);

		} else if (mDevice != null && this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if(mControlView.getScreenType() == ScreenType.ONE){
				findViewById(R.id.btn_sd_record).setVisibility(View.GONE);
				findViewById(R.id.btn_live_video_share).setVisibility(View.VISIBLE);
			}
		}
		if(mControlView.getScreenType() == ScreenType.ONE){
			mSilenceIv.setEnabled(true);
			mSilenceLandscapeIv.setEnabled(true);
		} else {
			mSilenceIv.setEnabled(false);
			mSilenceLandscapeIv.setEnabled(false);
		}
	}

	/**
	 * Works only when the icon is selected, which setClickListener does for owned devices. The
	 * grid or four-screen view opens history for channel 1, and a single screen opens it for the
	 * selected screen number. The player is released with true before the history screen opens.
	 */
	public void onClickHistory(View view) {
		if (!view.isSelected() || mDevice == null || mControlView == null) {
			return;
		}
		ScreenType screenType = mControlView.getScreenType();
		int channel = (screenType == ScreenType.FOUR || screenType == ScreenType.MULTI) ? 1 : mControlView.getSelectedScreenNo();
		NewSDAndCloudVideoActivity.startActivity(this, mDeviceId, channel, mDevice.getDeviceType(), 0L, NewSDAndCloudVideoFragment.SRC_FROM_PLATFORM, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		stopMediaPlay(true);
	}

	/**
	 * Pages the channel numbers five per page. getCount rounds up, so 12 channels give 3 pages and
	 * 10 give 2.
	 */
	class ChannelAdapter extends PagerAdapter {
		private final int pageSize = 5;
		/**
		 * Page views are cached by page index. setChannelState can therefore build and color a
		 * page before the pager asks for it, and a page removed in destroyItem is reused when the
		 * pager shows it again.
		 */
		protected SparseArray<View> mViews = new SparseArray<View>();

		@Override
		public int getCount() {
			return mChannels.size() % pageSize == 0 ? mChannels.size()/ pageSize : mChannels.size() / pageSize + 1;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = getItemView(position);
			container.addView(view);
			return view;
		}

		private View getItemView(int position) {
			View view;
			if (mViews.size() == 0) {
				view = null;
			} else {
				view = mViews.get(position);
			}
			if (view == null) {
				view = newView(position);
				mViews.put(position, view);
			}
			return view;
		}

		public View newView(int position) {
			View view = View.inflate(MultiDvrNVRActivity.this, R.layout.channel_page, null);
			ChannelTextView[] channelBox = findchannels(view);
			initChannels(position, channelBox);
			return view;
		}
		
		public void setFullChannel(int channel) {
			for (int index = 0; index < mChannels.size(); index++) {
				setChannelState(false, mChannels.get(index));
			}
			setChannelState(true, channel);
		}

		public void updateChannels() {
			for (int channel : mChannels) {
				if (-1 != selectedChannels.indexOfValue(channel)) {
					setChannelState(true, channel);
				} else {
					setChannelState(false, channel);
				}
			}
		}

		/**
		 * A slot is filled when position*5+index is still inside mChannels. For example, with 7
		 * channels, page 1 fills slots 0 and 1 with channels 6 and 7 and hides slots 2 to 4. The
		 * channel number is stored under tag_second for the click handler.
		 */
		private void initChannels(int position, ChannelTextView[] channelBox) {
			for (int index = 0; index < pageSize; index++) {
				if ((mChannels.size() - position * pageSize - index - 1) >= 0) {
					channelBox[index].setText("" + mChannels.get(position * pageSize + index));
					channelBox[index].setTag(R.id.tag_second, mChannels.get(position * pageSize + index));
					channelBox[index].setSelectedView(mSelectedView);
					channelBox[index].setChannels(mChannels);
					channelBox[index].setOnClickListener(getOnChannelClickListener(channelBox[index], position * pageSize + index));
					channelBox[index].setDrag(false);
					channelBox[index].setOnLongClickListener(getOnChannelLongClick(channelBox[index], position * pageSize + index));
				} else {
					channelBox[index].setVisibility(View.INVISIBLE);
				}
			}
		}

		private OnLongClickListener getOnChannelLongClick(final ChannelTextView channelTextView, final int index) {
			return new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (mChannelsSelected.get(index)) {
						ToastUtil.showToast(R.string.channel_in_used);
					}
					return true;
				}
			};
		}

		/**
		 * index is the channel's position in mChannels. A highlighted channel only toasts; any
		 * other channel goes onto the currently selected screen, and recording stops.
		 */
		private OnClickListener getOnChannelClickListener(final ChannelTextView channelTextView, final int index) {
			return new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mChannelsSelected.get(index)) {
						ToastUtil.showToast(R.string.channel_in_used);
					} else {
						int newChannel = (int) channelTextView.getTag(R.id.tag_second);
						changeSource(mControlView.getSelectedScreenNo(), newChannel);
						stopRecordIfSwitchChannel();
					}
				}

			};
		}

		public ChannelTextView[] findchannels(View view) {
			ChannelTextView[] channelBox = {
					(ChannelTextView) view.findViewById(R.id.location1), 
					(ChannelTextView) view.findViewById(R.id.location2), 
					(ChannelTextView) view.findViewById(R.id.location3), 
					(ChannelTextView) view.findViewById(R.id.location4), 
					(ChannelTextView) view.findViewById(R.id.location5) };
			return channelBox;
		}

		/**
		 * Maps a channel to its index in mChannels, its page (index/5) and its slot (index%5),
		 * records the highlight and recolors the slot. For example, channel 8 in [1..12] has index
		 * 7, so it sits on page 1, slot 2.
		 */
		public void setChannelState(boolean selected, int channel) {
			mChannelsSelected.put(mChannels.indexOf(channel), selected);
			int position = Math.abs(mChannels.indexOf(channel)) / pageSize;
			int location = mChannels.indexOf(channel) % pageSize;
			View itemView = getItemView(position);
			TextView[] channelBox = findchannels(itemView);
			if (selected) {
				channelBox[location].setBackgroundResource(R.drawable.channel_selected);
			} else {
				channelBox[location].setBackgroundResource(R.drawable.channel_normal);
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViews.get(position));
		}

	}

	/**
	 * One item per device channel, labeled position+1, with a fresh view inflated on every call.
	 * In single-screen mode an item is highlighted when its number equals the selected screen
	 * number; in the grid, it is highlighted when selectedChannels holds it. A long press on a
	 * free item turns on dragging in the list. A tap on a free item puts that channel on the
	 * selected screen, stops recording and hides the landscape share button.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			View containner = View.inflate(MultiDvrNVRActivity.this, R.layout.channel_item, null);
			final ChannelTextView view = (ChannelTextView) containner.findViewById(R.id.channel_view);
			containner.setLayoutParams(new AbsListView.LayoutParams(DensityConverter.dp2px(getApplicationContext(), 70), DensityConverter.dp2px(
					getApplicationContext(), 70)));
			view.setText("" + (position + 1));
			if(mControlView.getScreenType() == ScreenType.ONE){
				if(mControlView.getSelectedScreenNo() == (position + 1)){
					view.setBackgroundResource(R.drawable.channel_selected);
				} else {
					view.setBackgroundResource(R.drawable.channel_normal);
				}
				view.setOnLongClickListener(new OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						if(mControlView.getSelectedScreenNo() == (position + 1)){
							ToastUtil.showToast(R.string.channel_in_used);
						} else {
							mListView.setDrag(true);
						}
						return true;
					}
				});
				view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(mControlView.getSelectedScreenNo() == (position + 1)){
							ToastUtil.showToast(R.string.channel_in_used);
						} else {
							changeSource(mControlView.getSelectedScreenNo(), position + 1);
							stopRecordIfSwitchChannel();
							mLandscapeShareBtn.setVisibility(View.GONE);
						}
					}
				});
			}else{
				if (-1 != selectedChannels.indexOfValue(position + 1)) {
					view.setBackgroundResource(R.drawable.channel_selected);
				} else {
					view.setBackgroundResource(R.drawable.channel_normal);
				}
				view.setOnLongClickListener(new OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						if (-1 != selectedChannels.indexOfValue(position + 1)) {
							ToastUtil.showToast(R.string.channel_in_used);
						} else {
							mListView.setDrag(true);
						}
						return true;
					}
				});
				view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (-1 != selectedChannels.indexOfValue(position + 1)) {
							ToastUtil.showToast(R.string.channel_in_used);
						} else {
							changeSource(mControlView.getSelectedScreenNo(), position + 1);
							stopRecordIfSwitchChannel();
							mLandscapeShareBtn.setVisibility(View.GONE);
						}
					}
				});
			}
			
			return containner;
		}

	}

}
