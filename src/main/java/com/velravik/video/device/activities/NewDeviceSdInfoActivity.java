/*
 * Shows the storage card of one device and lets the user format it. onCreate reads the device id
 * and the card details passed in by startActivity. It shows either the card panel or a "no card"
 * prompt, depending on whether the reported card size is positive. When a card is present,
 * handleSdInfo runs after a short background delay and turns the size and free values into
 * percentages for the ring view and the text fields. Formatting goes through a confirm dialog and
 * then a device connection call; on success it marks the whole card free and redraws through
 * handleSdInfo, so mDetailInfo is state shared by both paths.
 */
package com.velravik.video.device.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velravik.cloud.utils.StringUtils;
import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.device.entities.Device;
import com.velravik.video.sdk.device.entity.DeviceDetails;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.widget.SdCardView;

/**
 * 看sd卡的信息，如果没有sd卡，则提示要插入;
 * <p/>
 * 如果有，看sd卡的容量，以及格式化相关进度
 *
 */
public class NewDeviceSdInfoActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Shown while a format request is pending, and set INVISIBLE again on both success and
	 * failure.
	 */
	private ProgressBar mProgressBar;
	/**
	 * Card size and free space; null when the intent carries no details, and its free value is
	 * changed after a successful format.
	 */
	private DeviceDetails mDetailInfo;
	private Device mDevice;
	/**
	 * Format button in the title bar; it is hidden while a format is pending, and its text is
	 * blanked when there is no card.
	 */
	private TextView mBtnGeShiHua;
	private SdCardView mSdCardView;
	private TextView mTvRongliang;
	private TextView mTvZhuangtai;
	private TextView mTvYinglu;
	private TextView mTvShenyu;
	private View mEmptyView;

	/**
	 * The extra keys "deviceId" and "details" must match the ones read in onCreate; the details
	 * are read back with getSerializableExtra.
	 */
	public static void startActivity(Activity context, String deviceId,
			DeviceDetails details) {
		Intent intent = new Intent(context, NewDeviceSdInfoActivity.class);
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("details", details);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sd_info);
		Intent intent = getIntent();
		String deviceId = intent.getStringExtra("deviceId");
		// Looked up by id in the application registry and then used without a null check in
		// showNoExternalStorageTip and in the format handler, so the id must resolve to a device.
		mDevice = VelravikApplication.getDevice(deviceId);
		mDetailInfo = (DeviceDetails) intent.getSerializableExtra("details");
		VelravikApplication.getDevice(deviceId);
		View content = findViewById(R.id.content);
		// The stub is inflated even when a card is present, because showNoExternalStorageTip
		// always looks up views inside it.
		mEmptyView = ((ViewStub) findViewById(R.id.empty_content)).inflate();
        ImageButton mIbtnBack = (ImageButton) findViewById(R.id.sd_card_info_left_back);
		mBtnGeShiHua = (TextView) findViewById(R.id.title_right_ge_shi_hua);
		
		mIbtnBack.setOnClickListener(this);
		mBtnGeShiHua.setOnClickListener(this);

		mProgressBar = (ProgressBar) findViewById(R.id.pb_ge_shi_hua);
		mSdCardView = (SdCardView) findViewById(R.id.sd_card_view);
		mTvRongliang = (TextView) findViewById(R.id.tv_val_rongliang);
		mTvZhuangtai = (TextView) findViewById(R.id.tv_val_zhuangtai);
		mTvYinglu = (TextView) findViewById(R.id.tv_val);
		mTvShenyu = (TextView) findViewById(R.id.tv_val_sheng_yu_space);

        boolean isHasSd = false;
		// A card counts as present only when details exist and the size is above zero; a size of
		// zero or less, or missing details, shows the empty prompt instead.
		if (this.mDetailInfo != null) {
			if (mDetailInfo.getSdcardSize() > 0) {
				isHasSd = true;
			} else {
				isHasSd = false;
			}
			if (isHasSd) {
				mEmptyView.setVisibility(View.GONE);
				content.setVisibility(View.VISIBLE);
				requestDeviceSdCardInfo();
			} else {
				content.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.VISIBLE);
				mBtnGeShiHua.setText("");
			}
		} else {
			content.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.VISIBLE);
			mBtnGeShiHua.setText("");
		}
		// Runs whichever panel is visible; types other than IPC, DVR or NVR keep the layout's
		// default prompt text.
		showNoExternalStorageTip();
	}

	private void showNoExternalStorageTip() {
		TextView tv1 = (TextView) mEmptyView.findViewById(R.id.t_tv);
		TextView tv2 = (TextView) mEmptyView.findViewById(R.id.t_t_tv);

		DeviceType deviceType = mDevice.getDeviceType();
		if (DeviceType.IPC.equals(deviceType)) {
			tv1.setText(R.string.your_device_have_no_sdcard);
			tv2.setText(R.string.insert_sdcard_need_restart);
			tv1.setTextColor(Color.LTGRAY);
			tv2.setTextColor(Color.LTGRAY);
		} else if (deviceType.name().contains("DVR")
				|| deviceType.name().contains("NVR")) {
			tv1.setText(R.string.your_device_have_no_disk);
			tv2.setText(R.string.insert_disk_need_restart);
			tv1.setTextColor(Color.LTGRAY);
			tv2.setTextColor(Color.LTGRAY);
		}
	}

	private void requestDeviceSdCardInfo() {
		// The background step only sleeps 200 ms; onPostExecute then runs handleSdInfo on the main
		// thread, where it can update views.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {
				SystemClock.sleep(200);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				handleSdInfo();
			}

		}.execute();
	}

	private void handleSdInfo() {
		// The guard is repeated because this is also called after a format succeeds.
		if (this.mDetailInfo != null && mDetailInfo.getSdcardSize() > 0) {
			String mTotalSize = StringUtils.formatFileSizeFF(mDetailInfo
					.getSdcardSize());

			// Free percentage is free divided by size, times 100, truncated by the int cast: free
			// 30 and size 128 give 23.4375, which becomes 23. Used is then 77, so the two shown
			// values always add up to 100.
			int mFreePre = (int) (Double.parseDouble(""
					+ mDetailInfo.getSdcardFree())
					/ Double.parseDouble("" + mDetailInfo.getSdcardSize()) * 100);
			int mYingZhanPre = 100 - mFreePre;

			// The used percentage becomes ring degrees: 77 gives 0.77 times 360, which is 277.2,
			// truncated to 277.
			mSdCardView.setProgress(
					(int) (((1.0f * mYingZhanPre) / 100.0f) * 360), mTotalSize);
			mTvRongliang.setText(mTotalSize);
			mTvZhuangtai.setText(R.string.normal);
			mTvYinglu.setText(mYingZhanPre + "%");
			mTvShenyu.setText(mFreePre + "%");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sd_card_info_left_back) {
			finish();
		} else if (v.getId() == R.id.title_right_ge_shi_hua) {
			requestGeShiHua();
		}
      }

	private void requestGeShiHua() {
		// A format is sent only from the positive button; cancel just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.caution);
		builder.setMessage(R.string.sure_format_sdcard);
		builder.setPositiveButton(R.string.format,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Hiding the button before the call keeps a second format from starting
						// while one is pending.
						mBtnGeShiHua.setVisibility(View.GONE);
						dialog.dismiss();
						mProgressBar.setVisibility(View.VISIBLE);
						// Channel 1 for IPC and DOOR_BELL devices, 0 for all other types.
						int channel = 0;
						if (mDevice.getDeviceType() == DeviceType.IPC
								|| mDevice.getDeviceType() == DeviceType.DOOR_BELL) {
							channel = 1;
						}
						mDevice.getConnection().formatSdcard(
								10,
								channel,
								new DeviceResultHandler() {
									@Override
									public void onSuccess(DeviceResult result) {
										Toast.makeText(
												NewDeviceSdInfoActivity.this,
												R.string.formatted_success,
												Toast.LENGTH_LONG).show();
										mProgressBar
												.setVisibility(View.INVISIBLE);
										// Setting free equal to size makes handleSdInfo show 100%
										// free, 0% used and a 0-degree ring.
										if (mDetailInfo != null) {
											mDetailInfo
													.setSdcardFree(mDetailInfo
															.getSdcardSize());
										}
										handleSdInfo();
										mBtnGeShiHua
												.setVisibility(View.VISIBLE);
									}

									@Override
									public void onFailure(DeviceResult result,
											int errorCode) {
										Toast.makeText(
												NewDeviceSdInfoActivity.this,
												R.string.formatted_fail,
												Toast.LENGTH_LONG).show();
										// On failure the details stay unchanged; only the progress
										// bar and the button are restored.
										mProgressBar
												.setVisibility(View.INVISIBLE);
										mBtnGeShiHua
												.setVisibility(View.VISIBLE);
									}
								});
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

}
