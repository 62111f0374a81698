/*
 * Shows the system message list, loaded a page of 20 at a time through mSession, with
 * pull-to-refresh, load-more, swipe menus and marking of messages as read. Every request passes
 * this activity as handler, and bindData routes each response to a handler method by the request
 * id it was sent with. Received messages accumulate in mSystemMsgList, which is turned into
 * display rows in mMsgNewInfoList for SystemMsgAdapter. When scrolling stops, onScroll's cached
 * positions tell readMsg which rows to mark read.
 */
package com.velravik.video.message.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.velravik.video.R;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.entity.SystemMsg;
import com.velravik.video.sdk.platform.result.GetSystemMsgListResult;
import com.ff.swipemenulistview.PullToRefreshLayout;
import com.ff.swipemenulistview.SwipeMenu;
import com.ff.swipemenulistview.SwipeMenuCreator;
import com.ff.swipemenulistview.SwipeMenuItem;
import com.ff.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/*
 * 类描述：系统消息新界面
 * 
 */
public class MsgSysNewActivity extends MsgBaseActivity<SystemMsg> implements
		PullToRefreshLayout.OnPullRefreshListener, AbsListView.OnScrollListener {

	// 定义从云加载消息请求
	private final int RQT_LOAD_MSG = 10;
	/**
	 * Request ids keep apart responses that share one handler, so refresh and first load can ask
	 * for the same page yet go to different handlers.
	 */
	private final int RQT_REFRESH_MSG = 11;
	private final int RQT_LOAD_MORE = 12;
	private final int RQT_SET_READ = 13;
	private final int RQT_SET_ACCEPT = 14;
	private final int RQT_SET_REFUSED = 15;

	private PullToRefreshLayout mPullToRefreshLayout;

	private SwipeMenuListView mMenuListView;

	private SystemMsgAdapter mSystemMsgAdapter;

	/**
	 * Number of the last page requested; onLoadMore raises it before asking, and a failed
	 * load-more lowers it again.
	 */
	private int mPageIndex = 1;

	/**
	 * False once a page comes back short or empty, after which onLoadMore asks for nothing more.
	 */
	private boolean isHasMore = true;

	/**
	 * Cached from onScroll for readMsg, which runs later on the idle state, when these values are
	 * not passed in.
	 */
	private int firstVisibleItem;
	private int visibleItemCount;

	// 定义消息整合列表
	private List<MsgNewInfo> mMsgNewInfoList = new ArrayList<MsgNewInfo>();

	/**
	 * All messages received so far; load-more appends to it, while first load and refresh replace
	 * it.
	 */
	private List<SystemMsg> mSystemMsgList = new ArrayList<SystemMsg>();

	@Override
	protected String getTitleLabel() {
		return getResources().getString(R.string.system_message);
	}

	@Override
	protected LoadingPager.LoadResult bindData(PlatformResult result, int ret,
			HttpException e) {
		// A null result would fail here before any handler's own null check runs.
		int requestId = result.getRequestId();

		LoadingPager.LoadResult loadResult = null;

		switch (requestId) {
		case RQT_LOAD_MSG:
			loadResult = handleLoadMsg(result, ret, e);
			break;
		case RQT_REFRESH_MSG:
			loadResult = handleRefreshMsg(result, ret, e);
			break;
		case RQT_LOAD_MORE:
			loadResult = handleLoadMore(result, ret, e);
			break;
		case RQT_SET_READ:
			loadResult = handleSetRead(result, ret, e);
			break;
		case RQT_SET_ACCEPT:
			loadResult = handleSetAccept(result, ret, e);
			break;
		case RQT_SET_REFUSED:
			loadResult = handleSetRefused(result, ret, e);
			break;
		}

		return loadResult;
	}

	private LoadingPager.LoadResult handleSetRefused(PlatformResult result, int ret,
			HttpException e) {

		return null;
	}

	private LoadingPager.LoadResult handleSetAccept(PlatformResult result, int ret,
			HttpException e) {

		return null;
	}

	private LoadingPager.LoadResult handleSetRead(PlatformResult result, int ret,
			HttpException e) {

		return null;
	}

	/*
	 * 类描述：加载更多从云端获取新消息处理
	 */
	private LoadingPager.LoadResult handleLoadMore(PlatformResult result, int ret,
			HttpException e) {
		// The load-more indicator is stopped first, so it ends on success, empty page and failure
		// alike.
		mPullToRefreshLayout.compeleteLoadMore();
		if (ret == 0 && e == null) {
			if (result != null) {
				GetSystemMsgListResult infoResult = (GetSystemMsgListResult) result;
				List<SystemMsg> systemMsgList = infoResult.getSystemMsgList();
				if (systemMsgList == null || systemMsgList.size() == 0) {
					isHasMore = false;
					return null;
				}
				// A page shorter than the page size of 20 is taken as the last one; for example 13
				// items are still added, but no further page is asked for.
				if (systemMsgList.size() < 20) {
					isHasMore = false;
				}
				mSystemMsgList.addAll(systemMsgList);
				// Rows are rebuilt from the whole accumulated list and not just the new page, so
				// the sorting and time tags span all pages.
				mMsgNewInfoList.clear();
				mMsgNewInfoList
						.addAll(sortSystemMsg2MsgNewInfo(mSystemMsgList));
				mSystemMsgAdapter.notifyDataSetChanged();
			}
		} else {
			Toast.makeText(this, R.string.request_error, Toast.LENGTH_SHORT)
					.show();
			// Undoes the increment made in onLoadMore, so the next load-more asks for the same
			// page again; for example page 3 fails and the index goes back to 2.
			mPageIndex--;
		}
		return null;
	}

	/*
	 * 类描述：刷新从云端获取新消息处理
	 */
	private LoadingPager.LoadResult handleRefreshMsg(PlatformResult result, int ret,
			HttpException e) {
		LoadingPager.LoadResult loadResult = null;

		mPullToRefreshLayout.compeleteRefresh();
		if (ret == 0 && e == null) {
			if (result != null) {
				// A successful refresh starts paging over from page 1, matching the page onRefresh
				// asked for.
				isHasMore = true;
				mPageIndex = 1;
				GetSystemMsgListResult infoResult = (GetSystemMsgListResult) result;
				List<SystemMsg> systemMsgList = infoResult.getSystemMsgList();
				if (systemMsgList == null || systemMsgList.size() == 0) {
					// On an empty page, EMPTY is returned and the lists and page index are left
					// unchanged.
					loadResult = LoadingPager.LoadResult.EMPTY;
				} else {
					mSystemMsgList.clear();
					mSystemMsgList.addAll(systemMsgList);
					mMsgNewInfoList.clear();
					mMsgNewInfoList
							.addAll(sortSystemMsg2MsgNewInfo(systemMsgList));
					mSystemMsgAdapter.notifyDataSetChanged();
				}
			}
		} else {
			Toast.makeText(this, R.string.request_error, Toast.LENGTH_SHORT)
					.show();
		}

		return loadResult;
	}

	/*
	 * 类描述：从云端获取新消息处理
	 */
	private LoadingPager.LoadResult handleLoadMsg(PlatformResult result, int ret,
			HttpException e) {
		LoadingPager.LoadResult loadResult = null;

		// Unlike refresh and load-more, the first load reports its outcome through the returned
		// LoadResult and shows no toast; a null result also counts as ERROR.
		if (ret == 0 && e == null) {
			if (result != null) {
				GetSystemMsgListResult infoResult = (GetSystemMsgListResult) result;
				List<SystemMsg> systemMsgList = infoResult.getSystemMsgList();
				if (systemMsgList == null || systemMsgList.size() == 0) {
					loadResult = LoadingPager.LoadResult.EMPTY;
				} else {
					mSystemMsgList.clear();
					mSystemMsgList.addAll(systemMsgList);
					mMsgNewInfoList.clear();
					mMsgNewInfoList
							.addAll(sortSystemMsg2MsgNewInfo(systemMsgList));
					loadResult = LoadingPager.LoadResult.SUCCESS;
				}
			} else {
				loadResult = LoadingPager.LoadResult.ERROR;
			}

		} else {
			loadResult = LoadingPager.LoadResult.ERROR;
		}

		return loadResult;
	}

	@Override
	protected View createSuccessView() {

		View view = View.inflate(this, R.layout.activity_new_msg_layout, null);
		// One time-tag view is inflated once and reused by the top title listener, which only
		// rewrites its text for each row it is given.
		final View timeTagView = View.inflate(this,
				R.layout.item_new_msg_time_tag, null);
		final TextView timeTv = (TextView) timeTagView
				.findViewById(R.id.tv_time);

		mPullToRefreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.pull_to_refresh_layout);
		mPullToRefreshLayout.setOnPullRefreshListener(this);
		mPullToRefreshLayout.setOnScrollListener(this);

		mMenuListView = mPullToRefreshLayout.getListView();

		mMenuListView
				.setOnTopTitleViewListener(new SwipeMenuListView.OnTopTitleViewListener() {

					@Override
					public View getFirstTopView(Object info) {
						if (info != null && info instanceof MsgNewInfo) {
							MsgNewInfo nInfo = (MsgNewInfo) info;
							timeTv.setText(nInfo.timeTag + "");
						}
						return timeTagView;
					}
				});

		// menu item点击事件
		mMenuListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						switch (index) {
						case 0:
							break;

						default:
							break;
						}
					}
				});

		mMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MsgNewInfo msgNewInfo = mMsgNewInfoList.get(position);
				int viewType = msgNewInfo.viewType;
				switch (viewType) {
				case 1:

					break;
				case 2:

					break;
				default:
					break;
				}
			}
		});

		// set creator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {

				// Only rows of view type 2 get a swipe menu: two 90 dp items that differ in
				// background colour.
				switch (menu.getViewType()) {

				case 2:
					SwipeMenuItem item1 = new SwipeMenuItem(
							getApplicationContext());
					item1.setBackground(new ColorDrawable(Color
							.rgb(0x30, 0xB1, 0xF5)));
					item1.setWidth(dp2px(90));
					item1.setIcon(R.drawable.ic_launcher);
					menu.addMenuItem(item1);

					SwipeMenuItem item2 = new SwipeMenuItem(
							getApplicationContext());
					item2.setBackground(new ColorDrawable(Color
							.rgb(0xC9, 0xC9, 0xCE)));
					// set item width
					item2.setWidth(dp2px(90));
					// set a icon
					item2.setIcon(R.drawable.ic_launcher);
					// add to menu
					menu.addMenuItem(item2);

					break;
				case 3:
					break;
				default:
					break;
				}

			}
		};

		mMenuListView.setMenuCreator(creator);
		mSystemMsgAdapter = new SystemMsgAdapter();
		mMenuListView.setAdapter(mSystemMsgAdapter);

		return view;
	}

	@Override
	protected void load() {
		// First load asks for page 1 with 20 items; the size must match the 20 that handleLoadMore
		// uses to spot the last page.
		mSession.getSystemMsgList(RQT_LOAD_MSG, null, 1, 20, this);
	}

	@Override
	public void onRefresh() {
		mSession.getSystemMsgList(RQT_REFRESH_MSG, null, 1, 20, this);
	}

	@Override
	public void onLoadMore() {
		if (isHasMore) {
			// The page number is raised before the request is sent; handleLoadMore lowers it again
			// if the request fails.
			mPageIndex++;
			mSession.getSystemMsgList(RQT_LOAD_MORE, null, mPageIndex, 20, this);
		} else {
			// The indicator has to be stopped here, since no request is sent and so no response
			// handler will stop it.
			mPullToRefreshLayout.compeleteLoadMore();
			Toast.makeText(this, R.string.there_is_nothing, Toast.LENGTH_SHORT)
					.show();
		}
	}

	// -------------------------系统新消息适配器--------------------------------------
	private class SystemMsgAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mMsgNewInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return mMsgNewInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Covers view types 0, 1 and 2, which are all getView handles; any row's viewType has
			// to stay within 0 to 2.
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			return mMsgNewInfoList.get(position).viewType;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MsgNewInfo msgNewInfo = mMsgNewInfoList.get(position);
			// A view is built only when none is recycled; time tags (type 0) and content rows
			// (types 1 and 2) use different layouts, so the list recycles them apart.
			if (convertView == null) {
				if (msgNewInfo.viewType == 0) {
					convertView = View.inflate(MsgSysNewActivity.this,
							R.layout.item_msg_timetag, null);
					new TimeTagViewHolder(msgNewInfo.viewType, convertView);
				} else if (msgNewInfo.viewType == 1
						|| msgNewInfo.viewType == 2) {
					convertView = View.inflate(MsgSysNewActivity.this,
							R.layout.item_msg_content, null);
					new ContentViewHodler(msgNewInfo.viewType, convertView);
				}
			}
			return convertView;
		}

		class TimeTagViewHolder extends MsgBaseActivity.TypeViewHodler {

			/**
			 * The holder tags itself onto its view, so a recycled view carries its holder along
			 * with it.
			 */
			public TimeTagViewHolder(int viewType, View view) {
				super(viewType);
				view.setTag(this);
			}
		}

		class ContentViewHodler extends MsgBaseActivity.TypeViewHodler {

			public ContentViewHodler(int viewType, View view) {
				super(viewType);
				view.setTag(this);
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			readMsg();
			break;
		default:
			break;
		}
	}

	/**
	 * 标记系统消息已读
	 */
	private void readMsg() {
		// Walks from index 0, not firstVisibleItem, so rows already scrolled past are marked as
		// well; for example first 4 and count 6 check rows 0 to 9.
		for (int i = 0; i < firstVisibleItem + visibleItemCount; i++) {
			MsgNewInfo msgNewInfo = mMsgNewInfoList.get(i);
			// 跳过时间标签项
			if (msgNewInfo.viewType != 0) {
				if (msgNewInfo.systemMsg != null
						&& !msgNewInfo.systemMsg.isHasRead()) {
					// The local flag is set before the request, so later idle passes skip this
					// message instead of sending it again.
					msgNewInfo.systemMsg.setHasRead(true);
					Session.getSession().setSystemMsgRead(RQT_SET_READ,
							msgNewInfo.systemMsg.getId(), null);
				}
			}
		}

		// Redraws the list so rows show their new read state.
		mSystemMsgAdapter.notifyDataSetChanged();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
	}

}
