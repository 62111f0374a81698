/*
 * Shows system messages grouped by date in a RecyclerView, with a floating date header that
 * follows the first visible row. The first page comes from VelravikApplication.mSystemMsg in
 * onCreate, and later pages of 40 are requested on load-more, with this activity as handler. Each
 * batch is filtered, grouped by date and appended to the adapter by bindData. When scrolling
 * stops, unread messages in the visible range are marked read on the server one at a time, and
 * each row is updated once its request succeeds. A broadcast carrying a device id redraws the row
 * for that device.
 */
package com.velravik.video.message.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velravik.cloud.utils.StringUtils;
import com.velravik.common.utils.ToastUtil;
import com.velravik.localfile.ui.TitleBar;
import com.velravik.localfile.utils.DateUtil;
import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.droidfu.activities.BetterDefaultActivity;
import com.velravik.video.message.adapters.SystemMessageRecycleAdapter;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.SystemMsgType;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.entity.SystemMsg;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetSystemMsgListResult;
import com.velravik.video.util.ListUtils;
import com.velravik.video.widget.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 概要：系统消息界面
 *
 */
public class SystemMessageActivity extends BetterDefaultActivity implements PlatformResultHandler, TitleBar.OnTitleViewClickListener {


    /**
     * Broadcast action for which the activity redraws a row; EXTRA_DEVICE_ID names the device
     * whose row to redraw.
     */
    public static final String ACTION_UPDATE_DEVICE_THUMB = "com.velravik.video.ACTION_UPDATE_DEVICE_THUMB";

    public static final String EXTRA_DEVICE_ID = "device_id";

    private PullLoadMoreRecyclerView mPullRecyleView;
    private RecyclerView mListView;
    private LinearLayoutManager llm;

    private SystemMessageRecycleAdapter systemMessageAdapter;

    private TextView mDateHeader;
    private View mEmptyView;

    /**
     * Holds the messages kept after filtering, without date headers; it decides the empty view and
     * the first range of rows marked read.
     */
    private List<SystemMsg> mSystemList;
    /**
     * Starts at 2 because page 1 is VelravikApplication.mSystemMsg, bound in onCreate. Each
     * successful load-more raises it by one.
     */
    private int pageIndex = 2;
    private BroadcastReceiver thumbReceiver;
    private SwipeRefreshLayout mSwipeRefreshWidget;

    private TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_message);
        // The progress cover shown here is hidden again by setDataView through setEmptyView or
        // setHasDataView.
        showProgress(this);
        setTitlebar();
        mSystemList = new ArrayList<>();
        initView();
        // initView must run first because bindData uses systemMessageAdapter. setDataView must run
        // after, because it reads mSystemList filled here.
        bindData(VelravikApplication.mSystemMsg);
        setDataView();
        registUpdateDeviceThumbReceiver();
        //滚动监听已读消息
        scrollRead();
    }

    private void setTitlebar() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.showDivide(false);
        mTitleBar.setTitle(R.string.system_message);
        mTitleBar.setOnTitleViewClickListener(this);
    }

    @Override
    public void onTitleBarClick(TitleBar.TitleBarView view) {
        if (TitleBar.TitleBarView.LEFT_IMAGE_VIEW.equals(view)) {
            finish();
        }
    }

    private void setDataView() {
        if (ListUtils.isEmpty(mSystemList)) {
            setEmptyView();
        } else {
            setHasDataView();
        }
    }

    private void scrollRead() {
        if (!ListUtils.isEmpty(mSystemList)) {
            // Marks the first rows read at once, since nothing has scrolled yet; the end is
            // inclusive, so with 3 messages positions 0 to 3 are checked, and with 8 positions 0
            // to 5.
            sethasRead(0, (ListUtils.getCount(mSystemList) <= 5 ? ListUtils.getCount(mSystemList) : 5));
        }
        mListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            private int firstVisiblePosition = 0;
            // Starts with the same range as the first marking, so an idle state before any scroll
            // repeats it.
            private int lastVisiblePosition = ListUtils.getCount(mSystemList) <= 5 ? ListUtils.getCount(mSystemList) : 5;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        sethasRead(firstVisiblePosition, lastVisiblePosition);
                        break;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisiblePosition = llm.findFirstVisibleItemPosition();
                lastVisiblePosition = llm.findLastVisibleItemPosition();
                if (systemMessageAdapter.isItemHeader(firstVisiblePosition)) {
                    mDateHeader.setText(systemMessageAdapter.getHeader(firstVisiblePosition));
                } else {
                    // The header text is only replaced when the first row's date differs from what
                    // is shown, which avoids resetting the text on every scroll step.
                    if (!StringUtils.isEquals(mDateHeader.getText().toString(), DateUtil.getStrDate(SystemMessageActivity.this, systemMessageAdapter.getItem(firstVisiblePosition).getCreateTime()))) {
                        mDateHeader.setText(DateUtil.getStrDate(SystemMessageActivity.this, systemMessageAdapter.getItem(firstVisiblePosition).getCreateTime()));
                    }
                }
            }
        });
    }

    private void sethasRead(int start, int end) {
        // Does nothing without a session, or when the range is 0 to 0, which is the case when the
        // list is empty.
        if (Session.getSession() == null || (start == 0 && end == 0)) return;
        for (int index = start; index < end + 1; index++) {
            // Header rows are skipped; a message is skipped once its read flag is set, which only
            // happens after the server confirms.
            if (!systemMessageAdapter.isItemHeader(index) && !systemMessageAdapter.getItem(index).isHasRead()) {
                sethasReaded(index);
            }
        }
    }

    private void sethasReaded(final int index) {
        // Request id 0 and a handler of its own keep these responses out of the activity's
        // load-more onSuccess; failures are ignored, so the message stays unread and is tried
        // again on a later idle.
        Session.getSession().setSystemMsgRead(0, systemMessageAdapter.getItem(index).getId(), new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                // The index is the adapter position at the time of the request; the same row is
                // updated when the response arrives.
                systemMessageAdapter.getItem(index).setHasRead(true);
                systemMessageAdapter.notifyItemChanged(index);
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException exception) {
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
            }
        });
    }

    private void bindData(List<SystemMsg> msgs) {
        List<SystemMsg> tmpList = new ArrayList<>();
        if (ListUtils.isNotEmpty(msgs)) {
            for (SystemMsg msg : msgs) {
                // Messages of type OTHERS are dropped before grouping and are never kept in
                // mSystemList.
                if (msg.getSystemMsgType() != SystemMsgType.OTHERS) {
                    tmpList.add(msg);
                }
            }
            int lastItemcount = systemMessageAdapter.getItemCount();
            // LinkedHashMap keeps dates in the order they first appear; messages dated D1, D1, D2
            // give D1 with two messages, then D2 with one.
            Map<String, List<SystemMsg>> dataMap = new LinkedHashMap<>();
            for (SystemMsg msg : tmpList) {  //把消息根据日期进行分类
                if (dataMap.containsKey(DateUtil.getStrDate(this, msg.getCreateTime()))) {
                    dataMap.get(DateUtil.getStrDate(this, msg.getCreateTime())).add(msg);
                } else {
                    List<SystemMsg> pushList = new ArrayList<>();
                    pushList.add(msg);
                    dataMap.put(DateUtil.getStrDate(this, msg.getCreateTime()), pushList);
                }
            }
            mSystemList.addAll(tmpList);   //保存结果备滚动使用
            systemMessageAdapter.setData(dataMap);
            // The start is the old count, and the count is the number of rows added by setData.
            systemMessageAdapter.notifyItemRangeInserted(lastItemcount, systemMessageAdapter.getItemCount() - lastItemcount);
        }

    }

    private void registUpdateDeviceThumbReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_UPDATE_DEVICE_THUMB);
        thumbReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String deviceId = intent.getStringExtra(EXTRA_DEVICE_ID);
                // The adapter maps the device id to a position, and only that row is redrawn.
                systemMessageAdapter.notifyItemChanged(systemMessageAdapter.getPosition(deviceId));
            }
        };
        registerReceiver(thumbReceiver, filter);
    }

    private void initView() {
        mPullRecyleView = (PullLoadMoreRecyclerView) findViewById(R.id.pull_recyleview);
        mDateHeader = (TextView) findViewById(R.id.dateDivider);
        findViewById(R.id.rl_cloud_expire).setVisibility(View.GONE);
        mListView = mPullRecyleView.getRecyclerView();
        systemMessageAdapter = new SystemMessageRecycleAdapter(this);
        mListView.setAdapter(systemMessageAdapter);
        mPullRecyleView.setPullRefreshEnable(true);
        mPullRecyleView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh fetches nothing; it only ends the indicator after 2000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullRecyleView.setPullLoadMoreCompleted();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore() {
                // Asks for the current pageIndex with 40 items per page; the answer comes back in
                // onSuccess or one of the failure methods.
                Session.getSession().getSystemMsgList(0, null, pageIndex, 40, SystemMessageActivity.this);
            }
        });
        mEmptyView = findViewById(R.id.empty_view);
        llm = new LinearLayoutManager(this);
        mListView.setLayoutManager(llm);
    }


    private void setEmptyView() {
        mDateHeader.setVisibility(View.GONE);
        hideProgress(mCover);
        mListView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    private void setHasDataView() {
        hideProgress(mCover);
        mDateHeader.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(thumbReceiver);
        thumbReceiver = null;
        super.onDestroy();
    }

    @Override
    public void onCommandExecFailure(PlatformResult result, int errorCode) {
        // On failure pageIndex is not raised, so the next load-more asks for the same page.
        mPullRecyleView.setPullLoadMoreCompleted();
    }

    @Override
    public void onOtherFailure(PlatformResult result, HttpException exception) {
        mPullRecyleView.setPullLoadMoreCompleted();
    }

    @Override
    public void onSuccess(PlatformResult result) {
        // The page number is raised even for an empty page, so the next load-more goes on to the
        // page after it.
        pageIndex++;  //上拉加载，页码加1
        // In this file only onLoadMore passes this activity as handler, so every result arriving
        // here is a message list.
        GetSystemMsgListResult loadmoreResult = (GetSystemMsgListResult) result;
        List<SystemMsg> systemMsgList = loadmoreResult.getSystemMsgList();
        if (ListUtils.isEmpty(systemMsgList)) {
            ToastUtil.showToast(R.string.no_more_message);
        } else {
            bindData(systemMsgList);
        }
        mPullRecyleView.setPullLoadMoreCompleted();
    }
}
