package com.velravik.video.widget.timeline;

import com.velravik.video.entities.CloudRecordInfo;

import java.util.Calendar;

/**
 * 
 * 保存timeAreaInfo 信息，其中的startPercentage/endPercentage区间为0和1 <br/>
 * startPercentage 表示从0：00:00 到当前录像开始时间之间占一天时间的百分比，endPercentage同理 <br/>
 * startTimeOfDay/endTimeOfDay 表示当前录像开始/结束时间在一天中的时间长度 <br/>
 * 毫秒为单位
 * 
 * 
 */
public class TimeAreaInfo {

	private float mStartPercentage;
	private float mEndPercentage;
	private long mStartTimeOfDay;
	private long mStartTime;
	private long mRecordTime;
	private CloudRecordInfo mCloudRecordInfo;

	public static final int TOTAL_TIME = 3600 * 24 * 1000;

	public TimeAreaInfo(CloudRecordInfo cloudRecordInfo) {

		mStartTime = cloudRecordInfo.getStartTime();
		mRecordTime = cloudRecordInfo.getTimeLen();
		mCloudRecordInfo = cloudRecordInfo;
		mStartTimeOfDay = calculateTimeOfDay();
		mStartPercentage = calculateStartPercentPoint();
		mEndPercentage = calculateEndPercentPoint();
	}

	/**
	 * Uses the default time zone. A 06:30:00 local start gives 23,400,000 ms.
	 */
	private long calculateTimeOfDay() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(mStartTime);
		return calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000
				+ calendar.get(Calendar.MINUTE) * 60 * 1000
				+ calendar.get(Calendar.SECOND) * 1000
				+ calendar.get(Calendar.MILLISECOND);
	}

	private float calculateStartPercentPoint() {
		// The 06:30 example gives 23,400,000 / 86,400,000 ≈ 0.2708.
		return mStartTimeOfDay / (float) TOTAL_TIME;
	}

	private float calculateEndPercentPoint() {
		// This exceeds 1 when a record runs past midnight.
		return (mStartTimeOfDay + mRecordTime) / (float) TOTAL_TIME;
	}

	public float getStartPercentage() {
		return mStartPercentage;
	}

	public float getEndPercentage() {
		return mEndPercentage;
	}

	public long getStartTimeOfDay() {
		return mStartTimeOfDay;
	}
	
	public long getEndTimeOfDay() {
		return mStartTimeOfDay + mRecordTime;
	}

	public CloudRecordInfo getCloudRecordInfo() {
		return mCloudRecordInfo;
	}

	/**
	 * Set by CustomerScrollView: 4 means play from the play time mask, 5 means play from the
	 * record start.
	 */
	private int mTimeLinePlace;

	public void setTimeLinePlace(int timeLinePlace) {
		mTimeLinePlace = timeLinePlace;
	}

	public int getTimeLinePlace() {
		return mTimeLinePlace;
	}

	private long mCurrentPlayTime;

	public void setPlayTimeMask(long timeMask) {
		mCurrentPlayTime = timeMask;
	}

	public long getPlayTimeMask() {
		return mCurrentPlayTime;
	}
}
