package com.velravik.video.widget.timeline;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;

import com.velravik.video.entities.CloudRecordInfo;
import com.velravik.video.device.callback.OnControllListener;
import com.velravik.video.device.callback.OnScrollToTimeListener;
import com.velravik.video.device.callback.OnVideoStateOkListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 时间轴控件<br>
 * 提供scrollToTime(long timeMillis) 和 string formatTime(long time)<br>
 * 自定义ScrollView 封装着 TimeAreaView<br>
 * -- 在方法onTouchEvent 和 ScrollStateHandler 中判断触滑事件和自动滑动事件的state<br>
 * -- 前面部分是与TimeAreaView 中绘制有关的参数 <br>
 */
public class CustomerScrollView extends HorizontalScrollView implements
		OnVideoStateOkListener {

	private int mHeight;
	private int mWidth;
	private int mLeft;
	private int mRight;
	private float mRate;
	/**
	 * 传给TimeAreaView 的显示宽度时间参数
	 */
	public final static int TIME_OF_DISPLAY = 30;

	private TimeAreaView mTimeAreaView;
	private Context mContext;

	private int mScrollState;
	public static final int SCROLL_STATE_SCROLL = 1;// 手动滑动
	public static final int SCROLL_STATE_SCROLL_STOP = 2;// 手动滑动停止
	public static final int SCROLL_STATE_IDLE = 3;// 自动滑动

	private int mTouchState;
	public static final int TOUCH_STATE_UP = 11;// 在手势抬起时候判断scroll状态
	public static final int TOUCH_STATE_DOWN = 12;// 在手势按下时候忽略scroll状态
													// scroll状态默认为空闲状态
	public static final int TOUCH_STATE_OTHER = 13;// 手势状态空闲状态

	private int mVideoState;
	public static final int VIDEO_STATE_IDLE = 100;
	public static final int VIDEO_STATE_PLAY = 101;
	public static final int VIDEO_STATE_PAUSE = 102;
	public static final int VIDEO_STATE_STOP = 103;

	private Timer mPlayTimer;
	private TimerTask mPlayTimerTask;

	public final static int WATCH_TYPE_ALARM = 1;
	public final static int WATCH_TYPE_NORMAL = 2;
	private long mWatchAlarmSelectTime;
	private int mWatchType = WATCH_TYPE_NORMAL;

	private long mCurrentPlayTime;
	private TimeAreaInfo mCurrentTimeAreaInfo;

	private long lastScrollUpdate = -1;
	private long mLastScrollTime;

	private boolean isAutoToScrollNearest = false;// 播放时滑动所用
	private boolean isAutoPlayAfterPrevStop = true; // 获取到该视频的下一视频信息自动播放
	private boolean canScroll = true;
	private boolean isStopForPlayEnd = false; // 播放结束停止置为true

	private double mPlayRate = 1;// 播放控制

	public CustomerScrollView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	public CustomerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public CustomerScrollView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public void setRecordInfoList(ArrayList<CloudRecordInfo> recordList) {
		mTimeAreaView.setRecordInfoList(recordList);
	}

	private OnScrollToTimeListener mScrollToTimeListener;

	public void setOnscrollToTimeListener(
			OnScrollToTimeListener scrollToTimeListener) {
		mScrollToTimeListener = scrollToTimeListener;
	}

	private OnControllListener mControlListener;

	public void setOnControllListener(OnControllListener onControlListener) {
		mControlListener = onControlListener;
	}

	public ArrayList<TimeAreaInfo> getRecordInfoList() {
		return mTimeAreaView.getRecordInfoList();
	}

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	/**
	 * Puts a TimeAreaView (60 dp high) into the scroll view.
	 */
	private void initView() {
		LinearLayout view = new LinearLayout(mContext);
		view.setOrientation(LinearLayout.VERTICAL);
		mTimeAreaView = new TimeAreaView(mContext);
		view.addView(mTimeAreaView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (60 * mContext.getResources().getDisplayMetrics().density)));
		ViewTreeObserver vb = getViewTreeObserver();
		vb.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed on the first call so sizing runs only once. The display width, not this
				// view's width, becomes the visible width.
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				WindowManager wm = (WindowManager) mContext
						.getSystemService(Context.WINDOW_SERVICE);
				Point sizePoint = new Point();
				wm.getDefaultDisplay().getSize(sizePoint);
				setWidth(sizePoint.x);
				initTimeAreaView();
			}
		});
		addView(view);

		mScrollState = SCROLL_STATE_IDLE;
		mTouchState = TOUCH_STATE_OTHER;
		mVideoState = VIDEO_STATE_IDLE;
	}

	public void setWidth(int x) {
		mWidth = x;
	}

	/* 初始化 mHeight/mRate 和mTimeAreaView 的参数 */
	public void initTimeAreaView() {
		mLeft = getLeft();
		mRight = getRight();
		mHeight = getMeasuredHeight();
		// 一天对应的控件宽度倍数
		mRate = 8.0F;
		// 以下赋值为了统一宽度方便计算,因为ScrollView 和TimeAreaView 宽度不一致
		mTimeAreaView.setLeft(mLeft);
		mTimeAreaView.setRight(mRight);
		mTimeAreaView.setDisplayWidth(mWidth);
		mTimeAreaView.setHeight(mHeight);
		mTimeAreaView.setTimeOfDisplayWidth(TIME_OF_DISPLAY);
		invalidate();
	}

	/**
	 * 监听ScrollView 滑动距离,更新 <br>
	 * 其他所需参数
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Only one ScrollStateHandler runs per scroll burst: -1 means none is pending, and the
		// handler sets it back to -1 once scrolling stops.
		if (lastScrollUpdate == -1) {
			postDelayed(new ScrollStateHandler(), 300);
		}
		lastScrollUpdate = System.currentTimeMillis();

		// Time text is updated only for offsets inside the day (0 to mRate * mWidth). It is
		// skipped during the programmatic jump to the nearest record and during playback, when the
		// play timer drives the text instead.
		if (l >= 0 && l <= mRate * mWidth && !isAutoToScrollNearest
				&& mVideoState != VIDEO_STATE_PLAY) {
			calculateSelectTime(l);
		}
	}

	float startX;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean res = false;
		if (!canScroll) {
			return res;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The raw X at press is kept to measure drag distance in ACTION_MOVE.
			startX = ev.getRawX();// 记录按下位置
			mTouchState = TOUCH_STATE_DOWN;// 修改点击状态
			// A new press resets the scroll state, so a stop left over from an earlier fling
			// cannot trigger a jump.
			mScrollState = SCROLL_STATE_IDLE;
			break;
		case MotionEvent.ACTION_UP:
			mTouchState = TOUCH_STATE_UP;
			break;
		case MotionEvent.ACTION_MOVE:
			mWatchType = WATCH_TYPE_NORMAL;
			if (mVideoState == VIDEO_STATE_PLAY
					|| mVideoState == VIDEO_STATE_PAUSE) {
				// Dragging more than 10 px while playing or paused stops the video. The stop is
				// posted to run after this event. Clearing isStopForPlayEnd keeps onStopOk from
				// auto-playing the next record.
				if (Math.abs(ev.getRawX() - startX) > 10) {
					postDelayed(new Runnable() {
						@Override
						public void run() {
							stopScroll(VIDEO_STATE_STOP);
							mControlListener.onStopVideo();
							isStopForPlayEnd = false;
						}
					}, 0);
				}
			}
			mTouchState = TOUCH_STATE_OTHER;
			break;
		default:
			mTouchState = TOUCH_STATE_OTHER;
			break;
		}
		// Runs on every event. It acts only when the finger is up and scrolling has stopped; for a
		// fling, that happens later, in ScrollStateHandler.
		judgeState();
		res = super.onTouchEvent(ev);
		return res;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean res = false;
		if (!canScroll) {
			return res;
		}
		res = super.onInterceptTouchEvent(ev);
		return res;
	}

	/* 每次ScrollView 滑动，根据滑动位置计算出当前时间 */
	private void calculateSelectTime(int scrollX) {
		// Converts pixels to milliseconds of the day. With mWidth 1080 and mRate 8, scrollX 4320
		// gives 43,200,000 ms, shown as "12:00:00".
		long selectTimeOfSec = (long) ((scrollX / (mRate * mWidth))
				* 24.0F * 3600.0F * 1000.0F);

		// During an alarm jump, the exact requested time is shown, not the pixel-rounded one.
		if (mWatchType == 1) {
			mScrollToTimeListener.onScrollToTime(formatTime(mWatchAlarmSelectTime));
		} else {
			mScrollToTimeListener.onScrollToTime(formatTime(selectTimeOfSec));
		}
		mLastScrollTime = selectTimeOfSec;
	}

	/**
	 * 滑动执行方法
	 */
	public void scrollToTime(long selectTime) {
		mWatchType = WATCH_TYPE_ALARM;
		mWatchAlarmSelectTime = selectTime;
		// This is the inverse of the pixel mapping. A selectTime of 21,600,000 ms (06:00) gives
		// 0.25 * 8 * 1080 = 2160 px.
		int moveX = (int) (selectTime / 24.0F / 3600.0F / 1000.0F * mRate * mWidth);
		// A 00:00 target becomes 1 px. scrollTo to an unchanged offset fires no onScrollChanged,
		// so the stop detection and jump would not run.
		if (moveX == 0)
			moveX = 1;
		invalidate();
		scrollTo(moveX, getScrollY());
		mTimeAreaView.invalidate();
	}

	/*
	 * 格式化time HH:mm:ss
	 */
	private String formatTime(long time) {
		// Hours are not wrapped, so 86,400,000 ms shows as "24:00:00". For example, 3,725,000 ms
		// gives "01:02:05".
		int hour = (int) (time / (60 * 60 * 1000));
		int min = (int) ((time % (60 * 60 * 1000)) / (60 * 1000));
		int sec = (int) ((time % (60 * 60 * 1000)) % (60 * 1000) / 1000);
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

	// 判断拖动状态：手势抬起且滑动停止，或报警跳转后滑动停止时，跳转到最近的录像
	private void judgeState() {
		// && binds tighter than ||. This fires when the finger is up and scrolling has stopped, or
		// when an alarm jump has stopped. Scrolling stays locked until onPlayOk or onStopOk.
		if (mTouchState == TOUCH_STATE_UP
				&& mScrollState == SCROLL_STATE_SCROLL_STOP
				|| mScrollState == SCROLL_STATE_SCROLL_STOP
				&& mWatchType == WATCH_TYPE_ALARM) {
			mTouchState = TOUCH_STATE_OTHER;
			mScrollState = SCROLL_STATE_IDLE;
			setCanScroll(false);
			postDelayed(new MoveToRunnable(
					searchNearestRecord(getScrollX())), 500);

		}

	}

	private class MoveToRunnable implements Runnable {
		private TimeAreaInfo mTimeAreaInfo;

		public MoveToRunnable(TimeAreaInfo timeAreaInfo) {
			mTimeAreaInfo = timeAreaInfo;
		}

		@Override
		public void run() {
			// If a new scroll began during the 500 ms delay, the record picked earlier is dropped.
			// The last scrolled time is resolved again, but only while locked and after a previous
			// playback.
			if (mScrollState == SCROLL_STATE_IDLE
					|| mScrollState == SCROLL_STATE_SCROLL_STOP) {
				moveToPlayStartedPlace(mTimeAreaInfo);
			} else {
				Log.e("CustomerScrollView", "没有返回录像:" + mLastScrollTime);
				if (mLastScrollTime > 0 && mCurrentPlayTime > 0
						&& mCurrentTimeAreaInfo != null && !canScroll) {

					TimeAreaInfo tempInfo = getRecordByScrollTime(mLastScrollTime);

					if (null == tempInfo) {
						// No record covers the scrolled time, so scrolling is unlocked again and
						// nothing plays.
						setCanScroll(true);
					} else {

						mCurrentTimeAreaInfo = tempInfo;
						lastScrollUpdate = -1;

						mCurrentPlayTime = mLastScrollTime;

						// 4: 选择时间落在当前录像内
						if (mCurrentTimeAreaInfo.getTimeLinePlace() == 4) {
							mCurrentPlayTime = mCurrentTimeAreaInfo
									.getPlayTimeMask();
						} else {
							mCurrentPlayTime = mCurrentTimeAreaInfo
									.getStartTimeOfDay();
						}

						setCanScroll(false);
						mControlListener.onPlayVideo(mCurrentPlayTime);
					}
				}

			}
		}
	}

	/*
	 * 跳转到指定录像
	 */
	private void moveToPlayStartedPlace(TimeAreaInfo timeAreaInfo) {
		if (timeAreaInfo != null) {

			// 5: 跳到下一段最近的录像开头
			if (timeAreaInfo.getTimeLinePlace() == 5) {
				isAutoToScrollNearest = true;
				scrollTo((int) (timeAreaInfo.getStartPercentage() * mRate * mWidth), getScrollY());
				mScrollToTimeListener.onScrollToTime(formatTime(timeAreaInfo.getStartTimeOfDay()));
				isAutoToScrollNearest = false;
			}

			mCurrentTimeAreaInfo = timeAreaInfo;

			// 4 means the selection lies inside the record, so play starts at the selected point.
			if (mCurrentTimeAreaInfo.getTimeLinePlace() == 4) {
				mCurrentPlayTime = mCurrentTimeAreaInfo.getPlayTimeMask();
			} else {
				mCurrentPlayTime = mCurrentTimeAreaInfo.getStartTimeOfDay();
			}
			canScroll = false;
			mControlListener.onPlayVideo(mCurrentPlayTime);
		} else {
			canScroll = true;
		}
	}

	/**
	 * 根据mScrollX 查找距离最近的录像
	 */
	private TimeAreaInfo searchNearestRecord(int scrollX) {

		long selectTimeOfSec;
		// An alarm selection is used only once; the watch type goes back to normal. The loop
		// expects the list sorted by start time. It returns the first record (5) if the time is
		// before it, the containing record (4), the next record (5) if the time is in a gap, and
		// null after the last record. The returned object is modified in place.
		if (mWatchType == 1) {
			selectTimeOfSec = mWatchAlarmSelectTime;
			mWatchType = 2;
		} else {
			selectTimeOfSec = (long) (scrollX / (mRate * mWidth) * 24.0F * 3600.0F * 1000.0F);
		}

		ArrayList<TimeAreaInfo> list = getRecordInfoList();
		if (null == list)
			return null;

		for (int i = 0; i < list.size(); i++) {
			if (i == 0 && selectTimeOfSec < list.get(i).getStartTimeOfDay()) {
				list.get(0).setTimeLinePlace(5);
				return list.get(0);
			} else if (selectTimeOfSec >= list.get(i).getStartTimeOfDay()
					&& selectTimeOfSec <= list.get(i).getEndTimeOfDay()) {
				list.get(i)
						.setTimeLinePlace(4);
				list.get(i).setPlayTimeMask(selectTimeOfSec);
				return list.get(i);
			} else {
				if (i + 1 < list.size()) { // 防止数组越界
					if (selectTimeOfSec > list.get(i).getEndTimeOfDay()
							&& selectTimeOfSec < list.get(i + 1)
									.getStartTimeOfDay()) {
						list.get(i + 1).setTimeLinePlace(
								5);
						return list.get(i + 1);
					}
				} else if ((i + 1) == list.size()) {
					return null;
				}
			}
		}

		return null;
	}

	// 播放相关
	// 设置回放速度
	public void setPlayRate(double playRate) {
		mPlayRate = playRate;
		// The timer is restarted only while playing, so the new period applies at once.
		if (mVideoState == VIDEO_STATE_PLAY) {
			startScroll();
		}
	}

	public void startScroll() {
		mVideoState = VIDEO_STATE_PLAY;
		// The old timer is cancelled first so two tasks never advance the play time.
		if (mPlayTimer != null) {
			mPlayTimer.cancel();
			mPlayTimer = null;
		}

		mPlayTimer = new Timer(); // 用来创建一个新定时器

		if (mPlayTimerTask != null) { // 首先判断时间是否存在
			mPlayTimerTask.cancel(); // 如果有一个此时间存在的话，就要取消,并且把时间设置为空
			mPlayTimerTask = null;
		}

		mPlayTimerTask = new TimerTask() { // 创建时间，往我自己的日期后面+1S

			@Override
			public void run() {

				// Runs on the Timer thread. mCurrentTimeAreaInfo must be set before startScroll,
				// and onScrollToTime is called from this thread.
				mCurrentPlayTime += 1000;

				if (mCurrentPlayTime > mCurrentTimeAreaInfo
						.getEndTimeOfDay()) {
					stopScroll(VIDEO_STATE_STOP);
					canScroll = false;
					// Marks a natural end, so onStopOk auto-advances to the next record.
					isStopForPlayEnd = true;
					mControlListener.onStopVideo();
					return;
				}
				mScrollToTimeListener.onScrollToTime(formatTime(mCurrentPlayTime));

				/** 根据播放状态，联动ScrollView 滑动(注意ScrollView 更新只能是UI线程) */
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						scrollTo(
								(int) ((mCurrentPlayTime
										/ (float) TimeAreaInfo.TOTAL_TIME
										* mRate * mWidth)),
										getScrollY());
					}
				});
			}
		};
		// Each tick adds 1000 ms, and the period is 1000 * mPlayRate ms. A rate of 0.5 ticks every
		// 500 ms.
		mPlayTimer.schedule(mPlayTimerTask, (long) (1000 * mPlayRate), // 启动定时器
				(long) (1000 * mPlayRate));// 表示更新的时间
	}

	public void stopScroll(int videoState) {
		mVideoState = videoState;
		if (mPlayTimerTask != null) {
			mPlayTimerTask.cancel();
			mPlayTimerTask = null;
		}

		if (mPlayTimer != null) {
			mPlayTimer.cancel();
			mPlayTimer = null;
		}
	}

	public void initScroll() {
		stopScroll(VIDEO_STATE_STOP);
		mCurrentPlayTime = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * 每隔300毫秒检测滑动是否已经停止
	 */
	private class ScrollStateHandler implements Runnable {
		public void run() {
			long currentTime = System.currentTimeMillis();
			// Scrolling counts as stopped once onScrollChanged has been silent for more than 300
			// ms. Until then the handler posts itself again every 300 ms.
			if (currentTime - lastScrollUpdate > 300) { // 表示已经停止
				lastScrollUpdate = -1;
				mScrollState = SCROLL_STATE_SCROLL_STOP;
				judgeState();
			} else {
				mScrollState = SCROLL_STATE_SCROLL;
				postDelayed(this, 300);
			}
		}
	}

	@Override
	public void onPlayOk() {
		canScroll = true;
	}

	@Override
	public void onStopOk() {
		canScroll = true;
		// Advances only after a natural end. A stop caused by a drag clears isStopForPlayEnd
		// first.
		if (isStopForPlayEnd && isAutoPlayAfterPrevStop) {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					jumpToNextVideoToPlay();
				}
			}, 500);
		}
	}

	private void jumpToNextVideoToPlay() {
		ArrayList<TimeAreaInfo> list = getRecordInfoList();
		if (null == list) {
			return;
		}
		// If the current record is not in the list, indexOf gives -1 and the first record is
		// chosen. An empty list gives -1 == size - 1, so nothing plays.
		int mCurrentIndex = list.indexOf(mCurrentTimeAreaInfo);
		if (mCurrentIndex != list.size() - 1) { // 当前录像不是最后一个
			TimeAreaInfo timeAreaInfo = list.get(mCurrentIndex + 1); // 获取下一个录像
			timeAreaInfo.setTimeLinePlace(5);
			moveToPlayStartedPlace(timeAreaInfo);
		}
	}

	private TimeAreaInfo getRecordByScrollTime(long selectTimeOfSec) {
		ArrayList<TimeAreaInfo> list = getRecordInfoList();
		TimeAreaInfo timeAreaInfo = null;
		if (null == list)
			return timeAreaInfo;
		for (int i = 0; i < list.size(); i++) {
			TimeAreaInfo info = list.get(i);
			// Bounds are inclusive, and the first matching record wins.
			if (selectTimeOfSec >= info.getStartTimeOfDay()
					&& selectTimeOfSec <= info.getEndTimeOfDay()) {
				timeAreaInfo = info;
				break;
			}
		}
		return timeAreaInfo;
	}

}
