/*
 * A compound view that inflates a layout with a time label and a CustomerScrollView, then acts
 * mostly as a pass-through to that scroll view. The scroll view reports positions back through
 * onScrollToTime, which writes "date time" into the label on the UI thread. Video play and stop
 * events are forwarded to the scroll view, registered as its OnVideoStateOkListener. setDate
 * should be called before scrolling, since it supplies the label's date prefix and resets the
 * timeline.
 */
package com.evderix.jcoplus.ui.timeline;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evderix.jcoplus.device.bean.CloudRecordInfo;
import com.evderix.jcoplus.device.listener.OnControlListener;
import com.evderix.jcoplus.device.listener.OnScrollToTimeListener;
import com.evderix.jcoplus.device.listener.OnVideoStateOkListener;
import com.yunantong.iosapp.R;

import java.util.ArrayList;

public class TimeLineView extends RelativeLayout implements
		OnScrollToTimeListener {

	private Context mContext;
	private TextView mTimeTv;
	private String mDate;
	private CustomerScrollView mScrollView;

	public CustomerScrollView getScrollView() {
		return mScrollView;
	}

	public TimeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.mContext = context;
		initView();
	}

	public TimeLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	public TimeLineView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	/**
	 * All three constructors funnel here, so the label and scroll view are always non-null once
	 * construction finishes.
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		this.setBackgroundColor(this.getResources().getColor(
				R.color.transparent));
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.item_time_line_view, null);
		mTimeTv = (TextView) view.findViewById(com.velravik.sdk.R.id.time);
		mScrollView = (CustomerScrollView) view.findViewById(R.id.scrollview);
		this.addView(view);
		// The listener links run both ways: scroll positions come back to this view, and video
		// state goes out to the scroll view.
		mScrollView.setOnScrollToTimeListener(this);
		setOnVideoStateOkListener(mScrollView);
	}

	private OnVideoStateOkListener onVideoStateOkListener;

	private void setOnVideoStateOkListener(
			OnVideoStateOkListener onVideoStateOkListener) {
		this.onVideoStateOkListener = onVideoStateOkListener;
	}

	public void videoPlayOk() {
		if (onVideoStateOkListener != null) {
			onVideoStateOkListener.onPlayOk();
		}
	}

	/**
	 * Passes false to onStopOk, while localVideoStopOk passes true, so the scroll view can tell
	 * the two stop sources apart.
	 */
	public void videoStopOk() {
		if (onVideoStateOkListener != null) {
			onVideoStateOkListener.onStopOk(false);
		}
	}

	public void localVideoStopOk() {
		if (onVideoStateOkListener != null) {
			onVideoStateOkListener.onStopOk(true);
		}
	}

	/**
	 * The cast requires an Activity context; runOnUiThread lets the scroll view report from any
	 * thread.
	 */
	@Override
	public void onScrollToTime(final String time) {
		((Activity) mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mTimeTv.setText(mDate + " " + time);
			}
		});
	}

	/**
	 * Zero-pads month and day to two digits, so month 5 and day 12 give "…-05-12"; years are not
	 * padded.
	 */
	public void setDate(int year, int month, int day) {
		StringBuilder sb = new StringBuilder();
		sb.append(year);
		sb.append("-");
		if (month < 10) {
			sb.append(0);
		}
		sb.append(month);
		sb.append("-");
		if (day < 10) {
			sb.append(0);
		}
		sb.append(day);
		mDate = sb.toString();
		initTimeLine();
	}

	public CharSequence getTime() {
		return mTimeTv.getText();
	}

	/**
	 * Resets the label to midnight, then restarts the scroll view and moves it to x 0 while
	 * keeping its current vertical offset.
	 */
	private void initTimeLine() {
		mTimeTv.setText(mDate + " 00:00:00");
		mScrollView.initScroll();
		mScrollView.scrollTo(0, mScrollView.getScrollY());
	}

	public void setRecordInfoList(ArrayList<CloudRecordInfo> recordList) {
		mScrollView.setRecordInfoList(recordList);
	}

	public void setOnControlListener(OnControlListener controllListener) {
		mScrollView.setOnControlListener(controllListener);
	}

	public void startScroll() {
		mScrollView.startScroll();
	}

	public void scrollToTime(long deltaLong) {
		mScrollView.scrollToTime(deltaLong);
	}

	public void stopScroll(int scrollTime) {
		mScrollView.stopScroll(scrollTime);
	}

	public void setCanScroll(boolean canScroll) {
		mScrollView.setCanScroll(canScroll);
	}

	public void setPlayRate(double playRate) {
		mScrollView.setPlayRate(playRate);
	}

	public void hideTimeTv() {
		mTimeTv.setVisibility(View.INVISIBLE);
	}

	public void showTimeTv() {
		mTimeTv.setVisibility(View.VISIBLE);
	}
}
