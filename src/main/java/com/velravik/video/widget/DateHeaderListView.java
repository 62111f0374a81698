/*
 * ListView with two add-ons: a pinned date header drawn over the top of the list, and a pull-up
 * footer that asks for more data. The header is never added as a child; this class measures, lays
 * out and draws it itself, and the adapter, which must implement DateHeaderAdapter, decides
 * through a state code whether it is hidden, shown in place or pushed up by the next section. The
 * footer is hidden by a negative bottom padding equal to its height and shown bit by bit as the
 * finger moves up. Its state runs DONE, PULL_To_REFRESH, RELEASE_To_REFRESH, and REFRESHING on
 * release; onLoadMoreComplete returns it to DONE. Pull-up only works after setLoadMoreListener,
 * and the caller must keep setParams current, usually from a scroll listener.
 */
package com.velravik.video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velravik.video.R;

public class DateHeaderListView extends ListView {
	private View mHeaderView;
	/**
	 * When false, dispatchDraw skips the header; only controlDateHeader changes it.
	 */
	private boolean mDrawFlag = true;

	/**
	 * These three come only from setParams; the list is treated as at its bottom when
	 * mFirstItemIndex + mVisiableCount equals mTotalCount.
	 */
	private int mVisiableCount;// 当前用户可见item数量
	private int mTotalCount;// 总的item数量
	private int mFirstItemIndex;// 第一个可见item的位置
	private int mStartY;// 触摸时的屏幕坐标Y,按下时的y坐标
	private boolean mIsUpRecored;// 是否已记录上拉起始位置
	private boolean mIsUpBack;// 是否从释放状态退回
	private OnLoadMoreListener mLoadMoreListener;
	private LinearLayout mFooterView;
	private LayoutInflater mInflater;
	private ImageView mLoadMoreArrowImageView;
	private ProgressBar mLoadMoreProgressBar;
	private TextView mLoadMoreTipsTextview;
	private RotateAnimation mLoadMoreAnimation;
	private RotateAnimation mLoadMoreReverseAnimation;

	/**
	 * Natural height of the footer content in pixels; it is both the hidden offset and the pull
	 * distance, divided by RATIO, needed to reach RELEASE_To_REFRESH.
	 */
	private int mFooterContentHeight;
	private boolean mAllowLoadMore;
	private int mLoadState;// 加载状态，取值见下方常量
	private static final int RATIO = 3;// 比例，控制下拉刷新的时候，显示高度与手指距离屏幕高度的一个比例关系
	private static final int PULL_To_REFRESH = 1;
	private static final int DONE = 3;
	private static final int LOADING = 4;
	private static final int REFRESHING = 2;
	private static final int RELEASE_To_REFRESH = 0;

	private DateHeaderAdapter mDateHeaderAdapter;
	private int mMeasuredWidth;
	private int mMeasuredHeight;

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
		mLoadMoreListener = loadMoreListener;
		// Setting a listener is the only way to turn pull-up on; initFooter switches it off during
		// construction.
		mAllowLoadMore = true;
	}

	public DateHeaderListView(Context context) {
		super(context);
		initFooter(context);
	}

	public DateHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFooter(context);
	}

	public DateHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFooter(context);
	}

	public void setDateHeader(View pHeader) {
		mHeaderView = pHeader;
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Any adapter that does not implement DateHeaderAdapter makes this cast throw, and a null
		// adapter leaves controlDateHeader with nothing to ask once a header is set.
		mDateHeaderAdapter = (DateHeaderAdapter) adapter;
	}

	@Override
	protected void onMeasure(int pWidthMeasureSpec, int pHeightMeasureSpec) {
		super.onMeasure(pWidthMeasureSpec, pHeightMeasureSpec);
		if (mHeaderView != null) {
			// The header is measured with the list's own specs and its size cached, because it is
			// not a child and the list's pass does not measure it.
			measureChild(mHeaderView, pWidthMeasureSpec, pHeightMeasureSpec);
			mMeasuredWidth = mHeaderView.getMeasuredWidth();
			mMeasuredHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean pChanged, int pLeft, int pTop, int pRight, int pBottom) {
		super.onLayout(pChanged, pLeft, pTop, pRight, pBottom);
		if (mHeaderView != null) {
			// 这里注意，四个参数分别是mHeaderView的left，top，right，bottom。
			mHeaderView.layout(0, 0, mMeasuredWidth, mMeasuredHeight);
			// 更新DateHeader
			controlDateHeader(getFirstVisiblePosition());
		}
	}

	@Override
	protected void dispatchDraw(Canvas pCanvas) {
		super.dispatchDraw(pCanvas);
		if (mHeaderView != null && mDrawFlag) {
			// Drawn after the rows so the header sits on top of them.
			drawChild(pCanvas, mHeaderView, getDrawingTime());
		}
	}

	/**
	 * Must be called, usually from the scroll listener, whenever the first visible position
	 * changes; onLayout also calls it after each layout pass.
	 */
	public void controlDateHeader(int pFirstVisibleItemPosition) {
		/*
		 * 更新headerView
		 */
		if (mHeaderView != null) {
			int pState = mDateHeaderAdapter.getDateHeaderState(pFirstVisibleItemPosition);//对应到第一屏的item
			switch (pState) {
				case DateHeaderAdapter.DATE_HEADER_GONE:
					mDrawFlag = false;
					break;

				case DateHeaderAdapter.DATE_HEADER_VISIBLE:
					mDateHeaderAdapter.configureDateHeader(mHeaderView, pFirstVisibleItemPosition, 0);
					mDrawFlag = true;
					mHeaderView.layout(0, 0, mMeasuredWidth, mMeasuredHeight);
					break;

				// The header slides up by the amount the first row's bottom falls below the header
				// height. Example: header height 50 and first row bottom 30 give pDeltaY -20, so
				// the header is laid out from -20 to measured height minus 20; once the bottom is
				// 50 or more it stays at 0.
				case DateHeaderAdapter.DATE_HEADER_PUSHED_UP:
					mDateHeaderAdapter.configureDateHeader(mHeaderView, pFirstVisibleItemPosition, 0);
					mDrawFlag = true;
					View pFirstView = getChildAt(0);
					if (pFirstView != null) {
						int pBottom = pFirstView.getBottom();
						int pHeight = mHeaderView.getHeight();
						int pDeltaY = 0;
						if (pBottom < pHeight) {
							pDeltaY = pBottom - pHeight;
						}
						int currentTop = mHeaderView.getTop();
						// Layout runs again only when the offset changes, which spares repeated
						// layouts on each scroll step.
						if (currentTop != pDeltaY) {
							// 这里注意，四个参数分别是mHeaderView的left，top，right，bottom。
							mHeaderView.layout(0, pDeltaY, mMeasuredWidth, mMeasuredHeight + pDeltaY);
						}
					}
					break;
			}
		}
	}

	public interface DateHeaderAdapter {
		public static final int DATE_HEADER_GONE = 0;// 对应到第一屏的item,则headerView不显示
		public static final int DATE_HEADER_VISIBLE = 1;// 对应到第一屏的item，则headerView显示
		public static final int DATE_HEADER_PUSHED_UP = 2;// 当对应到第一屏item的最后一个元素时，则headerView被上推
		// 更新headerview
		public void configureDateHeader(View pHeaderView, int pFirstVisibleItemPosition, int pHeaderItemPosition);

		// 获得状态
		public int getDateHeaderState(int pFirstVisibleItemPosition);
	}

	public void initFooter(Context context) {
		mInflater = LayoutInflater.from(context);
		mFooterView = (LinearLayout) mInflater.inflate(R.layout.footer, null);
		mLoadMoreArrowImageView = (ImageView) mFooterView.findViewById(R.id.foot_arrowImageView);
		mLoadMoreArrowImageView.setMinimumWidth(70);
		mLoadMoreArrowImageView.setMinimumHeight(50);
		mLoadMoreProgressBar = (ProgressBar) mFooterView.findViewById(R.id.foot_progressbar);
		mLoadMoreTipsTextview = (TextView) mFooterView.findViewById(R.id.foot_tips_text_view);
		// The footer must be measured before it is attached so its height is known for the hiding
		// padding.
		measureView(mFooterView);
		mFooterContentHeight = mFooterView.getMeasuredHeight();
		mFooterView.setPadding(0, 0, 0, -1 * mFooterContentHeight);
		mFooterView.invalidate();
		// Added as a non-selectable footer with no data object.
		addFooterView(mFooterView, null, false);

		// 向上的动画
		mLoadMoreAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mLoadMoreAnimation.setInterpolator(new LinearInterpolator());
		mLoadMoreAnimation.setDuration(250);
		mLoadMoreAnimation.setFillAfter(true);

		// 向下的动画
		mLoadMoreReverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mLoadMoreReverseAnimation.setInterpolator(new LinearInterpolator());
		mLoadMoreReverseAnimation.setDuration(200);
		mLoadMoreReverseAnimation.setFillAfter(true);

		mLoadState = DONE;
		mAllowLoadMore = false;
	}

	/**
	 * The listener's owner must call this when loading ends; until then REFRESHING ignores every
	 * touch.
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

	public void setParams(int firstItemPosition, int visiableItemCount, int totalItemCount) {
		mFirstItemIndex = firstItemPosition;
		mVisiableCount = visiableItemCount;
		mTotalCount = totalItemCount;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mAllowLoadMore) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The start point is recorded once per gesture, and only if the list is
					// already at its bottom; ACTION_UP clears the flag.
					if ((mFirstItemIndex + mVisiableCount) == mTotalCount && !mIsUpRecored) {// 判断是否到了底部
						mIsUpRecored = true;
						mStartY = (int) event.getY();
					}
					break;
				case MotionEvent.ACTION_UP:
					if (mLoadState != REFRESHING && mLoadState != LOADING) {
						// Letting go below the threshold hides the footer again; letting go past
						// it starts loading and calls the listener.
						if (mLoadState == PULL_To_REFRESH) {
							mLoadState = DONE;
							changeFootViewByState();
						}
						if (mLoadState == RELEASE_To_REFRESH) {
							mLoadState = REFRESHING;
							changeFootViewByState();
							onLoadMore();
						}
					}
					mIsUpRecored = false;
					mIsUpBack = false;
					break;
				case MotionEvent.ACTION_MOVE:
					// mStartY minus tempY is the upward travel; positive means the finger has
					// moved up since the start point.
					int tempY = (int) event.getY();// 获取屏幕y方向坐标（相对于视图左上角）
					// A gesture that began mid-list starts tracking at the first move event seen
					// after reaching the bottom.
					if (!mIsUpRecored && ((mFirstItemIndex + mVisiableCount) == mTotalCount)) {
						mIsUpRecored = true;
						mStartY = tempY;
					}
					if (mLoadState != REFRESHING && mIsUpRecored && mLoadState != LOADING) {// 可以手动拉动底部
						// State checks run in sequence, so one move event can pass through more
						// than one transition, such as DONE to PULL_To_REFRESH followed by the
						// padding update.
						if (mLoadState == RELEASE_To_REFRESH) {
							// Keeps the last row in view while the footer grows.
							setSelection(mTotalCount - 1);
							if (((mStartY - tempY) / RATIO < mFooterContentHeight)
									&& (mStartY - tempY) > 0) {
								mLoadState = PULL_To_REFRESH;
								changeFootViewByState();
							} else if (mStartY - tempY <= 0) {
								mLoadState = DONE;
								changeFootViewByState();
							}
						}
						if (mLoadState == PULL_To_REFRESH) {
							setSelection(mTotalCount - 1);
							// Example with RATIO 3 and a 60 px footer: 90 px of upward travel
							// gives 30, below 60, so the state stays PULL_To_REFRESH with padding
							// -30; 180 px gives 60 and moves to RELEASE_To_REFRESH.
							if ((mStartY - tempY) / RATIO >= mFooterContentHeight) {
								mLoadState = RELEASE_To_REFRESH;
								// Marks that the state passed the threshold, so dropping back
								// below it plays the reverse arrow animation.
								mIsUpBack = true;
								changeFootViewByState();
							} else if (mStartY - tempY <= 0) {
								mLoadState = DONE;
								changeFootViewByState();
							}
						}
						if (mLoadState == DONE) {
							if (mStartY - tempY > 0) {
								mLoadState = PULL_To_REFRESH;
								changeFootViewByState();
							}
						}

						if (mLoadState == PULL_To_REFRESH) {
							// Bottom padding rises from minus the footer height toward zero as the
							// finger moves up, revealing the footer at a third of the finger's
							// speed.
							mFooterView.setPadding(0, 0, 0, -1 * mFooterContentHeight + (mStartY - tempY) / RATIO);

						}
						if (mLoadState == RELEASE_To_REFRESH) {
							mFooterView.setPadding(0, 0, 0, (mStartY - tempY) / RATIO - mFooterContentHeight);
						}
					}
					break;
			}
		}
		return super.onTouchEvent(event);
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Width spec is derived from a zero, unconstrained parent spec; height is exact only for a
		// fixed positive layout height, otherwise unconstrained so the content sets it.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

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
				// 从RELEASE_To_REFRESH状态转变来的
				if (mIsUpBack) {
					mIsUpBack = false;
					mLoadMoreArrowImageView.clearAnimation();
					mLoadMoreArrowImageView.startAnimation(mLoadMoreReverseAnimation);
				}
				mLoadMoreTipsTextview.setText(R.string.pull_to_up_refresh);
				break;

			case REFRESHING:
				// Zero padding shows the whole footer while loading.
				mFooterView.setPadding(0, 0, 0, 0);
				mLoadMoreProgressBar.setVisibility(View.VISIBLE);
				mLoadMoreArrowImageView.clearAnimation();
				mLoadMoreArrowImageView.setVisibility(View.GONE);
				mLoadMoreTipsTextview.setText(R.string.up_refreshing);
				break;
			case DONE:
				// Hides the footer again and resets the arrow image and text for the next pull.
				mFooterView.setPadding(0, 0, 0, -1 * mFooterContentHeight);

				mLoadMoreProgressBar.setVisibility(View.GONE);
				mLoadMoreArrowImageView.clearAnimation();
				mLoadMoreArrowImageView.setImageResource(R.drawable.ic_arrow_up);
				mLoadMoreTipsTextview.setText(R.string.pull_to_up_refresh);
				break;
		}
	}

}
