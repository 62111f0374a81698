/*
 * Shows system messages grouped under date labels in an expandable list. Messages are requested 30
 * at a time, with pull-to-refresh and load-more when the list is scrolled to the bottom.
 * mRefreshType tells the shared onLoadSystemMessage callback whether a response replaces the list
 * (SET_DATA) or appends to it (LOAD_MORE). mEarliestMsgTime is the time bound sent with each
 * request and moves to just below the last message received. calcData keeps mTimeList and
 * mAllInfoList aligned index by index. Share requests are accepted or rejected in place, and the
 * clear button deletes every loaded message through the presenter.
 */
package com.evderix.jcoplus.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.message.adapter.SystemExpandAdapter;
import com.evderix.jcoplus.message.model.RefreshType;
import com.evderix.jcoplus.message.model.SystemMessage;
import com.evderix.jcoplus.message.presenter.ISystemMessagePresenter;
import com.evderix.jcoplus.message.presenter.impl.SystemMessagePresenterImpl;
import com.evderix.jcoplus.message.view.ISystemMessageView;
import com.evderix.jcoplus.ui.HeaderExpandableListView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.ui.dialog.SureDialog;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.DataUtil;
import com.evderix.jcoplus.util.DateUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统消息
 */
public class SystemMessageActivity extends BaseActivity implements ISystemMessageView,
        SystemExpandAdapter.OnDealShareListener {

    /**
     * 设备信息的树状组
     **/
    private List<List<SystemMessage>> mAllInfoList = new ArrayList<>();

    /**
     * 时间列表
     */
    private List<String> mTimeList = new ArrayList<>();

    /**
     * 去重map
     */
    private Map<String, String> mKeyMap = new HashMap<>();

    /**
     * 刷新类型
     */
    private RefreshType mRefreshType;

    /**
     * 时间戳（最大数）
     */
    private long mEarliestMsgTime;


    /**
     * group点击事件位置
     */
    private int groupPosition;
    /**
     * child点击事件位置
     */
    private int childPosition;

    /**
     * 是否接受共享
     */
    private boolean isAgreeShare;

    /**
     * 可展开的 消息列表
     */
    @BindView(R.id.sysmsg_expandable_listview)
    HeaderExpandableListView listView;
    /**
     * listview适配器
     */
    private SystemExpandAdapter mAdapter;
    /**
     * 标题栏
     */
    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    /**
     * 下拉刷新
     */
    @BindView(R.id.msg_refresh_swl)
    SwipeRefreshLayout refreshSwl;
    /**
     * 加载更多提示
     */
    @BindView(R.id.tv_load_more)
    TextView tvLoadMore;
    /**
     * 列表为空时的视图
     */
    @BindView(R.id.rl_empty)
    View emptyView;

    /**
     * Created at the end of initViews, before onResume first calls loadData.
     */
    private ISystemMessagePresenter systemPresenter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_message);
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onResume() {
        // Every resume reloads from the first page, so changes made on other screens show up.
        super.onResume();
        mRefreshType = RefreshType.SET_DATA;
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The broadcast goes out only if a share was accepted or rejected while this screen was
        // open, and only once on leaving.
        if (isAgreeShare) {
            isAgreeShare = false;
            sendBroadcast(new Intent("force_refresh_device_list_action"));
        }
    }

    private void initViews() {
        tlTitle.setTitle(R.string.system_message);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityStackUtil.remove(SystemMessageActivity.this);
            }
        });
        tlTitle.setRightText(R.string.message_clear);
        tlTitle.setRightVisibility(View.VISIBLE);
        tlTitle.setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Messages are cleared only after the user confirms in the dialog.
                SureDialog.create(SystemMessageActivity.this, getResources().getString(R.string.message_sure_clear_all))
                        .setOnDialogCallback(new SureDialog.OnDialogCallback() {
                            @Override
                            public void onCancel(SureDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onOk(SureDialog dialog) {
                                dialog.dismiss();
                                cleanAllMessage();
                            }
                        })
                        .show();

            }
        });
        refreshSwl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from the first page, resetting the lists and the time
                // bound.
                mRefreshType = RefreshType.SET_DATA;
                loadData();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // Load-more fires when scrolling stops with the last row visible; e.g.
                        // with 12 rows, the last visible position must be 11.
                        if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1)) {
                            // 滑动到底部
                            mRefreshType = RefreshType.LOAD_MORE;
                            tvLoadMore.setVisibility(View.VISIBLE);
                            loadData();
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    case SCROLL_STATE_FLING:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is disabled while the list is scrolled or has no children, so a
                // downward drag scrolls the list instead of refreshing.
                boolean enable = false;
                if (listView != null && listView.getChildCount() > 0) {
                    // 检查第一个项是否已滚动屏幕。
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // 检查第一个子项的顶部是否可见。
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    // 仅在列表位于顶部时才启用下拉刷新。
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                refreshSwl.setEnabled(enable);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (refreshSwl.isRefreshing()) {
                    return;
                }

            }
        });
        systemPresenter = new SystemMessagePresenterImpl(this);
    }

    /**
     * 清空所有系统消息
     */
    private void cleanAllMessage() {
        // Ids are gathered from every loaded group; with nothing loaded, no delete request is
        // sent. Only messages already loaded on screen are included.
        if (!DataUtil.isEmpty(mAllInfoList)) {
            List<String> msgIdList = new ArrayList<>();
            for (List<SystemMessage> list : mAllInfoList) {
                for (SystemMessage msg : list) {
                    msgIdList.add(msg.getId());
                }
            }
            // 删除消息
            systemPresenter.deleteSystemMessage(msgIdList);
        }
    }

    /**
     * 获取数据
     */
    private void loadData() {
        // SET_DATA resets the three collections and the bound. LOAD_MORE keeps them, so the next
        // page is appended after the current data.
        if (mRefreshType == RefreshType.SET_DATA) {
            // 重置数据
            mAllInfoList.clear();
            mTimeList.clear();
            mKeyMap.clear();
            // 当前时间戳加10小时
            mEarliestMsgTime = System.currentTimeMillis() + 36000000L;
        }
        // The adapter reads the same lists, so it is told about the reset before the request goes
        // out.
        if (mAdapter != null) {
            // 刷新列表
            mAdapter.notifyDataSetChanged();
        }
        // Requests one page of 30 using the current bound; the answer arrives in
        // onLoadSystemMessage or onLoadSystemMessageFailed.
        loading();
        // 获取数据
        systemPresenter.loadSystemMessage(mEarliestMsgTime, 30);
    }

    @Override
    public void onLoadSystemMessage(List<SystemMessage> messages) {
        // The refresh spinner stops for both refresh types.
        if (refreshSwl.isRefreshing()) {
            refreshSwl.setRefreshing(false);
        }
        cancelLoading();

        if (mRefreshType == RefreshType.SET_DATA) {
            // The next bound is the last message's UTC time minus 1; e.g. a page ending at 1700000
            // gives 1699999 for the following load-more.
            if (!DataUtil.isEmpty(messages)) {
                // 列表不为空
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // 重新加工数据
                calcData(messages);
                // 获取时间戳
                mEarliestMsgTime = messages.get(messages.size() - 1).getUtcTime() - 1L;
                // A new adapter is built on each first-page load, over the same two lists that
                // calcData fills.
                mAdapter = new SystemExpandAdapter(this, mTimeList, mAllInfoList);
                listView.setAdapter(mAdapter);
                mAdapter.setOnDealShareListener(this);
                // Returning true consumes group clicks, so tapping a date header never collapses
                // its group.
                listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                        return true;
                    }
                });
                // Groups are expanded so every date's messages show without a tap.
                int groupCount = listView.getCount();
                for (int i = 0; i < groupCount; i++) {
                    listView.expandGroup(i);
                }
            } else {
                // 列表为空
                tlTitle.setRightVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else if (mRefreshType == RefreshType.LOAD_MORE) {
            // The load-more hint is hidden whether or not messages came back; an empty page only
            // shows a toast and leaves the list and bound unchanged.
            tvLoadMore.setVisibility(View.GONE);
            if (DataUtil.isEmpty(messages)) {
                // 没有更多了
                ToastUtil.show(R.string.message_no_more);
            } else {
                // 获取时间戳
                mEarliestMsgTime = messages.get(messages.size() - 1).getUtcTime() - 1L;
                // 重新加工数据
                calcData(messages);
                // 刷新
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onHandleSuccess(boolean isAgree) {
        // Updates the row that onAgree recorded in groupPosition and childPosition. The change is
        // made in place, and isAgreeShare makes onDestroy send the refresh broadcast.
        cancelLoading();
        // 展示已接受或已拒绝，去掉按钮
        mAllInfoList.get(groupPosition).get(childPosition).setShowAgreeReject(false);
        mAllInfoList.get(groupPosition).get(childPosition).setState(
                getResources().getString(isAgree ? R.string.system_message_accepted : R.string.system_message_rejected));
        // 刷新列表
        mAdapter.notifyDataSetChanged();
        // 标志改变状态
        isAgreeShare = true;
    }

    @Override
    public void onHandleFailed(String msg) {
        cancelLoading();
        ToastUtil.show(msg);
    }

    @Override
    public void onLoadSystemMessageFailed(Throwable throwable) {
        // On failure the spinner, loading state and load-more hint are cleared. The data and bound
        // stay as they were, so a retry repeats the same request.
        cancelLoading();
        if (refreshSwl.isRefreshing()) {
            refreshSwl.setRefreshing(false);
        }
        // 隐藏更多
        tvLoadMore.setVisibility(View.GONE);
        // 展示错误
        showError(throwable);
    }

    /**
     * 加工数据
     */
    private void calcData(List<SystemMessage> messages) {
        // Each message goes into the group for its formatted date; mKeyMap is only a membership
        // test and indexOf finds the group. E.g. existing labels [A] with new messages dated A, A,
        // B append two messages to group 0 and add B as group 1.
        if (!DataUtil.isEmpty(messages)) {
            for (SystemMessage info : messages) {
                String time = DateUtil.getCommentDate(info.getUtcTime());
                if (mKeyMap.containsKey(time)) {
                    // 已经有此时间项了
                    int position = mTimeList.indexOf(time);
                    mAllInfoList.get(position).add(info);
                } else {
                    // 还没有此时间项
                    // 添加时间项
                    mKeyMap.put(time, time);
                    mTimeList.add(time);
                    // 添加对应信息项
                    List<SystemMessage> tempList = new ArrayList<>();
                    tempList.add(info);
                    mAllInfoList.add(tempList);
                }
            }

        }
    }

    @Override
    public void onAgree(int pos, int subPos, boolean isAgree) {
        // The positions are kept so onHandleSuccess can update the same row when the presenter
        // answers.
        this.groupPosition = pos;
        this.childPosition = subPos;
        // 1.发请求
        // 获取点击项
        SystemMessage clickedMessage = mAllInfoList.get(pos).get(subPos);
        loading();
        // 处理分享
        systemPresenter.handleSharedDevice(clickedMessage.getDeviceId(), clickedMessage.getId(), isAgree);
    }

    @Override
    public void onDeleteSystemMessageSucc(int code) {
        // 清空数据
        mAllInfoList.clear();
        mTimeList.clear();
        mKeyMap.clear();
        // 刷新列表
        mAdapter.notifyDataSetChanged();
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }
}
