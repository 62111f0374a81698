/*
 * Shows connection progress while polling the platform until a newly added device reports online.
 * handler ticks about once a second, showing the tick count as a percentage. On every even tick it
 * calls mDs.getDeviceAddState for the single device id, with this activity as the result handler.
 * onSuccess marks success and moves on to nextClass from the intent, or to the home page.
 * handlerFrame animates three views every 500 ms while isConnecting is true. At the 100th tick
 * without success, a retry/home dialog appears. onPause clears pending ticks, onResume restarts
 * them if still connecting, and onDestroy stops AirLink.
 */
package com.velravik.video.device.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.common.utils.ToastUtil;
import com.velravik.video.R;
import com.velravik.video.activities.HomePageActivity;
import com.velravik.video.droidfu.activities.BaseDeviceActivity;
import com.velravik.video.sdk.device.entity.AirLink;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.entity.DeviceAddState;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDeviceAddStateResult;
import com.velravik.video.util.ActivityUtil;
import com.velravik.video.util.ListUtils;
import com.velravik.video.util.ServiceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 连接设备
 */
public class DeviceConnectActivity extends BaseDeviceActivity implements
		PlatformResultHandler {
	private TextView mPercent;
	private ImageView iv;

	Class<?> nextClass;

	/**
	 * Three animation frames; handlerFrame keeps exactly one of them visible at a time.
	 */
	private TextView[] frames = new TextView[3];

	private Handler handlerFrame = new Handler() {
		private int index = 0;

		public void handleMessage(android.os.Message msg) {
			if (!isConnecting) {
				return;
			}
			for (int i = 0; i < 3; i++) {
				if (i == index) {
					frames[i].setVisibility(View.VISIBLE);
				} else {
					frames[i].setVisibility(View.INVISIBLE);
				}
			}
			// Cycles index 0 → 1 → 2 → 0, because 2 > 1 resets it.
			index = index > 1 ? 0 : index + 1;
			// Keeps rescheduling itself; the loop only stops through the isConnecting check above
			// or when messages are removed.
			handlerFrame.sendEmptyMessageDelayed(0, 500);
			super.handleMessage(msg);
		};
	};

	private Handler handler = new Handler() {
		/** 连接失败的弹出框 **/
		private AlertDialog mErrorDialog;

		/** 循环的count **/
		private AtomicInteger count = new AtomicInteger(0);

		public void handleMessage(android.os.Message msg) {
			// A tick that arrives while another activity is in front is dropped without
			// rescheduling, so polling stops until onResume posts a new tick.
			if (!ActivityUtil.isForegroundActivity(DeviceConnectActivity.this,
					DeviceConnectActivity.class.getName())) {
				return;
			}
			if (msg.what == SEARCH_STATE) {
				isConnecting = true;
				// The first tick comes from checkConnectState with no delay, so count 100 is
				// reached about 99 s later. Polling happens on counts 2, 4 … 98, which is 49
				// requests.
				count.incrementAndGet();
				if (count.get() < 100) {// 显示连接中
					// For example, at count 42 this shows connect_percent followed by "42%".
					mPercent.setText(getString(R.string.connect_percent)
							+ count.get() + "%");
					if (!isSucceed && count.get() % 2 == 0) {
						mDs.getDeviceAddState(deviceIds, DeviceConnectActivity.this);
					}
					handler.sendMessageDelayed(
							Message.obtain(handler, SEARCH_STATE), 1000);
				} else if (count.get() >= 100) {
					// If isSucceed is already true, nothing happens at 100, because
					// handleSucceedResult has already left this screen.
					if (!isSucceed) {// 显示连接失败
						isConnecting = false;// 设置连接标志
						// The dialog is built once and reused on later failures; the isShowing
						// check keeps it from being shown twice.
						if (mErrorDialog == null) {
							mErrorDialog = newYesNoDialog(
									R.string.connect_failure_title,
									R.string.connect_failure_check_net,
									R.string.connect_positive,
									R.string.connect_negative,
									// 重试
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											// 重新设置
											count.set(0);
											// Retry resets count and restarts both loops.
											// handler's message is queued first for the same
											// moment, so its tick sets isConnecting back to true
											// before handlerFrame checks it.
											handler.sendMessageDelayed(
													Message.obtain(handler,
															SEARCH_STATE), 1000);
											handlerFrame.sendMessageDelayed(
													Message.obtain(handlerFrame,
															SEARCH_STATE), 1000);
										}
									},
									// 跳转到主页
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The negative button gives up: it opens the home page
											// and closes this screen.
											ActivityUtil.start(
													DeviceConnectActivity.this,
													HomePageActivity.class);
											finish();
										}
									});
						}
						if (!mErrorDialog.isShowing()) {
							mErrorDialog.show();
						}
					}
				}
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Holds only mDeviceId; built in checkConnectState.
	 */
	private ArrayList<String> deviceIds;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connect_device);

		setupToolbar(getString(R.string.add_device_step_three_title),
				getResources().getColor(R.color.white), getResources()
						.getColor(R.color.light_blue));
		setupButtomBar();

		mPercent = (TextView) findViewById(R.id.percent);
		frames[0] = (TextView) findViewById(R.id.frame_1);
		frames[1] = (TextView) findViewById(R.id.frame_2);
		frames[2] = (TextView) findViewById(R.id.frame_3);
		iv = (ImageView) findViewById(R.id.header);
		checkConnectState();
	}
	
	private void setupButtomBar(){
		// SET_TYPE defaults to 1; a value of 2 hides the step bar.
		int setType = getCurrentIntent().getIntExtra("SET_TYPE", 1);
		if(setType == 2)
			findViewById(R.id.bottombar).setVisibility(View.GONE);
		
		((TextView)findViewById(R.id.add_device_id)).setText(mDevice == null ? mDeviceId : mDevice.getAlias());
		
		// Highlights the link step in blue and marks the install and network-setup steps as done.
		findViewById(R.id.add_device_link_bg).setBackgroundResource(R.drawable.add_device_circle_blue);
		((TextView)findViewById(R.id.add_device_link_tip)).setTextColor(getResources().getColor(R.color.light_blue));
		
		TextView install = (TextView)findViewById(R.id.add_device_install_bg);
		((TextView)findViewById(R.id.add_device_install_tip)).setTextColor(getResources().getColor(R.color.color_999999));
		install.setText("");
		install.setBackgroundResource(R.drawable.add_device_done);
		
		TextView setup = (TextView)findViewById(R.id.add_device_setup_net_bg);
		((TextView)findViewById(R.id.add_device_setup_net_tip)).setTextColor(getResources().getColor(R.color.color_999999));
		setup.setText("");
		setup.setBackgroundResource(R.drawable.add_device_done);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onResume() {
		// A Class object is Serializable, so the target screen can travel as an intent extra.
		if (getCurrentIntent().getSerializableExtra("nextClassName") != null) {
			nextClass = (Class<?>) getCurrentIntent().getSerializableExtra(
					"nextClassName");
		}
		// On the first resume isConnecting is still false, so the tick already posted by onCreate
		// is not duplicated. After a pause, this restarts both loops.
		if (isConnecting) {
			handler.sendMessageDelayed(Message.obtain(handler, SEARCH_STATE),
					1000);
			handlerFrame.sendMessageDelayed(
					Message.obtain(handlerFrame, SEARCH_STATE), 300);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Only tick messages are removed from handler, so a success or failure Runnable already
		// posted still runs.
		handler.removeMessages(SEARCH_STATE);
		handlerFrame.removeCallbacksAndMessages(null);
		super.onPause();
	}

	/** 连接成功的处理 **/
	private void handleSucceedResult(final String result) {
		// Posted to handler's looper so the toast and the navigation run there.
		handler.post(new Runnable() {// 主线程处理连接成功
					@Override
					public void run() {
						ToastUtil.showToast(result);
						// Without nextClass the flow ends on the home page. Otherwise the current
						// intent is passed on to nextClass.
						if (nextClass == null)
							ActivityUtil.start(DeviceConnectActivity.this,
									HomePageActivity.class);
						else
							ActivityUtil.start(DeviceConnectActivity.this,
									nextClass, getCurrentIntent());
						finish();
					}
				});
	}

	private boolean isConnecting = false;
	/**
	 * Message code used for both the poll tick and the retry frame message.
	 */
	private int SEARCH_STATE = 1;
	private int SEARCH_RESULT = 2;
	/**
	 * Set only by onSuccess; it stops further polling and suppresses the failure dialog.
	 */
	private boolean isSucceed = false;

	private void checkConnectState() {
		deviceIds = new ArrayList<String>();
		deviceIds.add(mDeviceId);
		// The first tick runs at once and sets isConnecting, so the frame loop that starts 400 ms
		// later finds it true.
		handler.sendMessage(Message.obtain(handler, SEARCH_STATE));
		handlerFrame.sendEmptyMessageDelayed(0, 400);
	}

	/**
	 * Failures are ignored; the next even tick simply polls again.
	 */
	@Override
	public void onCommandExecFailure(PlatformResult result, int retCode) {

	}

	@Override
	public void onOtherFailure(PlatformResult result, HttpException hex) {

	}

	@Override
	public void onSuccess(PlatformResult result) {
		// Only the first state in the list is checked. Any value other than ONLINE leaves polling
		// running.
		GetDeviceAddStateResult addStateResult = (GetDeviceAddStateResult)result;
		List<DeviceAddState> deviceState = addStateResult.getDeviceState();
		if(ListUtils.isNotEmpty(deviceState) && deviceState.get(0).getOnlineType() == OnlineType.ONLINE){
			isSucceed = true;
			ServiceUtils.updateDeviceList(DeviceConnectActivity.this);
			handleSucceedResult(getString(R.string.link_device_ok));
		}
	}

	/**
	 * Lets the user stop waiting: it shows link_device_failure and goes to the home page.
	 */
	public void commit(View v){
		handleFailureResult(getString(R.string.link_device_failure));
	}
	
	private void handleFailureResult(final String result) {
		handler.post(new Runnable() {// 主线程处理连接失败
			@Override
			public void run() {
				ToastUtil.showToast(result);
				ActivityUtil.start(DeviceConnectActivity.this,
						HomePageActivity.class);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Clears every pending message and posted Runnable on both handlers, including a success
		// Runnable that has not run yet.
		handler.removeCallbacksAndMessages(null);
		handlerFrame.removeCallbacksAndMessages(null);
		super.onDestroy();
		AirLink.stop();
	}

}
