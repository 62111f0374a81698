/*
 * A ListView that hides an inflated header above its first row and an inflated footer below its
 * last row behind negative padding, and reveals them as the user drags past either end. onScroll
 * records the first visible index, the visible count and the total count, and onTouchEvent uses
 * them to decide whether a drag starts at the top or at the bottom. The drag then moves the header
 * (mState) or the footer (mLoadState) through DONE, PULL_To_REFRESH, RELEASE_To_REFRESH and
 * REFRESHING. Releasing in RELEASE_To_REFRESH fires the matching listener, and the caller must
 * call onRefreshComplete or onLoadMoreComplete to return to DONE. onScroll also reports the scroll
 * direction to an optional callback.
 */
package com.velravik.video.widget;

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

import com.velravik.video.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * States shared by the header machine (mState) and the footer machine (mLoadState); LOADING is
	 * only tested against in this class, never assigned.
	 */
	private static final int RELEASE_To_REFRESH = 0;
	private static final int PULL_To_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	private static final int LOADING = 4;

	/**
	 * Finger travel is divided by this, so the header or footer moves half as far as the finger: a
	 * 200px drag reveals 100px.
	 */
	private static final float RATIO = 2.0f;

	private LayoutInflater mInflater;

	private LinearLayout mHeadView;

	private TextView mTipsTextview;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;

	private RotateAnimation mAnimation;
	private RotateAnimation mReverseAnimation;

	/**
	 * Set in onScroll; onTouchEvent treats the list as at the top when this is 0.
	 */
	private int mFirstItemIndex;

	/**
	 * Height of the view passed to addHeaderView, already included in mHeadContentHeight.
	 */
	private int mMeasuredAttachViewHeight = 0;

	/**
	 * Whether mStartY for the current gesture was recorded for a top pull or a bottom pull;
	 * ACTION_DOWN leaves at most one of the two set.
	 */
	private boolean mIsRefreshRecord;
	private boolean mIsLoadRecord;

	/**
	 * Full height the header hides, measured in init and grown by addHeaderView; a top padding of
	 * minus this value hides the header completely.
	 */
	private int mHeadContentHeight;

	/**
	 * Y position where the current pull was recorded; every drag distance in onTouchEvent is
	 * measured from it.
	 */
	private int mStartY;
	private int mState;

	private OnRefreshListener mRefreshListener;

	/**
	 * Set when a drag reaches RELEASE_To_REFRESH, so that falling back to PULL_To_REFRESH plays
	 * the reverse arrow rotation once and then clears it.
	 */
	private boolean mIsBack;


	private OnLoadMoreListener mLoadMoreListener;
	/**
	 * Height the footer hides behind a bottom padding of minus this value.
	 */
	private int mFooterContentHeight;
	private LinearLayout mFooterView;
	private ImageView mLoadMoreArrowImageView;
	private ProgressBar mLoadMoreProgressBar;
	private TextView mLoadMoreTipsTextview;
	private int mLoadState;

	/**
	 * Set in onScroll; the list counts as at the bottom when mFirstItemIndex + mVisiableCount
	 * equals this.
	 */
	private int mTotalCount;
	private RotateAnimation mLoadMoreAnimation;
	private RotateAnimation mLoadMoreReverseAnimation;

	/**
	 * These gate the header and footer handling in onTouchEvent. Both start false in init and are
	 * turned on by the listener setters.
	 */
	private boolean mAllPullToRefresh;
	private boolean mAllowLoadMore;

	/**
	 * The single extra view placed inside the pull header; once it is set, later addHeaderView
	 * calls are ignored.
	 */
	private View viewAttach;

	private int mVisiableCount;

	private AbsOnScrollCallbak onScrollCallback;

	/**
	 * Minimum change in pixels of the first child's top, within the same first row, before
	 * onScrollUp or onScrollDown fires. It is 0 until set.
	 */
	private int mScrollThreshold;

	/**
	 * When true, the header rests with the attached view showing, at padding -(mHeadContentHeight
	 * - mMeasuredAttachViewHeight), and a shorter pull is enough to reach RELEASE_To_REFRESH.
	 */
	private boolean isAttachViewVisable = false;

	/**
	 * First visible position and the first child's top from the last direction check in onScroll.
	 */
	private int mPreviousFirstVisibleItem;

	private int mLastScrollY;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public LinearLayout getHeadView() {
		return mHeadView;
	}

	public LinearLayout getFooterView() {
		return mFooterView;
	}

	public void setAllowPullToRefresh(boolean allPullToRefresh) {
		mAllPullToRefresh = allPullToRefresh;
	}

	public void setAllowLoadMore(boolean allowLoadMore) {
		mAllowLoadMore = allowLoadMore;
	}

	/**
	 * Puts v inside the pull header instead of adding it as a separate list header, so the pull
	 * reveals it. Example: with a 60px header and a 40px v, mHeadContentHeight becomes 100 and the
	 * top padding becomes -100. The null check on mHeadView skips this before init has run.
	 */
	@Override
	public void addHeaderView(View v) {
		if (null != mHeadView && null == viewAttach) {
			viewAttach = v;
			mHeadView.addView(v);
			measureView(viewAttach);
			mMeasuredAttachViewHeight = viewAttach.getMeasuredHeight();
			mHeadContentHeight += mMeasuredAttachViewHeight;
			mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);
		}
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * The header and footer are measured before their padding hides them, because they have not
	 * been laid out yet. They are added with the three-argument overloads, which bypass the
	 * addHeaderView override above; false makes both non-selectable.
	 */
	private void init(Context context) {
		mInflater = LayoutInflater.from(context);
		mHeadView = (LinearLayout) mInflater.inflate(R.layout.pull_list_header,
				null);
		mArrowImageView = (ImageView) mHeadView
				.findViewById(R.id.head_arrowImageView);
		mArrowImageView.setMinimumWidth(70);
		mArrowImageView.setMinimumHeight(50);
		mProgressBar = (ProgressBar) mHeadView
				.findViewById(R.id.head_progressBar);
		mTipsTextview = (TextView) mHeadView
				.findViewById(R.id.head_tipsTextView);

		measureView(mHeadView);
		mHeadContentHeight = mHeadView.getMeasuredHeight();
		mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);

		mHeadView.invalidate();

		addHeaderView(mHeadView, null, false);
		setOnScrollListener(this);

		// Flips the arrow 180 degrees about its centre on entering the release state; fillAfter
		// keeps it flipped until mReverseAnimation turns it back.
		mAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mAnimation.setInterpolator(new LinearInterpolator());
		mAnimation.setDuration(250);
		mAnimation.setFillAfter(true);

		mReverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mReverseAnimation.setInterpolator(new LinearInterpolator());
		mReverseAnimation.setDuration(200);
		mReverseAnimation.setFillAfter(true);

		mFooterView = (LinearLayout) mInflater
				.inflate(R.layout.footer, null);
		mLoadMoreArrowImageView = (ImageView) mFooterView
				.findViewById(R.id.foot_arrowImageView);
		mLoadMoreArrowImageView.setMinimumWidth(70);
		mLoadMoreArrowImageView.setMinimumHeight(50);
		mLoadMoreProgressBar = (ProgressBar) mFooterView
				.findViewById(R.id.foot_progressbar);
		mLoadMoreTipsTextview = (TextView) mFooterView
				.findViewById(R.id.foot_tips_text_view);

		measureView(mFooterView);
		mFooterContentHeight = mFooterView.getMeasuredHeight();
		mFooterView.setPadding(0, 0, 0, -1 * mFooterContentHeight);

		mFooterView.invalidate();

		addFooterView(mFooterView, null, false);

		mLoadMoreAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mLoadMoreAnimation.setInterpolator(new LinearInterpolator());
		mLoadMoreAnimation.setDuration(250);
		mLoadMoreAnimation.setFillAfter(true);

		mLoadMoreReverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mLoadMoreReverseAnimation.setInterpolator(new LinearInterpolator());
		mLoadMoreReverseAnimation.setDuration(200);
		mLoadMoreReverseAnimation.setFillAfter(true);

		// Both machines start idle and both pulls start disabled until a listener setter enables
		// them.
		mState = DONE;
		mLoadState = DONE;
		mAllPullToRefresh = false;
		mAllowLoadMore = false;
	}


	/**
	 * Besides caching positions, this works out the scroll direction for onScrollCallback.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mFirstItemIndex = firstVisibleItem;
		mVisiableCount = visibleItemCount;
		mTotalCount = totalItemCount;
		// With no items the positions are still cached, but no direction is reported.
		if(totalItemCount == 0){
			return;
		}
		if (onScrollCallback != null) {
			onScrollCallback.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);

			// Within the same first row, direction comes from the first child's top. Example with
			// threshold 10: the top goes from -20 to -35, the change of 15 is over 10, and because
			// the last value is greater than the new one, onScrollUp fires.
			if (isSameRow(firstVisibleItem)) {
				int newScrollY = getTopItemScrollY();
				boolean isSignificantDelta = Math.abs(mLastScrollY
						- newScrollY) > mScrollThreshold;
				if (isSignificantDelta) {
					if (mLastScrollY > newScrollY) {
						onScrollCallback.onScrollUp();
					} else {
						onScrollCallback.onScrollDown();
					}
				}
				mLastScrollY = newScrollY;
			}
			else {
				// When the first row changes, direction comes from the index comparison alone, and
				// the pixel baseline is reset for the new row.
				if (firstVisibleItem > mPreviousFirstVisibleItem) {
					onScrollCallback.onScrollUp();
				} else {
					onScrollCallback.onScrollDown();
				}
				mLastScrollY =  getTopItemScrollY();
				mPreviousFirstVisibleItem = firstVisibleItem;
			}
		}

	}

	public void setScrollThreshold(int scrollThreshold) {
		mScrollThreshold = scrollThreshold;
	}

	private boolean isSameRow(int allItemsPosition) {
		return allItemsPosition == mPreviousFirstVisibleItem;
	}

	/**
	 * Top of the first attached child relative to the list, which is negative when that child is
	 * partly scrolled off, or 0 when no child is attached.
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

	public void setOnScrollCallback(AbsOnScrollCallbak onScrollCallback) {
		this.onScrollCallback = onScrollCallback;
	}

	/**
	 * Forwarding lets the PauseOnScrollListener base pause or resume image loading as the scroll
	 * state changes.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (onScrollCallback != null) {
			onScrollCallback.onScrollStateChanged(view, scrollState);
		}
	}


	/**
	 * The event is always passed to super, so normal scrolling continues; the pull effect comes
	 * only from padding and state changes.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			// If all items fit on screen, both checks pass and the second one wins, so the gesture
			// is recorded as a load-more pull.
			if (mAllPullToRefresh && mFirstItemIndex == 0 && !mIsRefreshRecord) {
				mIsRefreshRecord = true;
				mIsLoadRecord = false;
				mStartY = (int) event.getY();
			}
			if (mAllowLoadMore && mFirstItemIndex + mVisiableCount == mTotalCount && !mIsLoadRecord) {
				mIsLoadRecord = true;
				mIsRefreshRecord = false;
				mStartY = (int) event.getY();
			}

			break;

		case MotionEvent.ACTION_UP:
			int tempUpY = (int) event.getY();

			// Releases are ignored while a refresh is running.
			if (mIsRefreshRecord && mState != REFRESHING && mState != LOADING) {
				if (mState == DONE) {
					// An upward release collapses the attached view for the next rest position.
					if (mStartY - tempUpY > 0) {
						isAttachViewVisable = false;
					}
				}

				if (mState == PULL_To_REFRESH) {
					if (mStartY - tempUpY > 0) {
						isAttachViewVisable = false;
					} else {
						// Example with RATIO 2, a 40px attached view and mHeadContentHeight 100: a
						// downward release between 40px and 199px scales to between 20 and 99.5,
						// so the attached view stays visible. Then DONE pads the header to -60.
						if (null != viewAttach
								&& (tempUpY - mStartY) / RATIO >= mMeasuredAttachViewHeight * 0.5
								&& (tempUpY - mStartY) / RATIO < mHeadContentHeight) {
							isAttachViewVisable = true;
						}
					}
					mState = DONE;
					// mIsRefreshRecord is still true here; the DONE branch of
					// changeHeaderViewByState needs it to keep the attached view showing.
					changeHeaderViewByState();
				}

				// Past the threshold, REFRESHING sets the header padding to 0, shows the spinner
				// and calls the refresh listener.
				if (mState == RELEASE_To_REFRESH) {
					mState = REFRESHING;
					changeHeaderViewByState();
					onRefresh();
				}

				mIsBack = false;
				mIsRefreshRecord = false;
			}
			// The footer release mirrors the header release: below the threshold it snaps back,
			// past it it starts loading.
			if (mIsLoadRecord && mLoadState != REFRESHING && mLoadState != LOADING) {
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
			int tempY = (int) event.getY();

			if (mAllPullToRefresh) {
				// A drag that reaches the top partway through the gesture starts measuring from
				// that point.
				if (!mIsRefreshRecord && mFirstItemIndex == 0) {
					mIsRefreshRecord = true;
					mStartY = tempY;
				}

				if (mState != REFRESHING && mIsRefreshRecord
						&& mState != LOADING) {
					// setSelection(0) keeps the list pinned to its first row while the header is
					// pulled. Sliding back under the threshold returns to PULL_To_REFRESH, and
					// sliding to or above the start returns to DONE.
					if (mState == RELEASE_To_REFRESH ) {
						setSelection(0);
						if (((tempY - mStartY) / RATIO < mHeadContentHeight)
								&& (tempY - mStartY) > 0) {
							mState = PULL_To_REFRESH;
							changeHeaderViewByState();
						} else if ((tempY - mStartY) <= 0) {
							mState = DONE;
							changeHeaderViewByState();
						}
					}

					// From DONE, a downward move starts a pull. An upward move pushes the top
					// padding below its hidden value by the raw distance.
					if (mState == DONE) {
						if (tempY - mStartY >= 0) {
							mState = PULL_To_REFRESH;
							changeHeaderViewByState();
						} else {
							mHeadView
									.setPadding(
											0,
											-1
													* mHeadContentHeight
													+ (tempY - mStartY),
											0, 0);
						}
					}

					// Threshold example with mHeadContentHeight 100: a 200px finger drag releases.
					// With a visible 40px attached view, 60 scaled, or 120px of finger travel, is
					// enough.
					if (mState == PULL_To_REFRESH) {
						setSelection(0);
						if (((tempY - mStartY) / RATIO >= mHeadContentHeight)
								|| (isAttachViewVisable && ((tempY - mStartY)
										/ RATIO >= mHeadContentHeight - mMeasuredAttachViewHeight))) {
							mState = RELEASE_To_REFRESH;
							mIsBack = true;
							changeHeaderViewByState();
						} else if (isAttachViewVisable) {
							mHeadView
									.setPadding(
											0,
											(int) (-1
													* (mHeadContentHeight - mMeasuredAttachViewHeight) + (tempY - mStartY)
													/ RATIO), 0, 0);
						} else {
							// Below the threshold the header follows the finger: an 80px drag
							// gives -100 + 40 = -60.
							mHeadView
									.setPadding(
											0,
											(int) (-1
													* mHeadContentHeight + (tempY - mStartY)
													/ RATIO), 0, 0);
						}
					}

					// Past the threshold the padding keeps growing, leaving a gap above the
					// header: a 260px drag gives 130 - 100 = 30.
					if (mState == RELEASE_To_REFRESH) {
						mHeadView
								.setPadding(
										0,
										(int) ((tempY - mStartY) / RATIO - mHeadContentHeight),
										0, 0);
					}
				}
			}

			// The footer mirrors the header, but distances are measured upward as mStartY - tempY,
			// and setSelection(mTotalCount - 1) pins the list to its last row. The checks run in
			// sequence, so one move can change the state and set the padding in the same event.
			if (mAllowLoadMore) {
				if (!mIsLoadRecord && mFirstItemIndex + mVisiableCount == mTotalCount) {
					mIsLoadRecord = true;
					mStartY = tempY;
				}

				if (mLoadState != REFRESHING && mIsLoadRecord && mLoadState != LOADING) {
					if (mLoadState == DONE) {
						setSelection(mTotalCount - 1);
						if (((mStartY - tempY) / RATIO < mFooterContentHeight)
								&& ((mStartY - tempY) > 0)) {
							mLoadState = PULL_To_REFRESH;
							changeFootViewByState();
						} else if ((mStartY - tempY) <= 0) {
							mLoadState = DONE;
							changeFootViewByState();
						}
					}

					if (mLoadState == PULL_To_REFRESH) {
						setSelection(mTotalCount - 1);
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

					if (mLoadState == PULL_To_REFRESH) {
						// Example with an 80px footer: a 60px upward drag gives a bottom padding
						// of -80 + 30 = -50. The release threshold is 160px of finger travel.
						mFooterView.setPadding(0, 0, 0, (int) (-1
								* mFooterContentHeight + (mStartY - tempY)
								/ RATIO));
					}

					if (mLoadState == RELEASE_To_REFRESH) {
						mFooterView.setPadding(0, 0, 0, (int) ((mStartY - tempY)
								/ RATIO - mFooterContentHeight));
					}
				}

			}
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Sets the arrow, spinner and text to match mState; REFRESHING and DONE also set the header
	 * padding.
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
			mHeadView.setPadding(0, 0, 0, 0);
			mProgressBar.setVisibility(View.VISIBLE);
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.GONE);
			mTipsTextview.setText(R.string.refreshing);
			break;
		case DONE:
			// The attached view stays visible only while mIsRefreshRecord is still set, as it is
			// during ACTION_UP. After ACTION_UP clears it, returning to DONE hides the whole
			// header.
			if (null != viewAttach && isAttachViewVisable && mIsRefreshRecord) {
				mHeadView
						.setPadding(
								0,
								-1
										* (mHeadContentHeight - mMeasuredAttachViewHeight),
								0, 0);
			} else {
				mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);
			}
			mProgressBar.setVisibility(View.GONE);
			mArrowImageView.clearAnimation();
			mArrowImageView.setImageResource(R.drawable.ic_arrow_down);
			mTipsTextview.setText(R.string.pull_to_refresh);
			break;
		}
	}

	/**
	 * Footer counterpart of changeHeaderViewByState. DONE always hides the whole footer.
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
			mFooterView.setPadding(0, 0, 0, 0);
			mLoadMoreProgressBar.setVisibility(View.VISIBLE);
			mLoadMoreArrowImageView.clearAnimation();
			mLoadMoreArrowImageView.setVisibility(View.GONE);
			mLoadMoreTipsTextview.setText(R.string.up_refreshing);
			break;
		case DONE:
			mFooterView.setPadding(0, 0, 0, -1 * mFooterContentHeight);

			mLoadMoreProgressBar.setVisibility(View.GONE);
			mLoadMoreArrowImageView.clearAnimation();
			mLoadMoreArrowImageView
					.setImageResource(R.drawable.ic_arrow_up);
			mLoadMoreTipsTextview.setText(R.string.pull_to_up_refresh);
			break;
		}
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * A null listener disables pull-to-refresh and a non-null one enables it.
	 */
	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		mRefreshListener = refreshListener;
		if (null == refreshListener) {
			mAllPullToRefresh = false;
		} else {
			mAllPullToRefresh = true;
		}
	}

	/**
	 * Until this is called, mState stays REFRESHING and onTouchEvent ignores header pulls.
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

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	/**
	 * Load more is enabled even when null is passed; onLoadMore then does nothing.
	 */
	public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
		mLoadMoreListener = loadMoreListener;
		mAllowLoadMore = true;
	}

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
	 * Measures a view that has not been laid out yet. Width comes from its layout params against a
	 * zero-size parent spec. Height is exact when the params give a positive height, otherwise
	 * unspecified, so the view reports its natural height. Views without params are measured as
	 * full width and wrap content.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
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

	public void setAdapter(BaseAdapter adapter) {
		super.setAdapter(adapter);
	}

	/**
	 * Receives every scroll event forwarded by the list, keeps PauseOnScrollListener's
	 * image-loader pausing, and adds the direction hooks called from onScroll.
	 */
	public static abstract class AbsOnScrollCallbak extends
			PauseOnScrollListener {

		public AbsOnScrollCallbak(ImageLoader imageLoader,
				boolean pauseOnScroll, boolean pauseOnFling) {
			super(imageLoader, pauseOnScroll, pauseOnFling);
		}

		public AbsOnScrollCallbak(ImageLoader imageLoader,
				boolean pauseOnScroll, boolean pauseOnFling,
				AbsListView.OnScrollListener customListener) {
			super(imageLoader, pauseOnScroll, pauseOnFling, customListener);
		}

		public abstract void onScrollUp();

		public abstract void onScrollDown();

	}

}
