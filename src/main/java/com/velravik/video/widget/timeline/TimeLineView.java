/*
 * A compound view that inflates a layout holding a time label and a CustomerScrollView, and passes
 * playback control calls on to that scroll view. The scroll view reports the time it has scrolled
 * to through onScrollToTime, and the label shows that time after the stored date. Video play and
 * stop notices go the other way, to the scroll view. mDate is set only by setDate, which also
 * resets the label and scroll position to the start of the day.
 */
package com.velravik.video.widget.timeline;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.video.R;
import com.velravik.video.device.callback.OnControllListener;
import com.velravik.video.device.callback.OnScrollToTimeListener;
import com.velravik.video.device.callback.OnVideoStateOkListener;
import com.velravik.video.entities.CloudRecordInfo;

import java.util.ArrayList;

public class TimeLineView extends RelativeLayout implements OnScrollToTimeListener{

	/**
	 * Kept because onScrollToTime casts it to Activity, so every constructor must get an Activity
	 * context.
	 */
	private Context mContext;
	private TextView mTimeTv;
	private CustomerScrollView mScrollView;
	private OnVideoStateOkListener onVideoStateOkListener;
	private String mDate;

	public CustomerScrollView getScrollView() {
		return mScrollView;
	}

	public TimeLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	public TimeLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public TimeLineView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	private void initView() {
		setBackgroundColor(getResources().getColor(R.color.transparent));
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View myView = inflater.inflate(R.layout.time_line_view, null);
		mTimeTv = (TextView) myView.findViewById(R.id.time);
		mScrollView = (CustomerScrollView) myView
				.findViewById(R.id.scrollview);
		addView(myView);
		// Lets scroll position changes rewrite the time label.
		mScrollView.setOnscrollToTimeListener(this);

		// The scroll view also receives the play and stop notices, so videoPlayOk and videoStopOk
		// reach it directly.
		setOnVideoStateOkListener(mScrollView);
	}

	private void setOnVideoStateOkListener(OnVideoStateOkListener l) {
		onVideoStateOkListener = l;
	}

	public void videoPlayOk() {
		if (null != onVideoStateOkListener) {
			onVideoStateOkListener.onPlayOk();
		}
	}

	public void videoStopOk() {
		if (null != onVideoStateOkListener) {
			onVideoStateOkListener.onStopOk();
		}
	}

	@Override
	public void onScrollToTime(final String selectTime) {
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mTimeTv.setText(mDate + " " + selectTime);
			}
		});
	}

	/**
	 * Month and day below 10 get a leading zero, so month 5 gives "05" and month 12 stays "12";
	 * the year is not padded.
	 */
	public void setDate(int yearSelect, int monthSelect, int daySelect) {
		StringBuilder sb = new StringBuilder();
		sb.append(yearSelect).append("-");
		if (monthSelect < 10) {
			sb.append(0);
		}
		sb.append(monthSelect).append("-");
		if (daySelect < 10) {
			sb.append(0);
		}
		sb.append(daySelect);
		mDate = sb.toString();

		initTimeLine();
	}

	public CharSequence getTime() {
		return mTimeTv.getText();
	}

	/** 初始时间进度条位置 */
	private void initTimeLine() {
		mTimeTv.setText(mDate + " " + "00:00:00");
		mScrollView.initScroll();
		// Moves horizontally back to x = 0 while keeping the current vertical offset.
		mScrollView.scrollTo(0, mScrollView.getScrollY());
	}

	public void setRecordInfoList(ArrayList<CloudRecordInfo> mRecordInfoList) {
		mScrollView.setRecordInfoList(mRecordInfoList);
	}

	public void setOnControllListener(OnControllListener l) {
		mScrollView.setOnControllListener(l);
	}

	/** 开始滑动进度条 */
	public void startScroll() {
		mScrollView.startScroll();
	}

	/** 滚动到对应时间 */
	public void scrollToTime(long time) {
		mScrollView.scrollToTime(time);
	}

	/** 停止滑动进度条 */
	public void stopScroll(int status) {
		mScrollView.stopScroll(status);
	}

	/** 设置进度条是否可滑动 */
	public void setCanScroll(boolean canScroll) {
		mScrollView.setCanScroll(canScroll);
	}

	/** 设置进度条播放速率 */
	public void setPlayRate(double rate) {
		mScrollView.setPlayRate(rate);
	}

	/** 隐藏时间显示控件 */
	public void hideTimeTv() {
		mTimeTv.setVisibility(View.INVISIBLE);
	}

	/** 显示时间显示控件 */
	public void showTimeTv() {
		mTimeTv.setVisibility(View.VISIBLE);
	}
}
