/*
 * Shows the signed-in user's camera list as cards and routes each card action to the matching
 * screen. When the device is on a Wi-Fi network that yields a gateway IP, it drops the cloud
 * session and switches to local mode instead. Loading starts in initData: receivers are
 * registered, then the presenter fetches devices and calls back showDeviceListPage or
 * showEmptyPage. That page then starts two asynchronous queries, unread alarms and cloud storage,
 * whose results fill the two maps and are pushed into the adapter. Broadcasts can force a reload,
 * mark a device's alarm as new, or mark it as read.
 */
package com.evderix.jcoplus.device.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velravik.push.receiver.DanaPushReceiver;
import com.velravik.sdk.platform.constant.device.GetType;
import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.velravik.sdk.platform.result.message.v3.GetDevMsgAbstractResult;
import com.evderix.jcoplus.account.activity.LocalWifiCheckActivity;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.base.context.BaseFragment;
import com.evderix.jcoplus.broadcast.ForceLogoutBroadcastReceiver;
import com.evderix.jcoplus.broadcast.PushMsgBroadCastReceiver;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.cache.UserCache;
import com.evderix.jcoplus.cloud.CloudHelper;
import com.evderix.jcoplus.cloud.model.CloudDetailState;
import com.evderix.jcoplus.cloud.model.DeviceCloudInfo;
import com.evderix.jcoplus.device.adapter.ListCardAdapter;
import com.evderix.jcoplus.device.bean.DeviceClickType;
import com.evderix.jcoplus.device.cache.DevInfoEntityCache;
import com.evderix.jcoplus.device.cache.DeviceCloudCache;
import com.evderix.jcoplus.device.constant.DeviceAddStatus;
import com.evderix.jcoplus.device.model.impl.DeviceListModel;
import com.evderix.jcoplus.device.presenter.IDeviceListPresenter;
import com.evderix.jcoplus.device.presenter.impl.DeviceListPresenter;
import com.evderix.jcoplus.device.presenter.impl.DeviceOnlinePresenterImpl;
import com.evderix.jcoplus.device.view.IDeviceListView;
import com.evderix.jcoplus.device.view.IDeviceOnlineView;
import com.evderix.jcoplus.localconnect.activity.LocalMainActivity;
import com.evderix.jcoplus.message.activity.AlarmMessageActivity;
import com.evderix.jcoplus.message.model.SystemMessage;
import com.evderix.jcoplus.message.model.WarningMessage;
import com.evderix.jcoplus.message.presenter.IMessagePresenter;
import com.evderix.jcoplus.message.presenter.impl.MessagePresenterImpl;
import com.evderix.jcoplus.message.util.AlarmMessageUtil;
import com.evderix.jcoplus.message.view.IMessageView;
import com.evderix.jcoplus.notifycation.NotificationManager;
import com.evderix.jcoplus.scan.DeviceCaptureActivity;
import com.evderix.jcoplus.scan.UserCaptureActivity;
import com.evderix.jcoplus.setting.activity.DeviceSettingActivity;
import com.evderix.jcoplus.setting.activity.DeviceUpgradeActivity;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.DataUtil;
import com.evderix.jcoplus.util.NetworkUtil;
import com.evderix.jcoplus.util.SharedPreferencesUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/*
 * 摄像头列表界面
 */
public class DeviceListFragment extends BaseFragment implements IDeviceListView, IDeviceOnlineView, IMessageView, ListCardAdapter.OnCardItemClickListener {

    /**
     * Created again on each loadData call, so a forced refresh gets a new presenter bound to this
     * view.
     */
    private IDeviceListPresenter deviceListPresenter;
    private IMessagePresenter messagePresenter;
    private DeviceOnlinePresenterImpl deviceOnlinePresenter;
    /**
     * Set by ForceRefreshBroadcastReceiver and cleared in showDeviceListPage once the list has
     * arrived, so CANCEL_SHARE_ACTION is sent only once per forced reload.
     */
    private ForceRefreshBroadcastReceiver mRefreshDevicelistReceiver;
    private DeviceAlarmPushBroadcastReceiver mDeviceAlarmPushReceiver;
    private ListCardAdapter cardAdapter;
    private ForceLogoutBroadcastReceiver mForceLogoutReceiver;
    private DanaPushReceiver mDanaPushReceiver;
    private boolean isForceRefresh;
    /**
     * Stays false until the first onResume, so that resume, which comes right after the initial
     * load, does not redraw the cards again.
     */
    private boolean hasResume;
    /**
     * Set when a card opens the video screen and has already stopped playback, so the next onStop
     * or pull refresh skips a second stopVideo and only clears the flag.
     */
    private boolean mVideoAlreadyStop;        //视频已暂停
    /**
     * Starts at -1, which matches neither idle nor touch scroll, so onScroll pushes no visible
     * range to the adapter until the user first drags the list.
     */
    private int mScrollState = -1;
    /**
     * Action other screens can broadcast with a "device_id" extra to mark that device's alarm as
     * read; it takes effect only if the device is currently marked unread.
     */
    public static final String REFRESH_DEVICE_ALARM_ICON = "REFRESH_DEVICE_ALARM_ICON";
    public static final String FORCE_REFRESH_DEVICELIST_ACTION = "force_refresh_device_list_action";

    /**
     * Views are injected by ButterKnife from the layout returned by getLayoutId, so they are null
     * until the base class binds them.
     */
    @BindView(R.id.pull_refresh)
    SwipeRefreshLayout pullRefresh;
    @BindView(R.id.recycler_view)
    ListView listView;
    @BindView(R.id.rl_empty)
    RelativeLayout rlEmpty;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;

    //设备的告警通知字典，true表示已读
    private Map<String, Boolean> deviceAlarmMsgHasReadMap = new HashMap<>();
    //设备是否开通云存储的字典，true 开启云存储 false 否
    private Map<String, Boolean> deviceHasCloudMap = new HashMap<>();
    /**
     * One list instance is shared with the adapter, so it is refilled in place and never replaced;
     * positions passed to onItemClick index into it.
     */
    private List<Device> mDeviceList = new ArrayList<>();

    private PushMsgBroadCastReceiver mPushMsgReceiver;
    /**
     * Compared with the "msg_type" extra of an INTENT_NEW_MSG broadcast to pick out alarm pushes
     * from other message types.
     */
    private static final String MSG_TYPE_ALARM = "com.velravik.video.sdk.intent.ACTION_ALARM_MSG_2";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device_list;
    }

    @Override
    protected void initData() {
        // Receivers are registered before the first load, so a refresh or alarm broadcast that
        // arrives while devices are loading is still caught.
        registerBroadCast();
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A non-null gateway IP means the phone is on a Wi-Fi network, and every resume in that
        // state leaves the cloud list for local mode.
        String gwIp = NetworkUtil.getWifiIp(mContext);

        if (gwIp != null) {
            gotoLocalWifi(gwIp);
        }else {
            // A cloud session with no user name cannot load devices, so the app exits rather than
            // showing an empty list.
            if (TextUtils.isEmpty(JcoApplication.get().getUserName())) {
                JcoApplication.get().appExit();
            }
            // Later resumes redraw the cards, for example to show read flags or online states
            // changed on other screens; the first resume only sets the flag.
            if (hasResume && !DataUtil.isEmpty(mDeviceList)) {
                cardAdapter.notifyDataSetChanged();
            }else {
                hasResume = true;
            }
        }
    }

    /**
     * Ends the cloud session before opening the local screen. The user name is read before it is
     * set to null, because the save call needs it. Auto-login is turned off, the device, cloud and
     * device-info caches and all notifications are cleared, and the local-login flag is set before
     * LocalMainActivity starts with the IP in "wifi_ip".
     */
    private void gotoLocalWifi(String gwIp) {
        //设置自动登录标识
        UserCache.getCache().saveUser(JcoApplication.get().getUserName(),"",false);
        SharedPreferencesUtil.setAutoLogin(false);

        JcoApplication.get().setUserName(null);
        DeviceCache.getInstance().release();
        DeviceCloudCache.getInstance().clear();
        DevInfoEntityCache.getInstance().clear();
        NotificationManager.getInstance().cancelAllNotifications();

        JcoApplication.get().setLocalLogin(true);
        Intent mIntent = new Intent(getActivity(), LocalMainActivity.class);
        mIntent.putExtra("wifi_ip",gwIp);
        getActivity().startActivity(mIntent);
        // Runs after startActivity, so the local screen has already been requested when the rest
        // of the activity stack is cleared.
        ActivityStackUtil.clearAll();
    }

    @Override
    public void onStop() {
        super.onStop();
        // When the video screen was opened, playback was already stopped there; this branch stops
        // it only in the other cases, and the next check resets the flag for the following stop.
        if (cardAdapter != null && !mVideoAlreadyStop) {
            cardAdapter.stopVideo();
        }
        if (mVideoAlreadyStop == true) {
            mVideoAlreadyStop = false;
        }
    }

    @Override
    protected void initWidget(View root) {
        tlTitle.setTitle(R.string.device);
        tlTitle.setRightVisibility(View.GONE);
        tlTitle.setLeftVisibility(View.GONE);
        tlTitle.setRightBackground(R.drawable.ico_add);

        // The add button runs the same Wi-Fi check as onResume, so on a local network it switches
        // to local mode instead of opening the scanner.
        tlTitle.setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String gwIp = NetworkUtil.getWifiIp(mContext);
                if (gwIp != null) {
                    gotoLocalWifi(gwIp);
                }else {
                    clickScanAdd();
                }
            }
        });
        pullRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Playback is stopped before reloading so that no card keeps streaming while the
                // adapter's data is replaced; the flag handling matches onStop.
                if (cardAdapter != null && !mVideoAlreadyStop) {
                    cardAdapter.stopVideo();
                }
                if (mVideoAlreadyStop == true) {
                    mVideoAlreadyStop = false;
                }
                // The presenter ends in hideLoading or showError, and both of them clear the
                // pull-to-refresh spinner.
                deviceListPresenter.loadDevicesRemote();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                // Pull-to-refresh is enabled only when the list is scrolled fully to the top: the
                // first row is position 0 and its top is not above the top padding. An empty list
                // also disables it.
                if (absListView.getChildCount() > 0
                        && absListView.getFirstVisiblePosition() == 0
                        && absListView.getChildAt(0).getTop() >= absListView.getPaddingTop()) {
                    pullRefresh.setEnabled(true);
                } else {
                    pullRefresh.setEnabled(false);
                }

                // Only idle and touch-scroll are recorded. A fling falls to default and keeps the
                // previous value, so after a drag turns into a fling, onScroll keeps reporting the
                // visible range.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
                        break;

                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
                        break;

                    default:
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Tells the adapter which rows are on screen only while the user's finger is
                // scrolling, as recorded by onScrollStateChanged.
                if (cardAdapter != null && !DataUtil.isEmpty(mDeviceList) && mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    cardAdapter.setListViewScroll(absListView.getFirstVisiblePosition(),absListView.getLastVisiblePosition());
                }

            }
        });
        pullRefresh.setColorSchemeColors(getResources().getColor(android.R.color.holo_blue_light), getResources().getColor(android
                        .R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_green_light));
    }

    @OnClick(R.id.add)
    void clickAddBtn() {
        clickScanAdd();
    }

    /**
     * Called from initData and from the force-refresh receiver, and each call builds a new
     * presenter. With no user name the app exits and nothing loads.
     */
    private void loadData() {
        if (TextUtils.isEmpty(JcoApplication.get().getUserName())) {
            JcoApplication.get().appExit();
        } else {
            deviceListPresenter = new DeviceListPresenter(this, new DeviceListModel());
            deviceListPresenter.loadDevicesRemote();
        }
    }

    @Override
    public void onDestroy() {
        // Receivers are removed before the base class tears down, pairing with the registration
        // done in initData.
        unRegisterBroadCast();
        super.onDestroy();
    }

    /**
     * 注册广播
     */
    private void registerBroadCast() {
        //注册强制下线广播
        mForceLogoutReceiver = new ForceLogoutBroadcastReceiver(getActivity());
        // The force-logout receiver goes through LocalBroadcastManager, so it only sees in-process
        // broadcasts and must be removed through the same manager.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mForceLogoutReceiver, new IntentFilter("com.velravik.video.force_logout"));

        //推送消息 用户定制接收器
        mPushMsgReceiver = new PushMsgBroadCastReceiver();
        IntentFilter iFilterPush = new IntentFilter();
        iFilterPush.addAction("com.velravik.video.sdk.intent.ACTION_ALARM_MSG_2");
        iFilterPush.addAction("com.velravik.video.sdk.intent.ACTION_SYS_MSG_2");
        // Registered on the context, unlike the force-logout receiver, so these actions can come
        // from outside the app process.
        mContext.registerReceiver(mPushMsgReceiver, iFilterPush);

        //Dana push 接收器
        mDanaPushReceiver = new DanaPushReceiver();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.velravik.video.sdk.intent.ACTION_ALARM_MSG");
        iFilter.addAction("com.velravik.video.sdk.intent.ACTION_SYS_MSG");
        mContext.registerReceiver(mDanaPushReceiver, iFilter);

        //注册刷新设备列表广播
        mRefreshDevicelistReceiver = new ForceRefreshBroadcastReceiver();
        // Listens for FORCE_REFRESH_DEVICELIST_ACTION, which other screens send to make this list
        // reload.
        mContext.registerReceiver(mRefreshDevicelistReceiver, new IntentFilter(FORCE_REFRESH_DEVICELIST_ACTION));

        //注册告警通知广播
        mDeviceAlarmPushReceiver = new DeviceAlarmPushBroadcastReceiver();
        IntentFilter intent = new IntentFilter();
        intent.addAction("INTENT_NEW_MSG");
        intent.addAction(REFRESH_DEVICE_ALARM_ICON);
        // One receiver handles both new-message pushes and read-mark requests; it tells them apart
        // by action in onReceive.
        mContext.registerReceiver(mDeviceAlarmPushReceiver, intent);
    }

    /**
     * 反注册广播
     */
    private void unRegisterBroadCast() {
        // Each receiver is removed only if it was created, so teardown still works if registration
        // stopped partway.
        if (mForceLogoutReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mForceLogoutReceiver);
        }
        if (mDanaPushReceiver != null) {
            // Context-registered receivers are removed through the base class helper, which keeps
            // them apart from the local-broadcast one above.
            unregisterReceiverSafe(mDanaPushReceiver);
        }
        if (mPushMsgReceiver != null) {
            unregisterReceiverSafe(mPushMsgReceiver);
        }
        if (mRefreshDevicelistReceiver != null) {
            unregisterReceiverSafe(mRefreshDevicelistReceiver);
        }
        if (mDeviceAlarmPushReceiver != null) {
            unregisterReceiverSafe(mDeviceAlarmPushReceiver);
        }
    }

    /**
     * 告警推送广播，更新Device的告警信息
     */
    private class DeviceAlarmPushBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts that arrive while the base class marks the screen as paused are dropped;
            // onResume then redraws the cards from the existing maps.
            if (isActivityPaused) return;

            // INTENT_NEW_MSG marks a device as having an unread alarm. It applies only to
            // alarm-type messages and only when devices are loaded.
            if (intent.getAction().equals("INTENT_NEW_MSG")) {
                String getMsgType = intent.getStringExtra("msg_type");
                if (!TextUtils.isEmpty(getMsgType) && getMsgType.equals(MSG_TYPE_ALARM)&&!DataUtil.isEmpty(mDeviceList)) {
                    Object extra;
                    // A failure while reading the serialized extra ends handling quietly, so no
                    // crash can come from a push payload that cannot be read.
                    try {
                        extra = intent.getSerializableExtra("push_msg");
                    } catch (RuntimeException e) {
                        return;
                    }
                    // Any other extra type is ignored. For a PushMsg, false is stored for that
                    // device, which means unread.
                    if (extra instanceof PushMsg) {
                        refreshDeviceAlarmIcon(((PushMsg) extra).getDeviceId(), false);
                    }
                }
            }else if (intent.getAction().equals(REFRESH_DEVICE_ALARM_ICON)) {
                // The read-mark action flips a device to read only if it is currently unread. A
                // device with no entry, or one already read, is left alone.
                String deviceId = intent.getStringExtra("device_id");
                if (!TextUtils.isEmpty(deviceId)) {
                    Boolean isRead = deviceAlarmMsgHasReadMap.get(deviceId);
                    if (isRead != null && !isRead) {
                        refreshDeviceAlarmIcon(deviceId, true);
                    }
                }
            }
        }
    }

    /**
     * 更新告警
     */
    private void refreshDeviceAlarmIcon(String deviceId, boolean otherParam) {
        // Nothing is done before the adapter exists, that is, before the first list has been
        // shown.
        if (TextUtils.isEmpty(deviceId) || cardAdapter == null) {
            return;
        }
        // The second argument is stored as the read flag: false from a new push, true from a
        // read-mark broadcast.
        deviceAlarmMsgHasReadMap.put(deviceId, otherParam);

        cardAdapter.setDeviceAlarmMsg(deviceAlarmMsgHasReadMap);
        // Only the first card whose device ID matches is redrawn; a device not in the list leaves
        // the map updated but redraws nothing.
        for (int i = 0; i < mDeviceList.size(); i++) {
            Device item = mDeviceList.get(i);
            if (item.getDeviceId().equals(deviceId)) {
                cardAdapter.updateAlarmView(i);
                return;
            }
        }
    }

    /**
     * 强制刷新广播
     */
    private class ForceRefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (FORCE_REFRESH_DEVICELIST_ACTION.equals(intent.getAction())) {
                // The flag must be set before loadData so that showDeviceListPage knows this load
                // was forced.
                isForceRefresh = true;
                loadData();
            }
        }
    }

    @Override
    public void showDeviceListPage(List<Device> deviceList) {
        // The list is refilled in place because the adapter holds this same list object.
        mDeviceList.clear();
        mDeviceList.addAll(deviceList);
        tlTitle.setRightVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        rlEmpty.setVisibility(View.GONE);
        // The adapter is created only on the first non-empty load; later loads just notify it.
        if (cardAdapter == null) {
            cardAdapter = new ListCardAdapter(getActivity(), listView, mDeviceList);
            cardAdapter.setOnCardItemClickListener(this);
            listView.setAdapter(cardAdapter);
        } else {
            cardAdapter.notifyDataSetChanged();
        }
        // Both follow-up queries run after every successful load, so alarm and cloud badges are
        // refreshed along with the list.
        queryDeviceAlarmInfo();
        queryDeviceCloudInfo();

        // After a forced reload, CANCEL_SHARE_ACTION is sent once and the flag is cleared, so
        // ordinary pull refreshes do not send it.
        if (isForceRefresh) {
            isForceRefresh = false;
            mContext.sendBroadcast(new Intent("CANCEL_SHARE_ACTION"));
        }
    }

    /**
     * The add button is hidden on the empty page and shown again when a list arrives; the page
     * itself has its own add button, wired in clickAddBtn.
     */
    @Override
    public void showEmptyPage() {
        listView.setVisibility(View.GONE);
        rlEmpty.setVisibility(View.VISIBLE);
        tlTitle.setRightVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        loading(getActivity());
    }

    /**
     * Also stops the pull-to-refresh spinner, because a pull refresh reaches the presenter without
     * going through showLoading.
     */
    @Override
    public void hideLoading() {
        cancelLoading();
        pullRefresh.setRefreshing(false);
    }

    /**
     * Both the blocking dialog and the spinner are cleared before the base class reports the
     * error.
     */
    @Override
    public void showError(Throwable error) {
        cancelLoading();
        pullRefresh.setRefreshing(false);
        super.showError(error);
    }

    @Override
    public void onItemClick(int position, DeviceClickType type) {
        // Negative positions are ignored; any other position must be valid for mDeviceList.
        if (position >= 0) {
            Device device = mDeviceList.get(position);
            switch (type) {
                // VIDEO has no break, so it runs the same branch as ALL.
                case VIDEO:
                    //点击整个视频，或者播放按钮，才能进入视频
                case ALL:
                    // Only online devices open the video screen. The card's playback is stopped
                    // first, and the flag keeps onStop from stopping it twice.
                    if (device.getOnlineType() == OnlineType.ONLINE) {
                        mVideoAlreadyStop = true;
                        cardAdapter.stopVideo();
                        // A device with no alarm entry counts as read, so true is passed when the
                        // map has no value.
                        VideoActivity.startActivity(mContext, device.getDeviceId(), deviceAlarmMsgHasReadMap.get(device.getDeviceId()) != null ? deviceAlarmMsgHasReadMap.get(device.getDeviceId()) : true);
                    }
                    break;
                case ALARM:
                    Boolean hasRead = deviceAlarmMsgHasReadMap.get(device.getDeviceId());
                    // Opening alarms clears the unread mark locally and through AlarmMessageUtil,
                    // but only when the device was marked unread; the alarm screen opens in every
                    // case.
                    if (hasRead != null && !hasRead) {
                        deviceAlarmMsgHasReadMap.put(device.getDeviceId(), true);
                        cardAdapter.setDeviceAlarmMsg(deviceAlarmMsgHasReadMap);
                        cardAdapter.notifyDataSetChanged();
                        AlarmMessageUtil.setPushMsgRead(device.getDeviceId());
                    }
                    Intent intentAlarm = new Intent(mContext, AlarmMessageActivity.class);
                    intentAlarm.putExtra("device_id", device.getDeviceId());
                    startActivity(intentAlarm);
                    break;
                case SETTING:
                    Intent intentSetting = new Intent(mContext, DeviceSettingActivity.class);
                    intentSetting.putExtra("device_id", device.getDeviceId());
                    startActivity(intentSetting);
                    break;
                case SHARE:
                    Intent shareIntent = new Intent(mContext, UserCaptureActivity.class);
                    shareIntent.putExtra("device_id", device.getDeviceId());
                    shareIntent.putExtra("from", 1);
                    startActivity(shareIntent);
                    break;
                case UPGRADING:
                    // Owners of the device go to the upgrade screen; a device obtained another way
                    // goes to its settings instead.
                    if (device.getGetType() == GetType.MINE) {
                        Intent intent = new Intent(mContext, DeviceUpgradeActivity.class);
                        intent.putExtra("device_id", device.getDeviceId());
                        intent.putExtra("from", 1);
                        startActivity(intent);
                    }else {
                        Intent intentSetting2 = new Intent(mContext, DeviceSettingActivity.class);
                        intentSetting2.putExtra("device_id", device.getDeviceId());
                        startActivity(intentSetting2);
                    }
                    break;
                case CLOUD:
                    SDAndCloudRecordActivity.startActivity(mContext, device.getDeviceId(), 1, null, 0L);
                    break;
                case HELP:
                    Intent intent = new Intent(mContext, DeviceOfflineHelpActivity.class);
                    intent.putExtra("device_id", device.getDeviceId());
                    startActivity(intent);
                    break;
                case REFRESH:
                    // The online-check presenter is created on first use. The loading shown here
                    // is hidden by each of its three callbacks below.
                    if (deviceOnlinePresenter == null) {
                        deviceOnlinePresenter = new DeviceOnlinePresenterImpl(this);
                    }
                    showLoading();
                    deviceOnlinePresenter.checkDevStatus(device.getDeviceId());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 设备在线
     */
    @Override
    public void onDeviceOnline(String deviceId) {
        hideLoading();
        ToastUtil.show(getString(R.string.device_online));
        // Both the card's device and DeviceCache get the online state, so the next reload from
        // cache agrees; the loop stops at the first matching ID.
        if (!DataUtil.isEmpty(mDeviceList)) {
            for (Device d : mDeviceList) {
                if (d.getDeviceId().equals(deviceId)) {
                    d.setOnlineType(OnlineType.ONLINE);
                    DeviceCache.getInstance().updateDeviceOnlineStatus(deviceId, OnlineType.ONLINE);
                    break;
                }
            }
        }
        // Redraws all cards so the refreshed device shows as online.
        cardAdapter.notifyDataSetChanged();
    }

    /**
     * 设备离线
     */
    @Override
    public void onDeviceOffline(String deviceId) {
        // Only the loading is hidden and a message shown; the device's stored online state is not
        // changed.
        hideLoading();
        ToastUtil.show(getString(R.string.dev_is_offline));
    }

    /**
     * 设备dev id错误
     */
    @Override
    public void onDeviceIdIllegal(String deviceId) {
        hideLoading();
        ToastUtil.show(getString(R.string.get_info_error));
    }

    @Override
    public void onLoadSystemMessage(SystemMessage systemMessage) {
        //TODO 设备列表系统消息
    }

    /**
     * Per-device alarm details are not used here; unread state comes from
     * onLoadUnreadAlarmMessage.
     */
    @Override
    public void onLoadAlarmMessage(String deviceId, WarningMessage warningMessage) {
        //TODO 设备列表告警消息
    }

    @Override
    public void onHandleFailed(String deviceId, Throwable error) {
        // Message-query failures go through the same path as list errors, clearing loading and the
        // spinner.
        showError(error);
    }

    /**
     * The result holds two lists read by the same index: device IDs and unread counts. A count of
     * 0 means read. For example IDs [a, b] with counts [0, 3] store a as true and b as false.
     */
    @Override
    public void onLoadUnreadAlarmMessage(GetDevMsgAbstractResult result) {
        //批量查询未读告警信息
        if (result != null) {
            int len = result.getDeviceIdList().size();
            for (int i = 0; i < len; i++) {
                deviceAlarmMsgHasReadMap.put(result.getDeviceIdList().get(i), result.getUnreadCountList().get(i) == 0);
            }
            // The whole map is pushed to the adapter and every card is redrawn, since many devices
            // may have changed at once.
            cardAdapter.setDeviceAlarmMsg(deviceAlarmMsgHasReadMap);
            cardAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 查询设备的云存储信息
     */
    private void queryDeviceCloudInfo() {
        //查询云存储
        List<Device> list = DeviceCache.getInstance().getAllMyDevices();
        // Queries cloud state for the user's own devices from DeviceCache, not for mDeviceList. It
        // runs on the IO scheduler and delivers on the main thread, so the adapter is only touched
        // on the UI thread.
        CloudHelper.getCloudInoByDevList(list)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DeviceCloudInfo>>() {
                    @Override
                    public void call(List<DeviceCloudInfo> deviceCloudInfos) {
                        // An empty or null result changes nothing, and the existing cloud badges
                        // stay as they were.
                        if (!DataUtil.isEmpty(deviceCloudInfos)) {
                            int len = deviceCloudInfos.size();
                            boolean hasCloud;
                            for (int i = 0; i < len; i++) {
                                // A device counts as having cloud storage only when its state is
                                // OPENED_NORMAL or NEAR_EXPIRE; any other state stores false.
                                hasCloud = (deviceCloudInfos.get(i).getCloudState() == CloudDetailState.OPENED_NORMAL ||
                                        deviceCloudInfos.get(i).getCloudState() == CloudDetailState.NEAR_EXPIRE);
                                deviceHasCloudMap.put(deviceCloudInfos.get(i).getDeviceId(), hasCloud);
                            }
                            cardAdapter.setDeviceHasCloudMap(deviceHasCloudMap);
                            cardAdapter.updateCloudView();
                        }
                    }
                }, new Action1<Throwable>() {
                    // A failed cloud query leaves the map and the cards unchanged.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * 查询所有设备对应的未读告警消息
     */
    private void queryDeviceAlarmInfo() {
        // Only the user's own device IDs from DeviceCache are queried, and the query is skipped
        // when there are none.
        List<String> deviceList = DeviceCache.getInstance().getAllMyDeviceIds();
        if (!DataUtil.isEmpty(deviceList)) {
            // Created on first use and reused, so repeated loads share one message presenter that
            // reports back to this fragment.
            if (messagePresenter == null) {
                messagePresenter = new MessagePresenterImpl(this);
            }
            messagePresenter.loadDevMsgUnread(deviceList);
        }
    }

    /**
     * 点击扫码添加
     */
    private void clickScanAdd() {
        Intent intent = new Intent(mContext, DeviceCaptureActivity.class);
        // Request code 121 is what onActivityResult checks to handle the scan result.
        startActivityForResult(intent, 121);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an intent are ignored, including a cancelled scan that returns no data.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 121:
                //扫码并添加
                if (resultCode == Activity.RESULT_OK) {
                    String devId = data.getStringExtra("device_id");
                    // A successful scan without a device ID starts network configuration with an
                    // empty "device_id".
                    if (TextUtils.isEmpty(devId)) {
                        //无设备id返回，进入混合配置流程
                        Intent intentNetworkConnect = new Intent(mContext, NetworkConnectActivity.class);
                        intentNetworkConnect.putExtra("device_id", "");
                        startActivity(intentNetworkConnect);
                    } else {
                        //有id返回，根据返回进入不同流程
                        DeviceAddStatus type = (DeviceAddStatus) data.getSerializableExtra("add_status");
                        // The "add_status" extra chooses the flow: normal goes to naming the
                        // device, offline to setup, and an already-added device to a screen for
                        // itself or for another account.
                        switch (type) {
                            case NORMAL:
                                //正常流程
                                onClickAdd(devId);
                                break;
                            // For an offline device, type 1 in shared preferences selects the
                            // local Wi-Fi check; any other value opens the add-type screen with
                            // the device ID.
                            case OFFLINE:
                                //离线
                                if (SharedPreferencesUtil.getJcoDeviceType(devId) ==1) {
                                    //局域网设备
                                    Intent intent = new Intent(mContext, LocalWifiCheckActivity.class);
                                    startActivity(intent);
                                }
                                else {
                                    //物联网设备
                                    Intent intent = new Intent(mContext, DeviceAddTypeActivity.class);
                                    intent.putExtra("device_id", devId);
                                    startActivity(intent);
                                }
                                break;
                            case ADD_BY_SELF:
                                //自己添加
                                Intent intent = new Intent(mContext, DeviceAddedSelfActivity.class);
                                intent.putExtra("device_id", devId);
                                // The scanner's "onlineType" extra is passed on under the key
                                // "onlinetype".
                                intent.putExtra("onlinetype", data.getStringExtra("onlineType"));
                                startActivity(intent);
                                break;
                            case ADD_BY_OTHER:
                                //同一代理下他人已添加
                                Intent intentOther = new Intent(mContext, DeviceAddedOtherActivity.class);
                                intentOther.putExtra("device_id", devId);
                                intentOther.putExtra("account", data.getStringExtra("account"));
                                intentOther.putExtra("onlinetype", data.getStringExtra("onlineType"));
                                startActivity(intentOther);
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * 添加摄像头
     */
    private void onClickAdd(String deviceId) {
        // The normal add flow continues on the naming screen with the scanned device ID.
        Intent intent = new Intent(mContext, DeviceNameActivity.class);
        intent.putExtra("device_id", deviceId);
        startActivity(intent);
    }

}
