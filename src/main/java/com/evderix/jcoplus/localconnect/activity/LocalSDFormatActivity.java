/*
 * Shows how much of a locally connected device's storage card is used, and formats the card on
 * request. Commands go through the session that LocalSDRecordActivity holds statically, and each
 * reply becomes a message for myHandler, which runs on the main looper and makes every view
 * update. A confirmed format sends the format command, and a timer then polls progress until the
 * device reports 100, a failure, or three bad replies. After 100, a one-second timer waits five
 * ticks, then reloads the card figures.
 */
package com.evderix.jcoplus.localconnect.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.localconnect.bean.SDCardBean;
import com.evderix.jcoplus.localconnect.interfaces.IJcpCallback;
import com.evderix.jcoplus.ui.SdCardView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.ui.dialog.SureDialog;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.DataUtil;
import com.evderix.jcoplus.util.LogUtils;
import com.evderix.jcoplus.util.StringUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LocalSDFormatActivity extends BaseActivity {
	@BindView(R.id.rl_title) TitleBarRelativeLayout tlTitle;
	@BindView(R.id.sd_card_view) SdCardView mSdCardView;
	@BindView(R.id.tv_capacity) TextView mTvCapacity;
	@BindView(R.id.tv_status) TextView mTvStatus;
	@BindView(R.id.tv_recorded) TextView mTvRecorded;
	@BindView(R.id.tv_remaining) TextView mTvRemaining;
	@BindView(R.id.content) View mContent;
	private View mEmptyView;
	private static final int MSG_TOAST = 0;
	private static final int MSG_SD_INFO_SUCCESS = 1;
	private static final int MSG_SD_IS_FORMATTING = 2;
	private static final int MSG_SD_FORMAT_PROGRESS = 3;
	private static final int MSG_SD_FORMAT_ERROR = 4;
	private static final int MSG_SD_FORMAT_SUCCESS = 5;
	private static final int MSG_SD_FORMAT_SUCCESS_DELAY = 6;
	private static final int MSG_SD_INFO_ERROR = 7;
	private TimerTask mTimerTask;
	private Timer mTimer;
	/**
	 * Counts progress polls that came back without a usable reading; three of them end the format
	 * as failed.
	 */
	private int mTimeoutCount;
	private boolean hasSDCard;
	private boolean isFormatting;
	private String diskName;
	/**
	 * Counts one-second ticks after the device reports 100 percent; the fifth tick finishes the
	 * format.
	 */
	private int formatSuccessDelayTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sd_info);
		ButterKnife.bind(this);
		initData();
		initViews();
		loadData();
	}

	private void initData() {
		hasSDCard = getIntent().getBooleanExtra("has_sdcard", false);
	}

	private void initViews() {
		tlTitle.setTitle(R.string.storage_manager);
		tlTitle.setLeftButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finishPage();
			}
		});
		tlTitle.setRightText(R.string.format);
		tlTitle.setRightBackground(0);
		tlTitle.setRightButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				formatSDCard();
			}
		});
		// A ViewStub can be inflated only once, so this runs only from onCreate, and the inflated
		// view is kept so its visibility can be changed later.
		mEmptyView = ((ViewStub) findViewById(R.id.empty_content)).inflate();
	}

	private void loadData() {
		// Without the has_sdcard extra (default false), no query is sent and only the empty view
		// is shown.
		if (hasSDCard) {
			mEmptyView.setVisibility(View.GONE);
			mContent.setVisibility(View.VISIBLE);
			loading();
			querySDCardInfo();
		} else {
			mEmptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		finishPage();
	}

	@Override
	public void onDestroy() {
		// Cancels polling and drops queued messages so that no timer tick or queued reply updates
		// views after the screen is destroyed.
		stopTimer();
		myHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void finishPage() {
		ActivityStackUtil.remove(this);
	}

	private Handler myHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_TOAST:
					cancelLoading();
					ToastUtil.show(R.string.local_device_conn_error);
					break;
				case MSG_SD_INFO_SUCCESS:
					cancelLoading();
					SDCardBean sdCard = (SDCardBean) msg.obj;
					diskName = sdCard.getDiskName();
					localSDCardStatus(sdCard);
					break;
				case MSG_SD_IS_FORMATTING:
					isFormatting = true;
					// isFormatting must be set before startTimer, because that flag selects the
					// progress poll that first fires after 5 seconds and then every 3 seconds.
					startTimer();
					break;
				case MSG_SD_FORMAT_PROGRESS:
					queryFormatProgress();
					break;
				case MSG_SD_FORMAT_ERROR:
					cancelLoading();
					tlTitle.setRightVisibility(View.VISIBLE);
					ToastUtil.show(R.string.format_sd_card_fail);
					mTimeoutCount = 0;
					formatSuccessDelayTime = 0;
					stopTimer();
					break;
				case MSG_SD_FORMAT_SUCCESS:
					// startTimer replaces mTimer without cancelling it, so the progress timer is
					// stopped first; clearing isFormatting then selects the one-second delay
					// timer.
					stopTimer();
					isFormatting = false;
					startTimer();
					break;
				case MSG_SD_FORMAT_SUCCESS_DELAY:
					formatSuccessDelayTime++;
					// Ticks start at 0 ms and repeat every 1000 ms, so the fifth tick, about 4
					// seconds after 100 percent, reports success and reloads the card figures.
					if (formatSuccessDelayTime >= 5) {
						stopTimer();
						cancelLoading();
						tlTitle.setRightVisibility(View.VISIBLE);
						mTimeoutCount = 0;
						formatSuccessDelayTime = 0;
						ToastUtil.show(R.string.format_sd_card_success);
						querySDCardInfo();
					}
					break;
				case MSG_SD_INFO_ERROR:
					cancelLoading();
					ToastUtil.show(R.string.get_sd_information_fail);
					break;
			}
		}
	};

	private void querySDCardInfo() {
		// Without the session or a connection, the generic connection-error toast is shown.
		if (LocalSDRecordActivity.mQuerySession != null && LocalSDRecordActivity.isDeviceConnect) {
			LocalSDRecordActivity.mQuerySession.jcpCmd("devrecordcfg -act list", new IJcpCallback() {

				@Override public void onResult(int errorCode, int
						repseq,
						String result) {

					LogUtils.d(result == null ? "null" : result);

					if (result != null && result.indexOf("[Success]") >= 0 && result.contains
							("diskname")) {
						// The reply is cut after the length of the [Success] marker and split on
						// ';' into key-value pairs such as diskname0, disktotal0 and diskfree0.
						Map<String, String> resultMap = StringUtil.strToMap(result.substring("[Success]"
								.length()), ";");
						// Slot 0 is used unless it is absent or its name contains samba or nfs;
						// slot 1 is then tried under the same test, and if both fail an info error
						// is posted.
						if (resultMap.get("diskname0") != null
										&& !resultMap.get("diskname0")
												.contains("samba")
										&& !resultMap.get("diskname0")
												.contains("nfs")) {
							SDCardBean sdCard = new SDCardBean();
							sdCard.setDiskName(resultMap.get("diskname0"));
							// The reported total is multiplied by 1024 * 1024 in long arithmetic,
							// so 2048 becomes 2,147,483,648.
							sdCard.setTotalSize(
									DataUtil.convertToLong(resultMap.get("disktotal0"), 0) * 1024 * 1024);
							sdCard.setFreeSize(
									DataUtil.convertToLong(resultMap.get("diskfree0"), 0) * 1024 * 1024);
							Message msg = new Message();
							msg.what = MSG_SD_INFO_SUCCESS;
							msg.obj = sdCard;
							myHandler.sendMessage(msg);
						} else if (resultMap.get("diskname1") != null
										&& !resultMap.get("diskname1")
												.contains("samba")
										&& !resultMap.get("diskname1")
												.contains("nfs")) {
							SDCardBean sdCard = new SDCardBean();
							sdCard.setDiskName(resultMap.get("diskname1"));
							sdCard.setTotalSize(
									DataUtil.convertToLong(resultMap.get("disktotal1"), 0) * 1024 * 1024);
							sdCard.setFreeSize(
									DataUtil.convertToLong(resultMap.get("diskfree1"), 0) * 1024 * 1024);
							Message msg = new Message();
							msg.what = MSG_SD_INFO_SUCCESS;
							msg.obj = sdCard;
							myHandler.sendMessage(msg);
						} else {
							myHandler.sendEmptyMessage(MSG_SD_INFO_ERROR);
						}
					} else {
						myHandler.sendEmptyMessage(MSG_SD_INFO_ERROR);
					}
				}
			});
		} else {
			myHandler.sendEmptyMessage(MSG_TOAST);
		}
	}

	private void doFormatSDCard() {
		if (LocalSDRecordActivity.mQuerySession != null && LocalSDRecordActivity.isDeviceConnect) {
			LocalSDRecordActivity.mQuerySession.jcpCmd("format -name " + diskName + " -enable 1", new IJcpCallback() {

				@Override public void onResult(int errorCode, int
						repseq,
						String result) {
					LogUtils.e(result == null ? "null" : result);

					if (result != null && result.indexOf("[Success]") >= 0) {
						LocalSDRecordActivity.formatedSD = true;
						myHandler.sendEmptyMessage(MSG_SD_IS_FORMATTING);
					} else {
						myHandler.sendEmptyMessage(MSG_SD_FORMAT_ERROR);
					}
				}
			});
		} else {
			myHandler.sendEmptyMessage(MSG_SD_FORMAT_ERROR);
		}
	}

	private void formatSDCard() {
		SureDialog.create(LocalSDFormatActivity.this, this.getResources().getString(R.string
				.setting_init_sd))
				.setOnDialogCallback(new SureDialog.OnDialogCallback() {
					@Override
					public void onCancel(SureDialog dialog) {
						dialog.dismiss();
					}

					@Override
					public void onOk(SureDialog dialog) {
						// The format button is hidden so it cannot be pressed again during a
						// format; the error path and the final success tick show it again.
						dialog.dismiss();
						tlTitle.setRightVisibility(View.GONE);
						loading(getString(R.string.formatting));
						doFormatSDCard();
					}
				}).show();
	}

	private void localSDCardStatus(SDCardBean sdCard) {
		cancelLoading();
		// A missing card, or a total of zero or less, ends here with the failure toast, which also
		// keeps the division below from using a zero total.
		if (null == sdCard || sdCard.getTotalSize() <= 0) {
			ToastUtil.show(R.string.get_sd_information_fail);
			return;
		}
		String mTotalSize = StringUtil.formatFileSizeFF(sdCard.getTotalSize());
		// Percentages are truncated to int: 30 free of 120 total gives freePre 25, usedPre 75 and
		// a ring angle of 0.75 * 360 = 270, while 1 free of 3 gives 33 free and 67 used.
		int freePre = (int) ((Double.parseDouble("" + sdCard.getFreeSize()) / Double.parseDouble
				("" + sdCard.getTotalSize())) * 100);
		int usedPre = 100 - freePre;
		float s = usedPre * 1.0f / 100 * 360;
		mSdCardView.setProgress((int) s, mTotalSize);
		mTvCapacity.setText(mTotalSize);
		mTvStatus.setText(R.string.normal);
		mTvRecorded.setText(usedPre + "%");
		mTvRemaining.setText(freePre + "%");
		tlTitle.setRightVisibility(View.VISIBLE);
	}

	private void queryFormatProgress() {
		LocalSDRecordActivity.mQuerySession.jcpCmd("mkdosfsprogbar -act list -progbar " + diskName,
				new IJcpCallback() {

			@Override public void onResult(int errorCode, int
					repseq,
					String result) {
				LogUtils.e(result == null ? "null" : result);

				if (result != null && result.indexOf("[Success]") >= 0 && result.contains("progbar")) {
					Map<String, String> resultMap = StringUtil.strToMap(result.substring("[Success]"
							.length()), ";");
					int format = DataUtil.convertToInt(resultMap.get("progbar"), 0);
					// A value of 100 ends polling through MSG_SD_FORMAT_SUCCESS and -1 fails the
					// format; any other value leaves the timer to ask again.
					if (format == 100) {
						myHandler.sendEmptyMessage(MSG_SD_FORMAT_SUCCESS);
					} else if (format == -1) {
						myHandler.sendEmptyMessage(MSG_SD_FORMAT_ERROR);
					}
				} else {
					// Replies without [Success] or progbar count toward the limit of three; valid
					// in-progress replies do not reset the count.
					mTimeoutCount += 1;
					if (mTimeoutCount >= 3) {
						myHandler.sendEmptyMessage(MSG_SD_FORMAT_ERROR);
					}
				}
			}
		});
	}

	private void startTimer() {
		// The formatting branch first polls progress after 5000 ms and then every 3000 ms; the
		// other branch sends a delay tick at once and then every 1000 ms.
		if (isFormatting) {
			mTimerTask = new TimerTask() {
				public void run() {
					myHandler.sendEmptyMessage(MSG_SD_FORMAT_PROGRESS);
				}
			};
			mTimer = new Timer();
			mTimer.schedule(mTimerTask, 5000, 3000);
		} else {
			mTimerTask = new TimerTask() {
				public void run() {
					myHandler.sendEmptyMessage(MSG_SD_FORMAT_SUCCESS_DELAY);
				}
			};
			mTimer = new Timer();
			mTimer.schedule(mTimerTask, 0, 1000);
		}
	}

	private void stopTimer() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

}
