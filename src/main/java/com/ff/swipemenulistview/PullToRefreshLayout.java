/*
 * Hosts a pull-to-refresh and pull-to-load-more list: a header laid out above the top edge, a
 * RelativeLayout content area holding a SwipeMenuListView, and a footer below the bottom edge,
 * with the whole group scrolled vertically to reveal header or footer. dispatchTouchEvent watches
 * vertical drags and, when the list sits at its top or bottom, sets isPullToRefresh or
 * isPullToLoadMore and replays the event as ACTION_DOWN. While either flag is set,
 * onInterceptTouchEvent steals the stream and onTouchEvent scrolls the group, moves the state
 * machine and updates header or footer text through switchState. On release past the threshold the
 * listener's onRefresh or onLoadMore runs, and the group stays parked until compeleteRefresh or
 * compeleteLoadMore animates it back to 0.
 */
package com.ff.swipemenulistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.baoyz.swipemenulistview.R;

public class PullToRefreshLayout extends ViewGroup {
	/**
	 * Milliseconds of Scroller animation per pixel of distance; a 40 px return takes 40 * 5 = 200
	 * ms.
	 */
	private final int scrollSpeed = 5;
	/**
	 * Header states are 10 to 13, footer states 20 to 23, and STATE_NONE is the starting value of
	 * both state fields.
	 */
	private final int PULL_TO_REFRESH = 10;
	private final int RELEASE_TO_REFRESH = 11;
	private final int PULL_TO_REFRESH_ING = 12;
	private final int REFRESH_COMPLETE = 13;

	private final int PULL_TO_LOAD_MORE = 20;
	private final int RELEASE_TO_LOAD_MORE = 21;
	private final int PULL_TO_LOAD_MORE_ING = 22;
	private final int LOAD_MORE_COMPLETE = 23;

	private final int STATE_NONE = 40;

	private RotateAnimation mAnimation;
	private RotateAnimation mReverseAnimation;

	private View headerView;
	private View topView;
	private RelativeLayout contectView;
	private View footerView;
	private int mHeaderViewHeight;
	private int mFooterViewHeight;
	private int mTopViewHeight = 0;

	private int mCurrRefreshState = STATE_NONE;
	private int mCurrLoadMoreState = STATE_NONE;

	/**
	 * Set only around switchState(PULL_TO_REFRESH) when the previous state was RELEASE_TO_REFRESH,
	 * so the arrow plays its reverse rotation only when the user drags back under the threshold.
	 */
	private boolean isBack;

	private SwipeMenuListView listView;
	private Scroller mScroller;
	private OnPullRefreshListener mListener;
	/**
	 * Copied from the list's scroll callback; the touch logic compares them to tell whether the
	 * list is at its first or last item.
	 */
	private int mFirstVisibleItem;
	private int mVisibleItemCount;
	private int mTotalItemCount;
	private AbsListView.OnScrollListener mScrollListener;

	/**
	 * While either flag is true, onInterceptTouchEvent returns true so the drag scrolls this
	 * layout instead of the list.
	 */
	boolean isPullToRefresh;
	boolean isPullToLoadMore;
	boolean isContentTouch;

	private int screenWidth;
	private int screenHeigh;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		mScroller = new Scroller(context);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display defaultDisplay = wm.getDefaultDisplay();
		// Screen size, not this view's size, is used as the width of added children and the
		// content height.
		screenWidth = defaultDisplay.getWidth();
		screenHeigh = defaultDisplay.getHeight();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The header spans negative y and the footer starts at the bottom edge, so the header
		// shows only when scrollY is negative and the footer only when it is positive.
		headerView.layout(0, -mHeaderViewHeight, r - l, 0);
		contectView.layout(0, 0, r - l, b - t);
		footerView.layout(0, b - t, r - l, b - t + mFooterViewHeight);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 下拉的箭头动画
		mReverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mReverseAnimation.setInterpolator(new LinearInterpolator());
		mReverseAnimation.setDuration(200);
		mReverseAnimation.setFillAfter(true);

		mAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mAnimation.setInterpolator(new LinearInterpolator());
		mAnimation.setDuration(250);
		mAnimation.setFillAfter(true);

		// 加入脚布局并且测量
		footerView = View.inflate(getContext(), R.layout.swipe_item_foot_view,
				null);
		headerView = View.inflate(getContext(), R.layout.swipe_item_heard_view,
				null);
		contectView = new RelativeLayout(getContext());

		// Header and footer heights must be known here, because onLayout, the pull thresholds and
		// the parked positions all use them.
		measureView(headerView);
		measureView(footerView);
		measureView(contectView);
		mHeaderViewHeight = headerView.getMeasuredHeight();
		mFooterViewHeight = footerView.getMeasuredHeight();
		addView(headerView, screenWidth, mHeaderViewHeight);
		addView(footerView, screenWidth, mFooterViewHeight);
		addView(contectView, screenWidth, screenHeigh);
		// The list is inserted at index 0 of the content area, so views added later by setTopView
		// are drawn over it.
		listView = new SwipeMenuListView(getContext());
		LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		listView.setLayoutParams(lp);
		contectView.addView(listView, 0);
		// Records the visible range for the touch logic first, then forwards the callback to any
		// listener set through setOnScrollListener.
		listView.setSubScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mScrollListener != null)
					mScrollListener.onScrollStateChanged(view, scrollState);
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mFirstVisibleItem = firstVisibleItem;
				mVisibleItemCount = visibleItemCount;
				mTotalItemCount = totalItemCount;
				if (mScrollListener != null)
					mScrollListener.onScroll(view, firstVisibleItem,
							visibleItemCount, totalItemCount);
			}
		});
	}

	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		mScrollListener = l;
	}

	public void setTopView(View v) {
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		Display defaultDisplay = wm.getDefaultDisplay();
		int width = defaultDisplay.getWidth();
		// Added with screen width and no RelativeLayout rules, so the view sits at the content
		// area's top-left corner.
		contectView.addView(v, width, LayoutParams.WRAP_CONTENT);
	}

	public SwipeMenuListView getListView() {
		return listView;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		headerView.measure(getMeasuredWidth(), mHeaderViewHeight);
		footerView.measure(getMeasuredWidth(), mFooterViewHeight);
		// The list is sized to this layout's measured size so it fills the content area before the
		// content is measured exactly.
		LayoutParams layoutParams = listView.getLayoutParams();
		layoutParams.height = this.getMeasuredHeight();
		layoutParams.width = this.getMeasuredWidth();
		contectView.measure(
				MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	float downY;

	float tDownX;

	float tDownY;

	// 判断是否进入下拉刷新或上拉加载状态，进入时重新派发按下事件
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Decides whether a vertical drag should become a pull, and replays the event to switch
		// who handles it.
		Log.i("onInterceptTouchEvent", "dispatchTouchEvent action = " + ev.getAction());

		int action = ev.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			tDownY = ev.getY();
			tDownX = ev.getX();

			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - tDownY;
			float dx = ev.getX() - tDownX;
			Log.i("onInterceptTouchEvent", "dispatchTouchEvent getScrollY() = " + getScrollY() + "  ;dy = " + dy);
			// Horizontal drags and drags the list reports as its own pass through unchanged, so
			// swipe menus keep working.
			if (Math.abs(dx) > Math.abs(dy) || listView.isTouched()) {
				break;
			}
			// 头部已露出且列表在顶部
			if ( getScrollY() < 0 && !isPullToRefresh
					&& mFirstVisibleItem == 0) {
				// The current event goes to the children, the flag is set, then the same event is
				// re-sent as ACTION_DOWN; with the flag set it is intercepted, so onTouchEvent
				// takes downY from this point.
				MotionEvent event = MotionEvent.obtain(ev);
				event.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(ev);
				isPullToRefresh = true;
				ev.setAction(MotionEvent.ACTION_DOWN);
				dispatchTouchEvent(ev);
			}
			// 脚部已露出且列表在底部
			if ( getScrollY() > 0
					&& !isPullToLoadMore
					&& mFirstVisibleItem + mVisibleItemCount == mTotalItemCount) {
				MotionEvent event = MotionEvent.obtain(ev);
				event.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(ev);
				isPullToLoadMore = true;
				ev.setAction(MotionEvent.ACTION_DOWN);
				dispatchTouchEvent(ev);
			}
			int scrollY = getScrollY();
			// Only checked when the group is at rest or scrolled the opposite way from the active
			// pull.
			if (scrollY == 0 || (isPullToLoadMore && getScrollY() < 0)
					|| (isPullToRefresh && getScrollY() > 0)) {
				// A downward drag (dy > 0, e.g. +12) with the first item's top at exactly 0 means
				// the list can scroll no further, so a refresh pull starts.
				if (mFirstVisibleItem == 0 && dy > 0) {
					View view = listView.getChildAt(mFirstVisibleItem);
					if (view != null && view.getTop() == 0) {
						MotionEvent event = MotionEvent.obtain(ev);
						event.setAction(MotionEvent.ACTION_CANCEL);
						super.dispatchTouchEvent(ev);
						isPullToRefresh = true;
						ev.setAction(MotionEvent.ACTION_DOWN);
						dispatchTouchEvent(ev);
					}
					break;
				} else if (mFirstVisibleItem + mVisibleItemCount == mTotalItemCount
						&& dy < 0) {
					// The last visible child sits at index mVisibleItemCount - 1; its bottom equal
					// to the list height means the end of the list is fully shown.
					View view = listView.getChildAt(mVisibleItemCount - 1);
					if (view != null
							&& view.getBottom() == listView.getMeasuredHeight())
					{
						MotionEvent event = MotionEvent.obtain(ev);
						event.setAction(MotionEvent.ACTION_CANCEL);
						super.dispatchTouchEvent(ev);
						isPullToLoadMore = true;
						ev.setAction(MotionEvent.ACTION_DOWN);
						dispatchTouchEvent(ev);
					}
					break;
				} else if (isPullToLoadMore || isPullToRefresh) {
					isPullToLoadMore = false;
					isPullToRefresh = false;
					MotionEvent event = MotionEvent.obtain(ev);
					event.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(ev);
					ev.setAction(MotionEvent.ACTION_DOWN);
					dispatchTouchEvent(ev);
				} else {
					break;
				}
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Log.i("onInterceptTouchEvent", "onInterceptTouchEvent action = " + ev.getAction()
				+ " ; isPullToLoadMore:" + isPullToLoadMore
				+ " ; isPullToRefresh:" + isPullToRefresh);
		// While a pull is active every event is intercepted and sent to onTouchEvent.
		if (isPullToLoadMore || isPullToRefresh) {
			isContentTouch = false;
			return true;
		}
		// 未停在刷新或加载位置时回弹
		if (getScrollY() != -mHeaderViewHeight
				&& getScrollY() != mFooterViewHeight) {
			// Duration grows with distance: a scrollY of -30 returns to 0 in 150 ms.
			mScroller.startScroll(0, getScrollY(), 0, -getScrollY(),
					Math.abs(getScrollY()) * scrollSpeed);
			invalidate();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Log.i("onInterceptTouchEvent", "onTouchEvent   action=" + ev.getAction());
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mScroller.abortAnimation();// 立即终止动画
			downY = ev.getY();
			break;

		case MotionEvent.ACTION_MOVE:

			// downY is reset at the end of each MOVE, so dy is the step since the last event;
			// scrolling by half of -dy makes a 20 px downward step reveal 10 px of header.
			float dy = ev.getY() - downY;
			Log.i("onInterceptTouchEvent", "onTouchEvent   dy=" + dy);
			scrollBy(0, (int) -dy / 2);
			if (isPullToRefresh) {
				// Pins the list to its first item so it does not scroll under the finger during
				// the pull.
				listView.setSelection(0);
				if (mCurrRefreshState != PULL_TO_REFRESH_ING) {
					// Reaching the header height arms the refresh; dropping back below it returns
					// to PULL_TO_REFRESH.
					if (Math.abs(getScrollY()) >= mHeaderViewHeight) {
						if (mCurrRefreshState != RELEASE_TO_REFRESH) {
							mCurrRefreshState = RELEASE_TO_REFRESH;
							switchState(mCurrRefreshState);

						}

					} else {
						if (mCurrRefreshState == RELEASE_TO_REFRESH) {
							isBack = true;
						}
						mCurrRefreshState = PULL_TO_REFRESH;
						switchState(mCurrRefreshState);
						isBack = false;

					}

				}

			} else if (isPullToLoadMore) {

				// Pins the list to its last item during a load-more pull.
				listView.setSelection(mTotalItemCount - 1);
				if (mCurrLoadMoreState != PULL_TO_LOAD_MORE_ING) {
					if (Math.abs(getScrollY()) >= mFooterViewHeight) {
						mCurrLoadMoreState = RELEASE_TO_LOAD_MORE;
						switchState(mCurrLoadMoreState);
					} else {
						mCurrLoadMoreState = PULL_TO_LOAD_MORE;
						switchState(mCurrLoadMoreState);
					}
				}

			}
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			int dlty;
			float moveHeight = ev.getY() - downY;
			Log.i("ACTION_UP", " isPullToLoadMore = " + isPullToLoadMore
					+ "; isPullToRefresh = " + isPullToRefresh);

			if (isPullToLoadMore) {
				if (Math.abs(getScrollY()) >= mFooterViewHeight) {
					// Parks with the footer fully visible: scrollY 90 and footer height 60 give
					// dlty = -30, ending at 60.
					dlty = mFooterViewHeight - getScrollY();
					if (mCurrLoadMoreState != PULL_TO_LOAD_MORE_ING) {
						mCurrLoadMoreState = PULL_TO_LOAD_MORE_ING;
						switchState(mCurrLoadMoreState);

						if (mListener != null) {
							mListener.onLoadMore();
						}

					}
					isPullToLoadMore = false;
				} else {
					// Not pulled far enough, so the group scrolls back to 0.
					dlty = -getScrollY();
					if (mCurrLoadMoreState != PULL_TO_LOAD_MORE_ING) {
						mCurrLoadMoreState = PULL_TO_LOAD_MORE;
						switchState(mCurrLoadMoreState);
					}
					isPullToLoadMore = false;
				}
				Log.i("ACTION_UP", " isPullToLoadMore = " + isPullToLoadMore
						+ "; dlty = " + (dlty + getScrollY()));

				mScroller.startScroll(0, getScrollY(), 0, dlty,
						Math.abs(dlty) * scrollSpeed);
				invalidate();

			} else if (isPullToRefresh) {
				if (Math.abs(getScrollY()) >= mHeaderViewHeight) {
					// Parks with the header fully visible: scrollY -100 and header height 70 give
					// dlty = 30, ending at -70.
					dlty = -mHeaderViewHeight - getScrollY();
					if (mCurrRefreshState != PULL_TO_REFRESH_ING) {
						mCurrRefreshState = PULL_TO_REFRESH_ING;
						switchState(mCurrRefreshState);

						if (mListener != null) {
							// The listener runs only on the change into PULL_TO_REFRESH_ING, so
							// another pull during a refresh does not start a second one.
							mListener.onRefresh();
						}

					}
					isPullToRefresh = false;
				} else {
					dlty = -getScrollY();
					if (mCurrRefreshState != PULL_TO_REFRESH_ING) {
						if (mCurrRefreshState == RELEASE_TO_REFRESH) {
							isBack = true;
						}
						mCurrRefreshState = PULL_TO_REFRESH;
						switchState(mCurrRefreshState);
						isBack = false;
					}
					isPullToRefresh = false;
				}
				Log.i("ACTION_UP", " isPullToRefresh = " + isPullToRefresh + "; dlty = " + dlty + "; getScrollY :" + getScrollY() + ", 和 :" + (getScrollY() + dlty));
				
				mScroller.startScroll(0, getScrollY(), 0, dlty,
						Math.abs(dlty) * scrollSpeed);
				invalidate();
			}
			break;
		default:
			break;
		}
		// Every event is consumed, so one that reaches here never goes back to the parent.
		return true;
	}

	@Override
	public void computeScroll() {
		// Runs on each redraw; while the Scroller animates, the group jumps to its current y and
		// invalidate asks for the next frame.
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			invalidate();
		}
	}

	/**
	 * 根据当前状态，改变界面显示
	 */
	private void switchState(int state) {
		// Views are looked up on each call; header and footer layouts share the ids iv and tv, and
		// each lookup is scoped to its own root.
		ImageView arrowImageView_head = (ImageView) headerView
				.findViewById(R.id.iv);
		ImageView arrowImageView_foot = (ImageView) footerView
				.findViewById(R.id.iv);
		ProgressBar progressBar_head = (ProgressBar) headerView
				.findViewById(R.id.head_progressBar);
		ProgressBar progressBar_foot = (ProgressBar) footerView
				.findViewById(R.id.foot_progressBar);

		TextView textView_head = (TextView) headerView.findViewById(R.id.tv);
		TextView textView_foot = (TextView) footerView.findViewById(R.id.tv);

		switch (state) {
		case PULL_TO_REFRESH:
			textView_head.setText(R.string.SWIPE_PULL_TO_REFRESH);
			progressBar_head.setVisibility(View.GONE);
			arrowImageView_head.setVisibility(View.VISIBLE);
			if (isBack) {
				arrowImageView_head.clearAnimation();
				arrowImageView_head.startAnimation(mReverseAnimation);
			}
			break;
		case RELEASE_TO_REFRESH:
			textView_head.setText(R.string.SWIPE_RELEASE_TO_REFRESH);
			progressBar_head.setVisibility(View.GONE);
			arrowImageView_head.setVisibility(View.VISIBLE);

			arrowImageView_head.clearAnimation();
			arrowImageView_head.startAnimation(mAnimation);
			break;
		case PULL_TO_REFRESH_ING:
			textView_head.setText(R.string.SWIPE_PULL_TO_REFRESH_ING);
			progressBar_head.setVisibility(View.VISIBLE);
			arrowImageView_head.setVisibility(View.GONE);
			arrowImageView_head.clearAnimation();
			break;
		case REFRESH_COMPLETE:
			textView_head.setText(R.string.SWIPE_REFRESH_COMPLETE);
			arrowImageView_head.setVisibility(View.GONE);
			progressBar_head.setVisibility(View.GONE);
			break;
		case PULL_TO_LOAD_MORE:
			textView_foot.setText(R.string.SWIPE_PULL_TO_LOAD_MORE);
			// Footer states change only the text and the progress bar; the footer arrow is left
			// alone.
			progressBar_foot.setVisibility(View.GONE);

			break;
		case RELEASE_TO_LOAD_MORE:
			textView_foot.setText(R.string.SWIPE_RELEASE_TO_LOAD_MORE);
			progressBar_foot.setVisibility(View.GONE);

			break;
		case PULL_TO_LOAD_MORE_ING:
			textView_foot.setText(R.string.SWIPE_PULL_TO_LOAD_MORE_ING);
			progressBar_foot.setVisibility(View.VISIBLE);

			break;
		case LOAD_MORE_COMPLETE:
			textView_foot.setText(R.string.SWIPE_LOAD_MORE_COMPLETE);
			progressBar_foot.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	/**
	 * 对上拉下拉的headerView或者footerView进行测量
	 * 
	 * @param child
	 */
	private void measureView(View child) {
		// Measures a detached child: a positive fixed height is used exactly, otherwise the height
		// is UNSPECIFIED so the child reports its natural height.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * 刷新加载回调接口
	 */
	public interface OnPullRefreshListener {
		/**
		 * 刷新操作
		 */
		void onRefresh();

		/**
		 * 加载操作
		 */
		void onLoadMore();
	}

	/**
	 * Description:刷新操作接口
	 */
	public void setOnPullRefreshListener(OnPullRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * 刷新完成
	 */
	public void compeleteRefresh() {
		// Does nothing unless a refresh is in progress.
		if (mCurrRefreshState == PULL_TO_REFRESH_ING) {
			mCurrRefreshState = REFRESH_COMPLETE;
			// 刷新状态
			switchState(mCurrRefreshState);
			isPullToRefresh = false;
			// Sleeps 500 ms off the UI thread so the completion text stays visible, then
			// onPostExecute, on the UI thread, animates the group back to 0.
			new AsyncTask<Void, Void, Void>() {
				protected Void doInBackground(Void... params) {
					SystemClock.sleep(500);
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					mScroller.startScroll(0, getScrollY(), 0, -getScrollY(),
							Math.abs(getScrollY()) * scrollSpeed);
					invalidate();
				}
			}.execute();
		}
	}

	/**
	 * 加载完成
	 */
	public void compeleteLoadMore() {
		// Does nothing unless a load-more is in progress; it then shows the completion text and,
		// 500 ms later, scrolls back to 0.
		if (mCurrLoadMoreState == PULL_TO_LOAD_MORE_ING) {

			mCurrLoadMoreState = LOAD_MORE_COMPLETE;
			switchState(mCurrLoadMoreState);
			isPullToLoadMore = false;
			new AsyncTask<Void, Void, Void>() {
				protected Void doInBackground(Void... params) {
					SystemClock.sleep(500);
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					mScroller.startScroll(0, getScrollY(), 0, -getScrollY(),
							Math.abs(getScrollY()) * scrollSpeed);
					invalidate();
				}
			}.execute();
		}

	}
}
