/*
 * Reads a device's clock, time zone and NTP servers over mDs and shows them, then lets the user
 * set a date and time, pick a zone, or copy the phone's clock and zone, sending each change with
 * setTimeInfo. onCreate requests getTimeInfo, and the rows stay unclickable until onSuccess stores
 * the result in mTimeInfo, keeps a separate copy in oldTimeInfo and turns the listeners on. Most
 * edits change mTimeInfo and the views before the device answers. A successful set moves
 * oldTimeInfo forward, and a failed set restores mTimeInfo from it. The date and time dialogs
 * share cancelflag and a delayed Handler post so that a cancel can be told apart from a confirm.
 */
package com.velravik.video.device.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velravik.common.utils.ToastUtil;
import com.velravik.video.R;
import com.velravik.video.droidfu.activities.BaseDeviceActivity;
import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.TimeInfo;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.GetTimeInfoResult;
import com.velravik.video.util.DateTimeUtils;
import com.velravik.video.util.ErrorCode;
import com.velravik.video.widget.TimeZoneDialog;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The class is registered as the result handler for every getTimeInfo and setTimeInfo call, so
 * both kinds of reply arrive in onSuccess and onFailure.
 */
public class TimeSettingsActivity extends BaseDeviceActivity implements  DeviceResultHandler{

	/*
	 * UI structure
	 */
	private RelativeLayout mDevTimeLayout;
	private RelativeLayout mDevTimeZoneLayout;
	private RelativeLayout mDevTimeSyncPhone;
	private RelativeLayout mDevNtp1L;
	private RelativeLayout mDevNtp2L;

	private TextView mDevTimeTv;
	private TextView mDevTimeZoneTv;
	private TextView mDevNtp1TV;
	private TextView mDevNtp2TV;

	private ViewGroup mProgress;

	private TimeZoneDialog mTimeZoneDialog;
	
	/*
	 * data structure
	 */
	private TimeInfo mTimeInfo;
	
	/**
	 * oldTimeInfo holds the last state the device confirmed and serves as the restore point when a
	 * set fails.
	 */
	private TimeInfo oldTimeInfo;

	private DatePickerDialog mDatePickDialog;
	
	/**
	 * The Handler is created on the UI thread, so the delayed picker callbacks run there and can
	 * touch dialogs and fields directly.
	 */
	private Handler delayHandler = new Handler();

	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_settings);
		showProgress(this);
		setTitlebar();
		initViews();
		// The request is asynchronous, and the screen stays covered and read-only until its result
		// reaches onSuccess or onFailure.
		setDeviceDefault();
	}
	
	private void setDeviceDefault() {
		mDs.getTimeInfo(this.mDevice.getConnection(), mDeviceChannel, this);
	}

	private void initViews() {
		mDevTimeLayout = (RelativeLayout) findViewById(R.id.dev_time_rl);
		mDevTimeZoneLayout = (RelativeLayout) findViewById(R.id.dev_time_zone_rl);
		mDevTimeSyncPhone = (RelativeLayout) findViewById(R.id.dev_time_sync_phone_rl);
		mDevNtp1L = (RelativeLayout) findViewById(R.id.dev_ntp1_rl);
		mDevNtp2L = (RelativeLayout) findViewById(R.id.dev_ntp2_rl);
		
		mDevTimeTv = (TextView) findViewById(R.id.dev_time_content_tv);
		mDevTimeZoneTv = (TextView) findViewById(R.id.dev_time_zone_content_tv);
		mDevNtp1TV = (TextView) findViewById(R.id.dev_ntp1_content_tv);
		mDevNtp2TV = (TextView) findViewById(R.id.dev_ntp2_content_tv);
		// Passing null keeps every row inert until time info has loaded, so no click can reach
		// mTimeInfo while it is still null.
		setListener(null);
		// NTP settings are not shown
		mDevNtp1L.setVisibility(View.GONE);
		mDevNtp2L.setVisibility(View.GONE);
	}
	
	private void setListener(View.OnClickListener listener) {
		mDevTimeLayout.setOnClickListener(listener);
		mDevTimeZoneLayout.setOnClickListener(listener);
		mDevTimeSyncPhone.setOnClickListener(listener);
		mDevNtp1L.setOnClickListener(listener);
		mDevNtp2L.setOnClickListener(listener);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dev_time_rl) {
			pickTime();
		} else if (v.getId() == R.id.dev_time_zone_rl) {
			pickTimeZone();
		} else if (v.getId() == R.id.dev_time_sync_phone_rl) {
			syncPhoneTime();
		} else if (v.getId() == R.id.dev_ntp1_rl) {
			
		} else if (v.getId() == R.id.dev_ntp2_rl) {
			
		}
		
		// Every click is also passed to the base activity after the rows here have handled it.
		super.onClick(v);
	}
	
	private void syncPhoneTime() {
		newYesNoDialog(R.string.sync_time, R.string.is_sync_time,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The progress view is kept in mProgress so that the result callbacks can
						// hide it.
						mProgress = showProgress(TimeSettingsActivity.this);
						// The device time is held in whole seconds, so the milliseconds are cut
						// off; for example, 1,700,000,000,123 ms becomes 1,700,000,000 s.
						mTimeInfo.setNowTime(System.currentTimeMillis() / 1000l);
						mTimeInfo.setTimeZone(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT,
								Locale.getDefault()));
						
						mDs.setTimeInfo(mDevice.getConnection(), mDeviceChannel,
								mTimeInfo, TimeSettingsActivity.this);
						
						// The views show the new values at once, and onFailure puts back
						// oldTimeInfo if the device rejects them.
						updateViews(mTimeInfo);
					}
				}, null).show();
	}

	private void pickTimeZone() {
		mTimeZoneDialog = new TimeZoneDialog(TimeSettingsActivity.this,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mTimeInfo.setTimeZone(mTimeZoneDialog.getZone());
						mDs.setTimeInfo(mDevice.getConnection(),
								mDeviceChannel, mTimeInfo, TimeSettingsActivity.this);
						updateViews(mTimeInfo);
					}
				});

		mTimeZoneDialog.show();
	}
    
	boolean cancelflag; // set when a picker dialog is cancelled so the delayed set callback is skipped
	Calendar cal = Calendar.getInstance();  
    private TimePickerDialog mTimePickerDialog;
	private void pickTime() {
		if(mTimeInfo!=null){
			// The device time is held in seconds and is multiplied by 1000 for Calendar. If
			// mTimeInfo is null, cal keeps its earlier value, which is first the moment the
			// activity was created.
			cal.setTimeInMillis(mTimeInfo.getNowTime()*1000L);
			Log.i("time setting","mTimeInfo!=null "+mTimeInfo.getNowTime()+" ; "+ oldTimeInfo.getNowTime());
		} 
		Log.i("time setting",cal.get(Calendar.YEAR)+" ; "+cal.get(Calendar.MONTH)+" ; "+cal.get(Calendar.DATE));
		DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
			
			
			@Override
			public void onDateSet(DatePicker view, final int year,
					final int monthOfYear, final int dayOfMonth) {
				Log.i("mDatePickDialog","onDateSet");
				Log.i("time setting","year :"+year+" ; monthOfYear: "+monthOfYear+" ; dayOfMonth:"+dayOfMonth);
				// delayed so that a cancel event can set cancelflag first
				delayHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(!cancelflag){
							pickYear = year;
							// DatePicker months are zero-based, so +1 gives the calendar month
							// used in the time string; monthOfYear 0 becomes 1, which is written
							// as "01".
							pickMonth = monthOfYear + 1;
							pickDay = dayOfMonth;
							mDatePickDialog.dismiss();
							// This check keeps a second time picker from opening when one is
							// already on screen.
							if(mTimePickerDialog==null||(!mTimePickerDialog.isShowing())){
								createDaytimeDialog().show();
							}
						} 
						// The flag is cleared after every delayed run, so a cancel only suppresses
						// the set that it raced with.
						cancelflag = false;
						
					}
				}, 200);
				
				
			}
		};
		
		// Calendar.MONTH is zero-based, the same as DatePickerDialog expects, so no adjustment is
		// needed here.
		mDatePickDialog = new DatePickerDialog(this, listener, 
				cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),  
				cal.get(Calendar.DATE));
		mDatePickDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {  
            
            @Override  
            public void onCancel(DialogInterface dialog) {  
                Log.i("mDatePickDialog","onCancel");
                cancelflag = true;
            }  
        });  
		mDatePickDialog.show();
	}
	
    /** 
     * Creates the time picker shown after a date has been picked.
     */  
    public TimePickerDialog createDaytimeDialog() {  
    	// The time picker starts from cal's hour and minute in 24-hour mode, which the final true
    	// selects.
    	mTimePickerDialog = new TimePickerDialog(TimeSettingsActivity.this, new TimePickerDialog.OnTimeSetListener() {
			
			@Override
			public void onTimeSet(TimePicker view, final int hourOfDay, final int minute) {
				delayHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(!cancelflag){
							// The string is built from the date stored in the pick fields and the
							// hour and minute just chosen, in the "yyyy-MM-dd HH:mm" form that the
							// next line parses.
							String time= getTime(pickYear,pickMonth, pickDay,hourOfDay, minute);
							// The parsed milliseconds are divided down to seconds. The views are
							// not updated here but in onSuccess once the device confirms the
							// change.
							mTimeInfo.setNowTime(DateTimeUtils.convertStringTimeToLong(time, "yyyy-MM-dd HH:mm")/1000L);
							mDs.setTimeInfo(mDevice.getConnection(),
									mDeviceChannel, mTimeInfo, TimeSettingsActivity.this);
							mTimePickerDialog.dismiss();
						}
						cancelflag = false;
						
						
					}
				}, 200);
				
				
			}
		}, 
		cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE), true);  
    	mTimePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {  
            
            @Override  
            public void onCancel(DialogInterface dialog) {  
                Log.i("mDatePickDialog","onCancel");
                cancelflag = true;
            }  
        });  
        return mTimePickerDialog;   
    }  
    private int pickYear;
    private int pickMonth ;
    private int pickDay;
    
    /**
     * The month, day, hour and minute are padded to two digits and the year is left unpadded; for
     * example, 3, 5, 9 and 4 become "03", "05", "09" and "04".
     */
    public String getTime(int year,int month,int day,int time_H,int time_M){
    	return year+"-"+String.format("%02d", month)+"-"+String.format("%02d", day)
				+" "+String.format("%02d", time_H)+":"+String.format("%02d", time_M);
    }
    @Override
    public void onFailure(DeviceResult result, int errorCode) {
    	hideProgress(mProgress);
    	ToastUtil.showToast(ErrorCode.getDeviceErrorString(errorCode));
    	// Only a failed set reverts the info and the views. A failed getTimeInfo leaves the
    	// listeners off, so the screen stays read-only.
    	if (DeviceCmd.setTimeInfo.equals(result.getRequestCommand())) {
    		// A copy is used so that later edits to mTimeInfo cannot change the saved baseline.
    		mTimeInfo = copyTimeInfo(oldTimeInfo);
    		updateViews(oldTimeInfo);
    	}
    }

    @Override
    public void onSuccess(DeviceResult result) {
    	hideProgress(mProgress);
    	DeviceCmd cmd = result.getRequestCommand();
    	
    	if (DeviceCmd.getTimeInfo.equals(cmd)) {
    		GetTimeInfoResult getTimeInfoResult = (GetTimeInfoResult) result;
    		// oldTimeInfo is a copy, so later edits to mTimeInfo do not show through it.
    		mTimeInfo = getTimeInfoResult.getTimeInfo();
    		oldTimeInfo = copyTimeInfo(mTimeInfo);
    		
    		hideProgress(getCover());
    		// The rows become clickable only now, when mTimeInfo is known to be set.
    		setListener(this);
    		updateViews(oldTimeInfo);

    	} else if (DeviceCmd.setTimeInfo.equals(cmd)) {
    		// The accepted mTimeInfo becomes the new baseline, copied so that the two objects stay
    		// independent.
    		oldTimeInfo = copyTimeInfo(mTimeInfo);
    		updateViews(mTimeInfo);
    	}
    	
    }

    /**
     * The copy moves all four values one by one, and the zone is carried across by its name
     * through getTimeZoneName.
     */
    private TimeInfo copyTimeInfo(TimeInfo timeInfo) {
    	TimeInfo copy = new TimeInfo();
    	copy.setNowTime(timeInfo.getNowTime());
    	copy.setTimeZone(timeInfo.getTimeZoneName());
    	copy.setNtpServer1(timeInfo.getNtpServer1());
    	copy.setNtpServer2(timeInfo.getNtpServer2());
    	return copy;
    }
    
    private void updateViews(TimeInfo timeInfo) {
    	// The time is converted from seconds to milliseconds for formatting; for example, 1,000 s
    	// becomes 1,000,000 ms.
    	long mPreTime = timeInfo.getNowTime() * 1000l;
    	// The short English name of the zone, without daylight time, is used both to format the
    	// clock and as the zone label.
    	String mPreZone = timeInfo.getTimeZone()
		.getDisplayName(false, TimeZone.SHORT, Locale.ENGLISH);
		
    	// The time is formatted in the device's own zone rather than the phone's, so it shows what
    	// the device itself would display.
    	mDevTimeTv.setText(DateTimeUtils.getDateTime(mPreTime, "yyyy-MM-dd HH:mm:ss", mPreZone));
		
		mDevTimeZoneTv.setText(timeInfo.getTimeZone().getDisplayName(false,
				TimeZone.SHORT, Locale.ENGLISH));
		
		mDevNtp1TV.setText(timeInfo.getNtpServer1());
		
		mDevNtp2TV.setText(timeInfo.getNtpServer2());
	}


}
