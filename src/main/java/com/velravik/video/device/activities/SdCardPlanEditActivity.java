/*
 * Lets the user create or edit one recording plan for a device: a start time, an end time and a
 * set of weekdays. prepareData fills the screen from a "RecordPlan" intent extra, or from an
 * all-day default when there is none. The time rows open 24-hour pickers that write into the text
 * views, and tapping a list row flips its entry in mWeekStatusArray. The add button checks the
 * times, copies the screen state into mRecordPlan and sends it to the device. When the device
 * reports success for setRecordPlan, the plan goes back to the caller and the activity closes.
 */
package com.velravik.video.device.activities;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velravik.common.utils.ToastUtil;
import com.velravik.localfile.ui.TitleBar;
import com.velravik.video.R;
import com.velravik.video.droidfu.activities.BaseDeviceActivity;
import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.constant.RecordPlanState;
import com.velravik.video.sdk.device.entity.RecordPlan;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.util.DateTimeUtils;
import com.velravik.video.util.ErrorCode;

import java.util.Calendar;

public class SdCardPlanEditActivity extends BaseDeviceActivity implements View.OnClickListener, AdapterView.OnItemClickListener, DeviceResultHandler {
	private ListView mListview;
	private TextView mTitleTv, mPlanEndTimeTv, mPlanStartTimeTv;
	private LinearLayout mPlanStartTimeLayout, mPlanEndTimeLayout;
	private TimePickerDialog mTimePicker;
	private RecordPlan mRecordPlan;
	private String[] mWeekArray;
	/**
	 * One flag per weekday, indexed the same as mWeekArray; the adapter reads it, onItemClick
	 * flips it, and the add button stores it as the plan's week.
	 */
	private boolean[] mWeekStatusArray;
	private WeekAdapter mAdapter;
	private SdCardPlanEditActivity mContext;
	/**
	 * Channel sent with the plan: 1 for a new plan, otherwise the "CurrentSelectedChannel" extra,
	 * which also defaults to 1.
	 */
	public int mCurrentChannelNum;
	/**
	 * Taken once when the activity is created, so every time picker opens at that hour and minute
	 * rather than at the value already shown.
	 */
	Calendar cal = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		// initViews must run first because the other two calls use views that exist only after
		// setContentView, and prepareData also needs mTitleTv from setTitlebar1.
		initViews();
		setTitlebar1();
		prepareData();

	}

	//增加自己的ActionBar
	private void setTitlebar1() {
		//返回跟标题
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.showDivide(false);
		titleBar.setOnTitleViewClickListener(new TitleBar.OnTitleViewClickListener() {
			@Override
			public void onTitleBarClick(TitleBar.TitleBarView view) {
				if (TitleBar.TitleBarView.LEFT_IMAGE_VIEW.equals(view)){
					SdCardPlanEditActivity.this.finish();
				}
			}
		});

		mTitleTv = titleBar.getTitleTextView();
	}

	private void prepareData() {

		mWeekArray = getResources().getStringArray(R.array.week_day);
		Intent intent = getCurrentIntent();
		DeviceType deviceType = mDevice.getDeviceType();
		// No plan extra means adding: the default covers the whole day, 00:00:00 to 23:59:59, with
		// no weekday selected.
		if (intent.getSerializableExtra("RecordPlan") == null) {
			mRecordPlan = new RecordPlan();
			mCurrentChannelNum = 1;
			mRecordPlan.setStartTime("00:00:00");
			mRecordPlan.setEndTime("23:59:59");
			mRecordPlan.setWeek(new boolean[7]);
			if (DeviceType.IPC.equals(deviceType)){
			    mTitleTv.setText(R.string.add_plan_manager);
			} else if (deviceType.name().contains("DVR") || deviceType.name().contains("NVR")){
				mTitleTv.setText(R.string.add_disk_plan);
			}
		} else {
			mRecordPlan = (RecordPlan) intent.getSerializableExtra("RecordPlan");
			mCurrentChannelNum = intent.getIntExtra("CurrentSelectedChannel", 1);
			if (DeviceType.IPC.equals(deviceType)){
				mTitleTv.setText(R.string.update_plan_manager);
			} else if (deviceType.name().contains("DVR") || deviceType.name().contains("NVR")){
				mTitleTv.setText(R.string.update_disk_plan);
			}
		}
		mPlanStartTimeTv.setText(mRecordPlan.getStartTime());
		mPlanEndTimeTv.setText(mRecordPlan.getEndTime());
		mWeekStatusArray = mRecordPlan.getWeek();
		// Every plan saved from this screen is marked open, whether it was new or edited.
		mRecordPlan.setStatus(RecordPlanState.OPEN);
		mAdapter = new WeekAdapter(mContext);
		mListview.setAdapter(mAdapter);
	}

	private void initViews() {
		setContentView(R.layout.fragment_sd_plan_add);
		mPlanStartTimeLayout = (LinearLayout) findViewById(R.id.plan_start_time_rl);
		mPlanEndTimeLayout = (LinearLayout) findViewById(R.id.plan_end_time_rl);
		mListview = (ListView) findViewById(R.id.plan_week_lv);
		mPlanEndTimeTv = (TextView) findViewById(R.id.plan_end_content_tv);
		findViewById(R.id.add_plan_btn).setOnClickListener(this);
		mPlanStartTimeTv = (TextView) findViewById(R.id.plan_start_time_content_tv);
		mPlanEndTimeLayout.setOnClickListener(this);
		mPlanStartTimeLayout.setOnClickListener(this);
		mListview.setOnItemClickListener(this);
	}

	private final class ViewHolder {
		TextView weekNameTv;
		ImageView weekCheckImg;
	}

	private class WeekAdapter extends BaseAdapter {
		private Context mContext;

		public WeekAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return mWeekArray != null ? mWeekArray.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return mWeekArray != null && mWeekArray.length > 0 ? mWeekArray[position] : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.plan_week_listitem, null);
				holder.weekNameTv = (TextView) convertView.findViewById(R.id.week_name_tv);
				holder.weekCheckImg = (ImageView) convertView.findViewById(R.id.week_checek_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.weekNameTv.setText(mWeekArray[position]);
			// Assumes mWeekStatusArray has an entry for every position of mWeekArray; a shorter
			// array throws here.
			if (mWeekStatusArray[position]) {//现在是开启
				holder.weekCheckImg.setSelected(true);
			} else {
				holder.weekCheckImg.setSelected(false);
			}
			return convertView;
		}
	}

	private void requestSetRecordPlan(RecordPlan mRecordPlan) {
		//发送指令
		showProgress(this);
		// The device's reply comes back through onSuccess or onFailure, because this activity is
		// passed as the result handler.
		mContext.mDevice.getConnection().setRecordPlan(0, mCurrentChannelNum, mRecordPlan, this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.plan_start_time_rl) {
			showTimePickerDialog(mPlanStartTimeTv);
		} else if (v.getId() == R.id.plan_end_time_rl) {
			showTimePickerDialog(mPlanEndTimeTv);
		} else if (v.getId() == R.id.add_plan_btn) {
			String startTimeStr = mPlanStartTimeTv.getText().toString();
			String endTimeStr = mPlanEndTimeTv.getText().toString();

			if(!TextUtils.isEmpty(startTimeStr) && !TextUtils.isEmpty(endTimeStr)){
				// Both strings come from the text views, so each is either the plan's stored time
				// or picker output in HH:mm:ss.
				long start = DateTimeUtils.convertStringTimeToLong(startTimeStr, "HH:mm:ss");
				long end = DateTimeUtils.convertStringTimeToLong(endTimeStr, "HH:mm:ss");
				// Start must be strictly earlier than end on the same day: 08:00:00 to 08:00:00 is
				// rejected, and so is 22:00:00 to 06:00:00, so a plan cannot cross midnight.
				if(start >= end){
					ToastUtil.showToast(R.string.prompt_start_time_error);
				} else {
					mRecordPlan.setStartTime(startTimeStr);
					mRecordPlan.setEndTime(endTimeStr);
					mRecordPlan.setWeek(mWeekStatusArray);
					requestSetRecordPlan(mRecordPlan);
				}
			} else {
				ToastUtil.showToast(R.string.prompt_empty_time);
			}


		}
	}


	private void showTimePickerDialog(TextView tv) {
		TimePickerDialog mTimePickerDialog = createDaytimeDialog(tv);
		mTimePickerDialog.show();
	}

	public TimePickerDialog createDaytimeDialog(final TextView tv) {
		TimePickerDialog mTimePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// Seconds are always written as 00: picking 9 and 5 gives "09:05:00", so once the
				// default end of 23:59:59 is replaced, the latest end the picker can give is
				// 23:59:00.
				tv.setText(new StringBuilder(
						String.format("%02d", hourOfDay)).append(":")
						.append(String.format("%02d", minute)).append(":").append("00").toString());
			}
		}, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
		return mTimePickerDialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Flips the day's flag and redraws the visible rows so the check image matches it; nothing
		// is sent until the add button is pressed.
		if (mWeekStatusArray[position]) {
			mWeekStatusArray[position] = false;
		} else {
			mWeekStatusArray[position] = true;
		}
		((ListView)parent).invalidateViews();
	}

	@Override
	public void onFailure(DeviceResult result, int errorCode) {
		DeviceCmd cmd = result.getRequestCommand();
		if(DeviceCmd.setRecordPlan.equals(cmd)){
			// Only failures of setRecordPlan are shown, as a message looked up from the device
			// error code.
			ToastUtil.showToast(ErrorCode.getDeviceErrorString(errorCode));
		}
	}

	@Override
	public void onSuccess(DeviceResult result) {
		DeviceCmd cmd = result.getRequestCommand();
		if(DeviceCmd.setRecordPlan.equals(cmd)){
			// Returns the saved plan under "SET_RECORDPLAN" on the intent that started this
			// screen.
			setResult(RESULT_OK, getCurrentIntent().putExtra("SET_RECORDPLAN", mRecordPlan));
			finish();
		}
	}
}
