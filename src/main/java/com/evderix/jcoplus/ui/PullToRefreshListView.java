/*
 * Extends ListView with a pull-down header that triggers a refresh and a pull-up footer that
 * triggers loading more, both driven by a small state machine in onTouchEvent. The header and
 * footer are inflated once in init, measured, and hidden with negative padding equal to their
 * height. Drags then change that padding by half the finger distance, and changeHeaderViewByState
 * and changeFootViewByState update the arrow, progress bar and tip text for the current state.
 * Lifting the finger in RELEASE_To_REFRESH calls the registered listener, if any, and the owner
 * must call onRefreshComplete or onLoadMoreComplete to return to DONE. onScroll records the
 * visible range used by the touch logic and reports scroll direction to an optional callback.
 */
package com.evderix.jcoplus.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yunantong.iosapp.R;

/**
 * 下拉刷新listview
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Finger travel is divided by this before it is applied to header or footer padding, so the
	 * view moves half as far as the finger; e.g. a 200 px drag moves the header 100 px.
	 */
	private static final float RATIO = 2.0f;

	/**
	 * State codes shared by mState (header) and mLoadState (footer); nothing in this class assigns
	 * LOADING, which only appears in guards that skip gesture handling.
	 */
	private static final int RELEASE_To_REFRESH = 0;
	private static final int PULL_To_REFRESH = 1;
	private static final int REFRESHING = 2;

	/** 正在加载 */
	private static final int LOADING = 4;

	private static final int DONE = 3;
	private OnLoadMoreListener mLoadMoreListener;
	private OnRefreshListener mRefreshListener;
	private LinearLayout mHeadView;
	/** 下拉header刷新箭头图片 */
	private ImageView mArrowImageView;
	private View viewAttach;
	private ProgressBar mProgressBar;
	private TextView mTipsTextview;
	private RotateAnimation mAnimation;
	private RotateAnimation mReverseAnimation;
	/**
	 * Height hidden by the header's negative top padding; starts as the measured header height and
	 * grows by the attached view's height in addHeaderView.
	 */
	private int mHeadContentHeight;
	/** 是否已记录下拉起点 */
	private boolean mIsRefreshRecord;
	/**
	 * Y where the current pull gesture was recorded, used by both header and footer logic;
	 * ACTION_DOWN clears the other gesture's record flag when it sets this.
	 */
	private int mStartY;
	private int mState;
	/**
	 * Used with mLastScrollY by onScroll: when the first visible row is unchanged, direction comes
	 * from the top child's pixel offset, otherwise from the row positions.
	 */
	private int mPreviousFirstVisibleItem;
	private int mLastScrollY;
	private int mScrollThreshold;
	private AbsOnScrollCallbak onScrollCallback;
	private ScrollStateChangeListener scrollStateChange;
	private LinearLayout mFooterView;
	/** 上拉加载状态 */
	private int mLoadState;
	/** 加载更多显示的图标 */
	private ImageView mLoadMoreArrowImageView;
	private ProgressBar mLoadMoreProgressBar;
	private TextView mLoadMoreTipsTextview;
	private int mFooterContentHeight;
	private RotateAnimation mLoadMoreAnimation;
	private RotateAnimation mLoadMoreReverseAnimation;
	private int mFirstItemIndex;
	private int mVisiableCount;
	private int mTotalCount;
	private boolean mIsLoadRecord;
	/**
	 * Set when a pull crosses into RELEASE_To_REFRESH, so that the next switch back to
	 * PULL_To_REFRESH plays the reverse arrow animation; that switch clears it again.
	 */
	private boolean mIsBack;
	private LayoutInflater mInflater;

	// 测量后的布局高度
	private int mMeasuredAttachViewHeight;
	// 附加布局是否可见
	private boolean isAttachViewVisable = false;

	/**
	 * Gate for header pulls; setOnRefreshListener also sets it from whether the listener is
	 * non-null.
	 */
	private boolean mAllPullToRefresh = false;
	/**
	 * Gate for footer pulls; setLoadMoreListener also sets it to true.
	 */
	private boolean mAllowLoadMore = false;

	public LinearLayout getHeadView() {
		return mHeadView;
	}

	public LinearLayout getFooterView() {
		return mFooterView;
	}

	public PullToRefreshListView(final Context context) {
		super(context);
		init(context);
	}

	public void setAllowPullToRefresh(boolean allowPullToRefresh) {
		mAllPullToRefresh = allowPullToRefresh;
	}

	public void setAllowLoadMore(boolean allowLoadMore) {
		mAllowLoadMore = allowLoadMore;
	}

	/**
	 * Does not add a separate list header: the first view passed in is appended to the pull
	 * header, so it is revealed by pulling. Later calls do nothing once viewAttach is set, and so
	 * does any call made while mHeadView is still null.
	 */
	@Override
	public void addHeaderView(View view) {
		if (mHeadView != null) {
			if (viewAttach == null) {
				viewAttach = view;
				mHeadView.addView(view);

				// The hidden offset grows by the attached view's height; e.g. a 60 px header plus
				// a 40 px attached view hides 100 px.
				measureView(view);
				mMeasuredAttachViewHeight = view.getMeasuredHeight();
				mHeadContentHeight += mMeasuredAttachViewHeight;
				// 修改开始位置
				mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);
			}
		}
	}

	public PullToRefreshListView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(final Context context) {
		mInflater = LayoutInflater.from(context);
		mHeadView = (LinearLayout) mInflater.inflate(R.layout.pull_list_header, null);

		mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
		mArrowImageView.setMinimumWidth(70);
		mArrowImageView.setMinimumHeight(50);
		mProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
		mTipsTextview = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);

		// Measured before layout so its height is known and can be hidden with negative top
		// padding.
		measureView(mHeadView);
		mHeadContentHeight = mHeadView.getMeasuredHeight();
		mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);
		mHeadView.invalidate();

		// The three-argument overload is needed because the one-argument addHeaderView is
		// overridden to attach views inside this header; passing false makes the header row
		// unselectable.
		addHeaderView(mHeadView, null, false);
		// The list listens to its own scroll events to keep mFirstItemIndex, mVisiableCount and
		// mTotalCount current for onTouchEvent.
		setOnScrollListener(this);

		// The arrow flips 180 degrees over 250 ms and keeps its end rotation because of
		// fill-after; the reverse animation turns it back in 200 ms.
		mAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mAnimation.setInterpolator(new LinearInterpolator());
		mAnimation.setDuration(250);
		mAnimation.setFillAfter(true);

		mReverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mReverseAnimation.setInterpolator(new LinearInterpolator());
		mReverseAnimation.setDuration(200);
		mReverseAnimation.setFillAfter(true);

		mFooterView = (LinearLayout) mInflater.inflate(R.layout.footer, null);
		mLoadMoreArrowImageView = (ImageView) mFooterView.findViewById(R.id.foot_arrowImageView);
		mLoadMoreArrowImageView.setMinimumWidth(70);
		mLoadMoreArrowImageView.setMinimumHeight(50);
		mLoadMoreProgressBar = (ProgressBar) mFooterView.findViewById(R.id.foot_progressbar);
		mLoadMoreTipsTextview = (TextView) mFooterView.findViewById(R.id.foot_tips_text_view);
		measureView(mFooterView);
		mFooterContentHeight = mFooterView.getMeasuredHeight();
		// The footer is hidden with negative bottom padding, mirroring the header.
		mFooterView.setPadding(0, 0, 0, -1 * mFooterContentHeight);
		mFooterView.invalidate();

		addFooterView(mFooterView, null, false);

		mLoadMoreAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mLoadMoreAnimation.setInterpolator(new LinearInterpolator());
		mLoadMoreAnimation.setDuration(250);
		mLoadMoreAnimation.setFillAfter(true);

		mLoadMoreReverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mLoadMoreReverseAnimation.setInterpolator(new LinearInterpolator());
		mLoadMoreReverseAnimation.setDuration(200);
		mLoadMoreReverseAnimation.setFillAfter(true);

		// Both start idle, and pulls stay disabled until a setter or listener enables them.
		mState = DONE;
		mLoadState = DONE;

		mAllPullToRefresh = false;
		mAllowLoadMore = false;

	}

	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
			final int totalItemCount) {
		// Fields are recorded before the early return so the touch logic sees the current range
		// even when no scroll callback is set.
		mFirstItemIndex = firstVisibleItem;
		mVisiableCount = visibleItemCount;
		mTotalCount = totalItemCount;

		if (totalItemCount == 0 || onScrollCallback == null) {
			return;
		}
		// Within the same first row, a move is reported only if the top child's offset changes by
		// more than mScrollThreshold; e.g. top going from -10 to -40 with threshold 20 is a 30 px
		// change and is reported as up.
		if (isSameRow(firstVisibleItem)) {
			int newScrollY = getTopItemScrollY();
			boolean isSignificantDelta = Math.abs(mLastScrollY - newScrollY) > mScrollThreshold;
			if (isSignificantDelta) {
				if (mLastScrollY > newScrollY) {
					onScrollCallback.onScrollUp();
				} else {
					onScrollCallback.onScrollDown();
				}
			}
			// Updated on every call, so the threshold applies to the change between two
			// consecutive scroll events, not to the total distance.
			mLastScrollY = newScrollY;
		} else {
			// A change of first row reports direction at once, without the threshold.
			if (firstVisibleItem > mPreviousFirstVisibleItem) {
				onScrollCallback.onScrollUp();
			} else {
				onScrollCallback.onScrollDown();
			}
			mLastScrollY = getTopItemScrollY();
			mPreviousFirstVisibleItem = firstVisibleItem;
		}
	}

	public void setScrollThreshold(final int scrollThreshold) {
		mScrollThreshold = scrollThreshold;
	}

	private boolean isSameRow(final int firsVisibleItem) {
		return firsVisibleItem == mPreviousFirstVisibleItem;
	}

	/**
	 * Returns the top pixel of the first on-screen child, or 0 when the list has no children.
	 */
	private int getTopItemScrollY() {
		if (getChildAt(0) == null) {
			return 0;
		}
		View topChild = getChildAt(0);
		return topChild.getTop();
	}

	public AbsOnScrollCallbak getOnScrollCallback() {
		return onScrollCallback;
	}

	public void setOnScrollCallback(final AbsOnScrollCallbak onScrollCallback) {
		this.onScrollCallback = onScrollCallback;
	}

	public void setScrollStateChange(final ScrollStateChangeListener listener) {
		scrollStateChange = listener;
	}

	@Override
	public void onScrollStateChanged(final AbsListView view, final int scrollState) {
		if (scrollStateChange != null) {
			scrollStateChange.notifyScrollChange(view, scrollState);
		}
	}

	/**
	 * Header and footer gestures are tracked alongside normal scrolling; the event is always
	 * passed on to ListView afterwards.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mAllPullToRefresh) {
				// A header gesture starts only when position 0, the pull header itself, is the
				// first visible item.
				if (mFirstItemIndex == 0 && !mIsRefreshRecord) {
					mIsRefreshRecord = true;
					mIsLoadRecord = false;
					mStartY = (int) event.getY();
				}
			}

			if (mAllowLoadMore) {
				// A footer gesture starts only when the last position, which is the footer, is
				// visible.
				if ((mFirstItemIndex + mVisiableCount) == mTotalCount && !mIsLoadRecord) {
					mIsLoadRecord = true;
					mIsRefreshRecord = false;
					mStartY = (int) event.getY();
				}
			}
			break;

		case MotionEvent.ACTION_UP:

			int tempUpY = (int) event.getY();

			if (mIsRefreshRecord && (mState != REFRESHING) && (mState != LOADING)) {

				// An upward release while idle hides the attached view at the next reset.
				if (mState == DONE) {
					if ((mStartY - tempUpY) > 0) {
						isAttachViewVisable = false;
					}
				}
				// Releasing before the threshold snaps the header back. A downward drag that
				// reaches at least half the attached view's height (after RATIO) keeps that view
				// shown, e.g. attached 80 and header 140: a 100 px drag gives 50, which is at
				// least 40 and below 140. mIsRefreshRecord is still true here, which DONE needs to
				// keep the view open.
				if (mState == PULL_To_REFRESH) {
					if ((mStartY - tempUpY) > 0) {
						isAttachViewVisable = false;
					} else {
						// 屏幕坐标压缩比为2x
						if (viewAttach != null
								&& (tempUpY - mStartY) / RATIO >= ((double) mMeasuredAttachViewHeight * 0.5)
								&& (tempUpY - mStartY) / RATIO < mHeadContentHeight) {
							isAttachViewVisable = true;
						}
					}
					mState = DONE;
					changeHeaderViewByState();
				}
				// A release past the threshold enters REFRESHING, which shows the whole header,
				// and then notifies the listener.
				if (mState == RELEASE_To_REFRESH) {
					mState = REFRESHING;
					changeHeaderViewByState();
					onRefresh();
				}
				mIsBack = false;
				mIsRefreshRecord = false;

			}

			// Footer counterpart of the header release; only RELEASE_To_REFRESH starts a load.
			if (mIsLoadRecord && (mLoadState != REFRESHING) && (mLoadState != LOADING)) {
				if (mLoadState == DONE) {

				}
				if (mLoadState == PULL_To_REFRESH) {
					mLoadState = DONE;
					changeFootViewByState();
				}
				if (mLoadState == RELEASE_To_REFRESH) {
					mLoadState = REFRESHING;
					changeFootViewByState();
					onLoadMore();
				}
				mIsLoadRecord = false;
				mIsBack = false;

			}
			break;

		case MotionEvent.ACTION_MOVE:
			// A move can also start a gesture, when the list reaches the top or bottom during a
			// drag.
			int tempY = (int) event.getY();
			if (mAllPullToRefresh) {
				if (!mIsRefreshRecord && mFirstItemIndex == 0) {
					mIsRefreshRecord = true;
					mStartY = tempY;
				}
				if (mState != REFRESHING && mIsRefreshRecord && mState != LOADING) {
					// In RELEASE_To_REFRESH, with the list pinned to the top, dragging back below
					// the header height drops to PULL_To_REFRESH, and dragging above the start
					// point goes to DONE.
					if (mState == RELEASE_To_REFRESH) {

						setSelection(0);
						// 压缩后高度小于head高度&&不是手动返回
						if (((tempY - mStartY) / RATIO < mHeadContentHeight) && (tempY - mStartY) > 0) {
							mState = PULL_To_REFRESH;
							changeHeaderViewByState();

						} else if ((tempY - mStartY) <= 0) {
							mState = DONE;
							changeHeaderViewByState();
						}
					}
					// From DONE any downward move enters PULL_To_REFRESH; an upward move shifts
					// the padding by the raw, unscaled distance.
					if (mState == DONE) {
						if ((tempY - mStartY) >= 0) {
							mState = PULL_To_REFRESH;
							changeHeaderViewByState();
						} else {
							mHeadView.setPadding(0, -1 * mHeadContentHeight + (tempY - mStartY), 0, 0);
						}
					}
					// The header follows the finger at half speed until the scaled drag reaches
					// the header height, or only the built-in part's height when the attached view
					// is already shown; beyond that it switches to RELEASE_To_REFRESH. E.g. header
					// 100 with a 150 px drag: 75 scaled, padding -25.
					if (mState == PULL_To_REFRESH) {
						setSelection(0);

						// 压缩后高度小于head高度时跟随手指移动，否则进入松开刷新
						if ((tempY - mStartY) / RATIO < mHeadContentHeight
								&& (!isAttachViewVisable || (tempY - mStartY) / RATIO < (mHeadContentHeight - mMeasuredAttachViewHeight))) {
							// When the attached view is shown, the starting offset leaves out its
							// height because that part is already on screen.
							if (isAttachViewVisable) {
								mHeadView.setPadding(0,
										(int) ((-1 * (mHeadContentHeight - mMeasuredAttachViewHeight) + (tempY - mStartY)
												/ RATIO)), 0, 0);
							} else {
								mHeadView.setPadding(0, (int) (-1 * mHeadContentHeight + (tempY - mStartY) / RATIO), 0, 0);
							}
						} else {
							mState = RELEASE_To_REFRESH;
							mIsBack = true;
							changeHeaderViewByState();
						}

					}
					// The padding keeps following the scaled drag and turns positive once the drag
					// exceeds the header height, pushing the header below its full size.
					if (mState == RELEASE_To_REFRESH) {
						mHeadView.setPadding(0, (int) ((tempY - mStartY) / RATIO - mHeadContentHeight), 0, 0);
					}
				}

			}

			// Mirrors the header logic, with the drag measured upward (mStartY - tempY) and the
			// list pinned to its last position.
			if (mAllowLoadMore) {
				if (!mIsLoadRecord && (mFirstItemIndex + mVisiableCount) == mTotalCount) {
					mIsLoadRecord = true;
					mStartY = tempY;
				}

				if (mLoadState != REFRESHING && mIsLoadRecord && mLoadState != LOADING) {
					if (mLoadState == RELEASE_To_REFRESH) {

						setSelection(mTotalCount - 1);

						// 压缩后高度小于footer高度&&不是手动返回
						if (((mStartY - tempY) / RATIO < mFooterContentHeight) && (mStartY - tempY) > 0) {
							mLoadState = PULL_To_REFRESH;
							changeFootViewByState();
						} else if ((mStartY - tempY) <= 0) {
							mLoadState = DONE;
							changeFootViewByState();
						}

					}
					// Enters RELEASE_To_REFRESH once the scaled upward drag reaches the footer
					// height; e.g. a 60 px footer needs a 120 px drag.
					if (mLoadState == PULL_To_REFRESH) {
						setSelection(mTotalCount - 1);

						// 压缩后高度达到footer高度则进入松开加载
						if ((mStartY - tempY) / RATIO >= mFooterContentHeight) {
							mLoadState = RELEASE_To_REFRESH;
							mIsBack = true;
							changeFootViewByState();
						} else if ((mStartY - tempY) <= 0) {
							mLoadState = DONE;
							changeFootViewByState();
						}
					}

					if (mLoadState == DONE) {
						if ((mStartY - tempY) > 0) {
							mLoadState = PULL_To_REFRESH;
							changeFootViewByState();
						}
					}
					// Bottom padding grows from the hidden -mFooterContentHeight by half the
					// upward drag.
					if (mLoadState == PULL_To_REFRESH) {
						mFooterView.setPadding(0, 0, 0, (int) (-1 * mFooterContentHeight + (mStartY - tempY)
								/ RATIO));
					}
					if (mLoadState == RELEASE_To_REFRESH) {
						mFooterView.setPadding(0, 0, 0, (int) ((mStartY - tempY) / RATIO - mFooterContentHeight));
					}
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Applies the visuals for mState. Only REFRESHING and DONE set the padding; in the drag states
	 * onTouchEvent sets it.
	 */
	private void changeHeaderViewByState() {
		switch (mState) {
		case RELEASE_To_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mTipsTextview.setVisibility(View.VISIBLE);

			mArrowImageView.clearAnimation();
			mArrowImageView.startAnimation(mAnimation);

			mTipsTextview.setText(R.string.release_to_up_refresh);

			break;
		case PULL_To_REFRESH:
			mProgressBar.setVisibility(View.GONE);
			mTipsTextview.setVisibility(View.VISIBLE);
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.VISIBLE);

			if (mIsBack) {
				mIsBack = false;
				mArrowImageView.clearAnimation();
				mArrowImageView.startAnimation(mReverseAnimation);
			}

			mTipsTextview.setText(R.string.pull_to_refresh);

			break;
		case REFRESHING:

			// 完全展示
			mHeadView.setPadding(0, 0, 0, 0);

			mProgressBar.setVisibility(View.VISIBLE);
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.GONE);
			mTipsTextview.setText(R.string.refreshing);

			break;
		case DONE:

			// The attached view stays open only when a release asked for it while the gesture flag
			// is still set, so a reset from onRefreshComplete with no gesture in progress hides
			// the whole header.
			if (viewAttach != null && isAttachViewVisable && mIsRefreshRecord) {
				mHeadView.setPadding(0, -1 * (mHeadContentHeight - mMeasuredAttachViewHeight), 0, 0);
			} else {
				mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);
			}

			mProgressBar.setVisibility(View.GONE);
			mArrowImageView.clearAnimation();
			mArrowImageView.setImageResource(R.drawable.ic_arrow_down);
			mTipsTextview.setText(R.string.pull_to_refresh);

			break;
		default:
			break;
		}
	}

	/**
	 * Footer counterpart; here DONE always hides the footer fully, because there is no attached
	 * view.
	 */
	private void changeFootViewByState() {
		switch (mLoadState) {
		case RELEASE_To_REFRESH:
			mLoadMoreArrowImageView.setVisibility(View.VISIBLE);
			mLoadMoreProgressBar.setVisibility(View.GONE);
			mLoadMoreTipsTextview.setVisibility(View.VISIBLE);

			mLoadMoreArrowImageView.clearAnimation();
			mLoadMoreArrowImageView.startAnimation(mLoadMoreAnimation);

			mLoadMoreTipsTextview.setText(R.string.release_to_up_refresh);

			break;
		case PULL_To_REFRESH:
			mLoadMoreProgressBar.setVisibility(View.GONE);
			mLoadMoreTipsTextview.setVisibility(View.VISIBLE);
			mLoadMoreArrowImageView.clearAnimation();
			mLoadMoreArrowImageView.setVisibility(View.VISIBLE);

			if (mIsBack) {
				mIsBack = false;
				mLoadMoreArrowImageView.clearAnimation();
				mLoadMoreArrowImageView.startAnimation(mLoadMoreReverseAnimation);
			}

			mLoadMoreTipsTextview.setText(R.string.pull_to_up_refresh);

			break;
		case REFRESHING:
			// 显示全部
			mFooterView.setPadding(0, 0, 0, 0);
			mLoadMoreProgressBar.setVisibility(View.VISIBLE);

			mLoadMoreArrowImageView.clearAnimation();
			mLoadMoreArrowImageView.setVisibility(View.GONE);

			mLoadMoreTipsTextview.setText(R.string.up_refreshing);

			break;
		case DONE:
			// 隐藏全部
			mFooterView.setPadding(0, 0, 0, -1 * mFooterContentHeight);
			mLoadMoreProgressBar.setVisibility(View.GONE);
			mLoadMoreArrowImageView.clearAnimation();
			mLoadMoreArrowImageView.setImageResource(R.drawable.ic_arrow_up);
			mLoadMoreTipsTextview.setText(R.string.pull_to_up_refresh);

			break;
		default:
			break;
		}
	}

	public void setOnRefreshListener(final OnRefreshListener refreshListener) {
		mRefreshListener = refreshListener;
		// Enables or disables header pulls depending on whether a listener is given.
		mAllPullToRefresh = refreshListener != null;
	}

	/**
	 * Must be called by the owner when a refresh ends; until then mState stays REFRESHING and
	 * header gestures are ignored.
	 */
	public void onRefreshComplete() {
		mState = DONE;
		changeHeaderViewByState();
	}

	private void onRefresh() {
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh();
		}
	}

	public void setLoadMoreListener(final OnLoadMoreListener loadMoreListener) {
		mLoadMoreListener = loadMoreListener;
		mAllowLoadMore = true;
	}

	/**
	 * Must be called when loading ends; until then footer gestures are ignored.
	 */
	public void onLoadMoreComplete() {
		mLoadState = DONE;
		changeFootViewByState();
	}

	private void onLoadMore() {
		if (mLoadMoreListener != null) {
			mLoadMoreListener.onLoadMore();
		}
	}

	/**
	 * Receives direction from onScroll: up when the first visible row moves to a later position or
	 * the top child's offset decreases, down otherwise.
	 */
	public abstract static class AbsOnScrollCallbak {
		public abstract void onScrollDown();

		public abstract void onScrollUp();
	}

	public interface ScrollStateChangeListener {
		void notifyScrollChange(AbsListView view, int scrollState);
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	/**
	 * Measures a view before it is attached so its height can be read. Width uses an unspecified
	 * parent spec. Height is exact when the layout params give a positive height and unspecified
	 * otherwise, so wrap_content views report their natural height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	public void setAdapter(BaseAdapter adapter) {
		super.setAdapter(adapter);
	}
}
