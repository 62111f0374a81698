/*
 * Shows one device's alarm messages grouped by calendar day in an expandable list, with
 * pull-to-refresh, paging when scrolled to the end, live insertion of pushed alarms and a
 * short-lived cloud-storage banner. Startup asks the presenter for cloud info, either after an
 * automatic login when opened from a push with no user name set, or after a 3000 ms delay
 * otherwise. onHasCloud stores that info and calls loadData, whose results return through
 * onLoadWarningMessage or onHandleFailed. mTimeList, mAllInfoList and mKeyMap move in step:
 * position i of mTimeList labels the day whose messages sit at position i of mAllInfoList. Two
 * broadcast receivers also change these lists; they are registered in onCreate and unregistered on
 * leaving or in onDestroy.
 */
package com.evderix.jcoplus.message.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velravik.push.utils.PushUtils;
import com.velravik.sdk.platform.constant.user.LoginDetect;
import com.velravik.sdk.platform.constant.user.UserType;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.velravik.sdk.platform.result.v5.userlogin.UserLoginResult;
import com.velravik.sdk.platform.service.v5.AccountService;
import com.velravik.sdk.throwable.PlatformApiError;
import com.velravik.video.thumb.task.ThumbFileUtil;
import com.evderix.jcoplus.account.activity.LoginActivity;
import com.evderix.jcoplus.account.util.GetUserInfoUtil;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.cache.UserCache;
import com.evderix.jcoplus.cloud.model.CloudDetailState;
import com.evderix.jcoplus.cloud.model.DeviceCloudInfo;
import com.evderix.jcoplus.device.activity.MainActivity;
import com.evderix.jcoplus.device.activity.SDAlarmActivity;
import com.evderix.jcoplus.device.activity.SDAndCloudRecordActivity;
import com.evderix.jcoplus.device.util.CloudUtils;
import com.evderix.jcoplus.message.adapter.AlarmExpandAdapter;
import com.evderix.jcoplus.message.model.RefreshType;
import com.evderix.jcoplus.message.model.WarningMessage;
import com.evderix.jcoplus.message.presenter.IDeviceMsgPresenter;
import com.evderix.jcoplus.message.presenter.impl.DeviceMsgPresenterImpl;
import com.evderix.jcoplus.message.view.IDeviceMsgView;
import com.evderix.jcoplus.ui.HeaderExpandableListView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.DataUtil;
import com.evderix.jcoplus.util.DateUtil;
import com.evderix.jcoplus.util.LogUtils;
import com.evderix.jcoplus.util.SharedPreferencesUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class AlarmMessageActivity extends BaseActivity implements IDeviceMsgView,
        AlarmExpandAdapter.OnSelectChangedListener {
    /**
     * Value of the "from" intent extra that marks an open from an alarm push; initViews compares
     * against it to decide whether to check the login first.
     */
    public static final int ALARM_FROM = 1;
    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    @BindView(R.id.sysmsg_expandable_listview)
    HeaderExpandableListView listView;
    @BindView(R.id.rl_empty)
    View emptyView;
    @BindView(R.id.msg_refresh_swl)
    SwipeRefreshLayout refreshSwl;
    @BindView(R.id.tv_load_more)
    TextView tvLoadMore;
    @BindView(R.id.view_cloud_tip)
    RelativeLayout rlCloudTip;
    @BindView(R.id.tv_cloud_tip)
    TextView tvCloudTip;
    @BindView(R.id.tv_cloud_buy)
    TextView tvCloudBuy;

    /**
     * True only when the cloud state is OPENED_NORMAL or NEAR_EXPIRE at the last full reload;
     * calcData copies it onto each message and uses it to decide whether to look up thumbnails.
     */
    private boolean isHasCloud;
    /**
     * Set only on the push-opened path where no user name was set; backLastPage then opens the
     * main activity before removing this one.
     */
    private boolean userHasLogin;

    // 报警的消息列表
    private List<List<WarningMessage>> mAllInfoList = new ArrayList<>();
    /**
     * Day labels in display order; each entry's messages are in mAllInfoList at the same index.
     */
    private List<String> mTimeList = new ArrayList<>();
    /**
     * Maps each day label to itself and serves only as a membership test; the position of a day
     * still comes from mTimeList.indexOf.
     */
    private Map<String, String> mKeyMap = new HashMap<>();
    private AlarmExpandAdapter mAdapter;
    /**
     * Decides whether the next result replaces the lists (SET_DATA) or is appended to them
     * (LOAD_MORE); it is set before each loadData call and read when the result arrives.
     */
    private RefreshType mRefreshType;
    private String mDeviceId;
    /**
     * Upper time bound for the next page query; after each non-empty page it becomes the oldest
     * received time minus 1, so the next page starts strictly below it.
     */
    private long mEarliestMsgTime;
    /**
     * Keeps the cloud banner to a single showing, after the first full-load result.
     */
    private boolean showCloudTipFinish;

    /**
     * Stays null until onHasCloud runs; while null, showCloudTip hides the banner and the buy
     * button does nothing.
     */
    private DeviceCloudInfo mCloudInfo;

    /**
     * Created on the main thread, so its delayed tasks (cloud check, banner hide) run there.
     */
    private Handler myHandler = new Handler();
    private IDeviceMsgPresenter devicePresenter;
    private ThumbBroadCastReceiver myThumbCastReceiver = new ThumbBroadCastReceiver();
    private AlarmPushBroadcastReceiver mDeviceAlarmPushReceiver = new AlarmPushBroadcastReceiver();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_message);
        // Binding must come before initViews, which uses the bound views at once.
        ButterKnife.bind(this);

        initViews();
        registerAlarmReceiver();
        registerThumbReceiver();
    }

    /**
     * Reads the device id and origin from the intent, sets the title from the device cache or its
     * saved copy, wires the refresh, paging and refresh-enable listeners, then creates the
     * presenter and starts the cloud check that leads to the first load.
     */
    private void initViews() {
        if (getCurrentIntent() == null) {
            ActivityStackUtil.remove(this);
        }

        mDeviceId = getCurrentIntent().getStringExtra("device_id");
        int from = getCurrentIntent().getIntExtra("from",0);
        if(from==ALARM_FROM){
            LogUtils.e("报警推送   mDeviceId:"+mDeviceId);
        }
        // The in-memory cache is tried first, then the persisted copy; if both miss, the title is
        // left as it was.
        Device device = DeviceCache.getInstance().getDevice(mDeviceId);
        if (null ==device){
            device =  SharedPreferencesUtil.getCacheDevice(mDeviceId);
        }

        if (null != device) {
            tlTitle.setTitleText(device.getAlias());
        }

        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backLastPage();
            }
        });
        refreshSwl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshType = RefreshType.SET_DATA;
                loadData();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE: {
                        // 屏幕停止滚动时为滚动状态 SCROLL_STATE_IDLE
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            // 如果滚动到最后一行，则自动加载更多
                            mRefreshType = RefreshType.LOAD_MORE;
                            tvLoadMore.setVisibility(View.VISIBLE);
                            loadData();
                        }
                        break;
                    }
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Refresh stays enabled only while the first row sits exactly at the top, so a
                // downward pull in the middle of the list scrolls it instead of starting a reload.
                boolean enable = false;
                if (listView != null && listView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                refreshSwl.setEnabled(enable);
            }
        });

        devicePresenter = new DeviceMsgPresenterImpl(this);
        // The first result after cloud info arrives is therefore treated as a full reload.
        mRefreshType = RefreshType.SET_DATA;
        // The spinner stays up until onLoadWarningMessage or onHandleFailed calls cancelLoading.
        loading();

        //报警消息推送打开的界面，先检测是否登录
        if (from==ALARM_FROM&&TextUtils.isEmpty(JcoApplication.get().getUserName())){
            // Set before the login attempt, so it stays true whether or not the login succeeds.
            userHasLogin = true;
            final String account = SharedPreferencesUtil.getLastLoginAccountName();
            final String password = SharedPreferencesUtil.getAccountPwd(account);
            if (!TextUtils.isEmpty(account)&&!TextUtils.isEmpty(password)){
                // Logs in with the last saved account: an account containing "@" is sent as EMAIL,
                // any other as PHONE. Only after success does it store the session and call
                // checkCloudInfo, so loading waits for the login to finish.
                AccountService.getService().login(1,
                        account, password, account.contains("@")?UserType.EMAIL:UserType.PHONE,
                        "",
                        "",
                        null,
                        LoginDetect.CLOSE, "")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<UserLoginResult>() {
                            @Override
                            public void call(UserLoginResult userLoginData) {
                                PushUtils.installPush(JcoApplication.mContext, "", false); // 安装推送服务
                                JcoApplication.get().setUserName(account);
                                UserCache.getCache().saveUser(account, password, true);
                                GetUserInfoUtil.getUserInfoFromRemote();
                                devicePresenter.checkCloudInfo(mDeviceId);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // A platform error shows its own description, any other failure a
                                // generic network message; both then open the login screen and
                                // close this one.
                                if (throwable instanceof PlatformApiError) {
                                    ToastUtil.show(((PlatformApiError) throwable).getErrorDescription());
                                } else {
                                    ToastUtil.show(JcoApplication.get().getResources().getString(R.string.network_error0));
                                }
                                Intent intent = new Intent(AlarmMessageActivity.this, LoginActivity.class);
                                startActivity(intent);
                                ActivityStackUtil.remove(AlarmMessageActivity.this);
                            }
                        });
            }else {
                // With no saved account or password there is nothing to log in with, so the login
                // screen opens directly.
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                ActivityStackUtil.remove(this);
            }
        }else { //延时查询云存储状态
            // The cloud check runs after 3000 ms; its onHasCloud callback then starts the first
            // load.
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    devicePresenter.checkCloudInfo(mDeviceId);
                }
            }, 3000);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backLastPage();
    }

    /**
     * Both receivers are unregistered before leaving so that broadcasts stop changing the lists of
     * a closing screen.
     */
    private void backLastPage() {
        unregisterReceiverSafe(myThumbCastReceiver);
        unregisterReceiverSafe(mDeviceAlarmPushReceiver);
        if (userHasLogin){
            MainActivity.toMainActivity(AlarmMessageActivity.this);
            ActivityStackUtil.remove(AlarmMessageActivity.this);
        }else {
            ActivityStackUtil.remove(AlarmMessageActivity.this);
        }
    }

    /**
     * For SET_DATA it clears all three lists and moves the cursor to the current time plus one
     * hour. For example, a clock at 1,000,000,000 ms gives a bound of 1,003,600,000. It then asks
     * the presenter for up to 30 messages older than the cursor.
     */
    private void loadData() {
        if (mRefreshType == RefreshType.SET_DATA) {
            mAllInfoList.clear();
            mTimeList.clear();
            mKeyMap.clear();
            // 加一小时，防止手机时间不正确
            mEarliestMsgTime = System.currentTimeMillis() + 3600000L;
        }
        // Notifying after the clear keeps the adapter from reading positions that no longer exist.
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
        loading();
        LogUtils.e("System.currentTimeMillis() ："+System.currentTimeMillis());
        LogUtils.e("mEarliestMsgTime ："+mEarliestMsgTime);
        devicePresenter.loadWarningMessage(mDeviceId, mEarliestMsgTime, 30);
    }

    @OnClick(R.id.tv_cloud_buy)
    void cloudOperation() {
        if (null != mCloudInfo) {
            CloudUtils.onClickSeeToCloud(this, mCloudInfo);
        }
    }

    /**
     * Maps the cloud state to tip text and a button label. The banner is shown for NOT_OPEN,
     * HAS_EXPIRED, NEAR_EXPIRE and OPENED_NORMAL and hidden for null or NOT_SUPPORT. Any other
     * state leaves the visibility as it was. In every case the banner is hidden 3000 ms later.
     */
    private void showCloudTip() {
        if (null == mCloudInfo) {
            tvCloudTip.setText(R.string.dev_not_support_open_cloud);
            rlCloudTip.setVisibility(View.GONE);
        } else if (mCloudInfo.getCloudState() == CloudDetailState.NOT_OPEN) {
            tvCloudTip.setText(R.string.dev_not_yet_open_cloud);
            tvCloudBuy.setText(R.string.purchase);
            rlCloudTip.setVisibility(View.VISIBLE);
        } else if (mCloudInfo.getCloudState() == CloudDetailState.NOT_SUPPORT) {
            tvCloudTip.setText(R.string.dev_not_support_open_cloud);
            rlCloudTip.setVisibility(View.GONE);
        } else if (mCloudInfo.getCloudState() == CloudDetailState.HAS_EXPIRED) {
            tvCloudTip.setText(R.string.dev_cloud_has_expired);
            tvCloudBuy.setText(R.string.renew);
            rlCloudTip.setVisibility(View.VISIBLE);
        } else if (mCloudInfo.getCloudState() == CloudDetailState.NEAR_EXPIRE) {
            tvCloudTip.setText(R.string.dev_cloud_near_expire);
            tvCloudBuy.setText(R.string.renew);
            rlCloudTip.setVisibility(View.VISIBLE);
        } else if (mCloudInfo.getCloudState() == CloudDetailState.OPENED_NORMAL) {
            tvCloudTip.setText(R.string.service_normal);
            tvCloudBuy.setText(R.string.renew);
            rlCloudTip.setVisibility(View.VISIBLE);
        }
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rlCloudTip.setVisibility(View.GONE);
            }
        }, 3000);
    }

    /**
     * Any cloud result, including null, triggers loadData with the current refresh type, which is
     * SET_DATA at startup.
     */
    @Override
    public void onHasCloud(DeviceCloudInfo cloudInfo) {
        mCloudInfo = cloudInfo;
        loadData();
    }

    @Override
    public void onLoadWarningMessage(List<WarningMessage> deviceMsgs) {
        if (refreshSwl.isRefreshing()) {
            refreshSwl.setRefreshing(false);
        }
        cancelLoading();
        if (mRefreshType == RefreshType.SET_DATA) {
            if (!DataUtil.isEmpty(deviceMsgs)) {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // Computed only on full reloads; later pages reuse this value.
                isHasCloud = mCloudInfo != null && Arrays.asList(new CloudDetailState[]{CloudDetailState.OPENED_NORMAL,
                        CloudDetailState.NEAR_EXPIRE}).contains(mCloudInfo.getCloudState());
                calcData(deviceMsgs);
                // The last message is taken as the oldest; if it has time 1,700,000, the next
                // query bound is 1,699,999.
                mEarliestMsgTime = deviceMsgs.get(deviceMsgs.size() - 1).getUtcTime() - 1;
                // A new adapter is built over the same list objects, so later in-place changes
                // only need notifyDataSetChanged.
                mAdapter = new AlarmExpandAdapter(AlarmMessageActivity.this, mTimeList, mAllInfoList);
                listView.setAdapter(mAdapter);

                // Returning true consumes header clicks, so day groups cannot be collapsed by
                // tapping them.
                listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                        return true;
                    }
                });
                mAdapter.setOnSelectChangedListener(AlarmMessageActivity.this);
                // Expands every group so each day's messages are shown without a tap.
                int count = listView.getCount();
                for (int i = 0; i < count; i++) {
                    listView.expandGroup(i);
                }
            } else {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            if (!showCloudTipFinish) {
                showCloudTipFinish = true;
                showCloudTip();
            }
        } else if (mRefreshType == RefreshType.LOAD_MORE) {
            // On an empty page the cursor is left unchanged, so scrolling to the end again repeats
            // the same query.
            tvLoadMore.setVisibility(View.GONE);
            if (DataUtil.isEmpty(deviceMsgs)) {
                ToastUtil.show(R.string.message_no_more);
            } else {
                mEarliestMsgTime = deviceMsgs.get(deviceMsgs.size() - 1).getUtcTime() - 1;
                calcData(deviceMsgs);
                mAdapter.notifyDataSetChanged();
                // The group count is taken from mAllInfoList, which here equals the number of day
                // groups.
                int count = mAllInfoList.size();
                for (int i = 0; i < count; i++) {
                    listView.expandGroup(i);
                }
            }
        }
        // Any non-empty result sends REFRESH_DEVICE_ALARM_ICON with the device id for other
        // receivers to act on.
        if (!DataUtil.isEmpty(deviceMsgs)) {
            Intent intent = new Intent("REFRESH_DEVICE_ALARM_ICON");
            intent.putExtra("device_id", mDeviceId);
            sendBroadcast(intent);
        }
    }

    /**
     * Only the loading indicators are reset; the lists and the cursor stay as they were, so a
     * retry repeats the same query.
     */
    @Override
    public void onHandleFailed(Throwable throwable) {
        cancelLoading();
        if (refreshSwl.isRefreshing()) {
            refreshSwl.setRefreshing(false);
        }
        tvLoadMore.setVisibility(View.GONE);
        showError(throwable);
    }

    /**
     * Groups messages by the label DateUtil.getCommentDate gives their time. Each message goes to
     * the end of its day's list, or a new day is added at the end, in the order received. For
     * example, labels A, A, B give mTimeList [A, B] and mAllInfoList [[m1, m2], [m3]]. The clear
     * at the top runs only for SET_DATA when lists already hold data.
     */
    private void calcData(List<WarningMessage> deviceMsgs) {
        if (mRefreshType == RefreshType.SET_DATA && !DataUtil.isEmpty(mTimeList)) {
            mAllInfoList.clear();
            mTimeList.clear();
            mKeyMap.clear();
        }

        if (!DataUtil.isEmpty(deviceMsgs)) {
            List<WarningMessage> tempList;
            String date;
            WarningMessage info;
            int index;
            for (WarningMessage deviceSysMsgInfo : deviceMsgs) {
                info = deviceSysMsgInfo;
                info.setCloudOpened(isHasCloud);
                // A thumbnail path is looked up by push id and user name only when cloud recording
                // is active; an empty path leaves the message's path unset.
                if (isHasCloud) {
                    String path = ThumbFileUtil.getRecordThumbPath(JcoApplication.get(),
                            info.getPushMsg().getPushId(), JcoApplication.get().getUserName());
                    if (!TextUtils.isEmpty(path)) {
                        info.setThumbFilePath(path);
                    }
                }
                date = DateUtil.getCommentDate(info.getUtcTime());
                if (mKeyMap.containsKey(date)) {
                    index = mTimeList.indexOf(date);
                    mAllInfoList.get(index).add(info);
                } else {
                    mKeyMap.put(date, date);
                    mTimeList.add(date);
                    tempList = new ArrayList<>();
                    tempList.add(info);
                    mAllInfoList.add(tempList);
                }
            }
        }
    }

    /**
     * 云存储缩略图更新广播
     */
    private class ThumbBroadCastReceiver extends BroadcastReceiver {
        /**
         * Finds messages whose push id matches the broadcast and sets their thumbnail path. The
         * break only leaves the inner loop, so every day list is still searched before the list is
         * redrawn.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.velravik.video.ACTION_UPDATE_RECORD_THUMB")) {
                String pushId = intent.getStringExtra("msg_id");
                String thumbPath = ThumbFileUtil.getRecordThumbPath(context, pushId,
                        JcoApplication.get().getUserName());
                for (List<WarningMessage> list : mAllInfoList) {
                    for (WarningMessage obj : list) {
                        if (!TextUtils.isEmpty(obj.getPushMsg().getPushId()) && obj.getPushMsg().getPushId().equals(pushId)) {
                            obj.setThumbFilePath(thumbPath);
                            break;
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void registerThumbReceiver() {
        registerReceiver(myThumbCastReceiver,
                new IntentFilter("com.velravik.video.ACTION_UPDATE_RECORD_THUMB"));
    }

    /**
     * Adds a live alarm push for this activity's device to the top of the list.
     */
    private class AlarmPushBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Pushes that arrive while the activity is paused are dropped, not queued.
            if (isActivityPaused) {
                return;
            }
            if (intent.getAction().equals("INTENT_NEW_MSG")) {
                // 获取当前详情页的设备的报警消息
                if (null == mAdapter) {
                    return;
                }
                String msgType = intent.getStringExtra("msg_type");
                if (TextUtils.isEmpty(msgType) || !msgType.equals("com.velravik.video.sdk.intent.ACTION_ALARM_MSG_2")) {
                    return;
                }
                PushMsg msg = (PushMsg) intent.getSerializableExtra("push_msg");
                // Pushes for other devices are ignored.
                if (null == msg || !msg.getDeviceId().equals(mDeviceId)) {
                    return;
                }
                WarningMessage info = new WarningMessage();
                Device device = DeviceCache.getInstance().getDevice(mDeviceId);
                if (null == device) {
                    device = SharedPreferencesUtil.getCacheDevice(mDeviceId);
                }
                if (null != device) {
                    info.setChannel(device.getChannelNum());
                }
                info.setDeviceId(mDeviceId);
                info.setPushMsg(msg);
                info.setUtcTime(msg.getCreateTime());
                String date = DateUtil.getCommentDate(msg.getCreateTime());
                // Keeps newest-first order: a known day gets the message at index 0, while a new
                // day is put at the front of both mTimeList and mAllInfoList.
                if (mKeyMap.containsKey(date)) {
                    int index = mTimeList.indexOf(date);
                    mAllInfoList.get(index).add(0, info);
                } else {
                    mKeyMap.put(date, date);
                    mTimeList.add(0, date);
                    List<WarningMessage> tempList = new ArrayList<>();
                    tempList.add(info);
                    mAllInfoList.add(0, tempList);
                }
                // 收到新消息立即刷新
                Handler handler = new Handler(Looper.myLooper());
                // Posting to the current looper defers the redraw until after onReceive returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    private void registerAlarmReceiver() {
        registerReceiver(mDeviceAlarmPushReceiver, new IntentFilter("INTENT_NEW_MSG"));
    }

    @Override
    protected void onDestroy() {
        // Unregistered again here too, since the activity can be destroyed without backLastPage
        // running.
        unregisterReceiverSafe(mDeviceAlarmPushReceiver);
        unregisterReceiverSafe(myThumbCastReceiver);
        super.onDestroy();
    }

    @Override
    public void onItemClickCloudVideo(WarningMessage obj) {
        // Opens the record screen with the message's device id and push message.
        SDAndCloudRecordActivity.startActivity(this, obj.getDeviceId(), 1,
                obj.getPushMsg(), 0L);
    }

    @Override
    public void onItemClickSDVideo(WarningMessage obj) {
        // Opens the SD-card alarm screen for the message's device and push message.
        SDAlarmActivity.startActivity(this, obj.getDeviceId(), obj.getPushMsg());
    }
}
