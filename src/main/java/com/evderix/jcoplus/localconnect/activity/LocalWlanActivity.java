/*
 * Runs a screen where the user picks the Wi-Fi network that a locally connected device should
 * join. A chain of device commands runs through the same session object: read the device's Wi-Fi
 * config, optionally check its connection status and platform status, then list the networks it
 * can see. Each command's callback posts a message to mHandler, and the handler starts the next
 * step or updates the list, so the flags mSsid, mWifiConnSucc and mDanaServiceSucc must be set
 * before the list is drawn. After a password is sent, a 30-second countdown watches the phone's
 * own network and then moves on to LocalMainActivity.
 */
package com.evderix.jcoplus.localconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velravik.sdk.R;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.device.constant.NetworkStatus;
import com.evderix.jcoplus.localconnect.interfaces.IJcpCallback;
import com.evderix.jcoplus.localconnect.utils.LocalSessionUtils;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.ui.dialog.NetworkCheckDialog;
import com.evderix.jcoplus.ui.dialog.NetworkConnectErrorDialog;
import com.evderix.jcoplus.ui.dialog.PasswordDialog;
import com.evderix.jcoplus.ui.dialog.SureDialog;
import com.evderix.jcoplus.ui.dialog.TipDialog;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.DataUtil;
import com.evderix.jcoplus.util.LogUtils;
import com.evderix.jcoplus.util.NetworkUtil;
import com.evderix.jcoplus.util.SharedPreferencesUtil;
import com.evderix.jcoplus.util.StringUtil;
import com.evderix.jcoplus.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity that builds, shows and applies the device's Wi-Fi choice. Its state is refilled on each
 * refresh through getWifiInfo.
 */
public class LocalWlanActivity extends BaseActivity {

    /**
     * Message codes for mHandler. Device callbacks send these codes so that the next step and all
     * view changes run through handleMessage.
     */
    private static final int MSG_CONN_ERROR = 0;

    private static final int MSG_SET_WIFI_SUCC = 1;

    private static final int MSG_SET_WIFI_ERROR = 2;

    private static final int MSG_QUERY_WIFI_LIST_SUCC = 3;

    /**
     * Codes 4 to 6 start the next query in the chain. Code 7 is one countdown tick from the timer.
     */
    private static final int MSG_QUERY_WIFI_LIST = 4;

    private static final int MSG_QUERY_WIFI_STATUS = 5;

    private static final int MSG_QUERY_PLATFORM_STATUS = 6;

    private static final int MSG_REFRESH_CONN_TIME = 7;


    private DevWifiAdapter mAdapter;

    /**
     * Value of "mode" from the device's wificfg reply. A value of 1 means the device is in the
     * mode where an ssid is configured, and the status check is run.
     */
    private int mode;

    /**
     * Seconds left in the network check countdown. startTimer resets it to 30 and each tick
     * removes one.
     */
    private int mCurrTime = 30;

    @BindView(com.yunantong.iosapp.R.id.setting_wlan_swl)
    SwipeRefreshLayout refreshSwl;

    /**
     * Set from the "needClose" intent extra. If true, this activity loads the session itself and
     * closes it when leaving.
     */
    private boolean needClose;

    private NetworkCheckDialog networkCheckDialog;

    /**
     * Key-value map from the last wificfg reply. setWifiInfo reuses its ip, mask, gw and dhcp
     * values, so a successful getWifiInfo must come before any set command.
     */
    private Map<String, String> networkInfoMap;

    private Timer timeTimer;

    /**
     * SSID the device is configured to use. It is null unless mode is 1, and it marks the row that
     * shows the status icons.
     */
    private String mSsid;

    /**
     * True when the device reported status 5 with a non-empty IP for its configured network.
     */
    private boolean mWifiConnSucc;

    /**
     * True when the danalecfg reply had status 1, a non-empty velravik_id and enable 1. It is only
     * checked after mWifiConnSucc is true.
     */
    private boolean mDanaServiceSucc;


    @BindView(com.yunantong.iosapp.R.id.rl_title)
    TitleBarRelativeLayout tlTitle;

    @BindView(com.yunantong.iosapp.R.id.setting_wlan_lv)
    ListView listView;

    /**
     * One entry per network, split on '='. Index 0 is the SSID, 1 is the signal level, and 2 and 3
     * are passed as the auth and encrypt types when the network is set.
     */
    private List<String[]> mDeviceWifiList;

    /**
     * SSID of the phone's own Wi-Fi. It stays null when the phone has no Wi-Fi IP.
     */
    private String wifiSSID;

    private NetworkConnectErrorDialog networConnectErrorDialog;


    /**
     * Handler built on the thread that creates the activity. Session callbacks post here, so
     * dialogs, the adapter and the refresh spinner are changed from that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONN_ERROR: {
                    cancelLoading();
                    if (refreshSwl.isRefreshing()) {
                        refreshSwl.setRefreshing(false);
                    }
                    ToastUtil.show(R.string.platform_error_code_0);
                    break;
                }

                // Closes the device session right after the set command succeeds, then starts the
                // countdown that watches the phone's network.
                case MSG_SET_WIFI_SUCC: {
                    LocalSessionUtils.getInstance().closeSession();
                    networkDetection();
                    break;
                }

                case MSG_SET_WIFI_ERROR: {
                    cancelLoading();
                    if (refreshSwl.isRefreshing()) {
                        refreshSwl.setRefreshing(false);
                    }
                    ToastUtil.show(com.yunantong.iosapp.R.string.set_fail);
                    break;
                }

                case MSG_QUERY_WIFI_LIST_SUCC: {
                    cancelLoading();
                    if (refreshSwl.isRefreshing()) {
                        refreshSwl.setRefreshing(false);
                    }
                    mAdapter.notifyDataSetChanged();

                    // The empty-list toast is skipped while the activity is paused, so a
                    // background refresh does not show a toast over another screen.
                    if (DataUtil.isEmpty(mDeviceWifiList) && !isActivityPaused) {
                        ToastUtil.show(com.yunantong.iosapp.R.string.no_wifi_data);
                    }
                    break;
                }

                case MSG_QUERY_WIFI_LIST: {
                    requestWifiList();
                    break;
                }

                case MSG_QUERY_WIFI_STATUS: {
                    requestWifiConnectStats();
                    break;
                }

                case MSG_QUERY_PLATFORM_STATUS: {
                    queryVelravikPlatformStatus();
                    break;
                }


                case MSG_REFRESH_CONN_TIME: {
                    refreshConnectTime();
                    break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.yunantong.iosapp.R.layout.activity_network_setting_wlan);
        ButterKnife.bind(this);

        initData();
        initViews();
        prepareData();
    }

    /**
     * Ends the activity if there is no intent or the phone is not on Wi-Fi. The SSID is read only
     * when a Wi-Fi IP exists.
     */
    private void initData() {
        if (getIntent() == null) {
            finish();
        }

        wifiSSID = NetworkUtil.getWifiIp(mContext);
        wifiSSID = wifiSSID == null ? null : NetworkUtil.getWifiSSID(mContext);
        if (wifiSSID == null) {
            finish();
        }

        // needClose decides in prepareData whether a session is loaded here, and in closePage
        // whether it is closed.
        needClose = getIntent().getBooleanExtra("needClose", false);
    }

    @Override
    public void onBackPressed() {
        closePage();
    }

    @Override
    public void onDestroy() {
        stopTimer();
        super.onDestroy();
    }

    /**
     * Used by both back paths, the system back key and the title bar button. The session is closed
     * only when this activity opened it.
     */
    private void closePage() {
        if (needClose) {
            LocalSessionUtils.getInstance().closeSession();
        }
        ActivityStackUtil.remove(this);
    }

    private void initViews() {
        tlTitle.setTitle(com.yunantong.iosapp.R.string.select_wifi);
        tlTitle.setLeftButtonListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closePage();
                    }
                }
        );

        // Row taps are ignored while a refresh runs, because the list is being cleared and rebuilt
        // at that time.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!refreshSwl.isRefreshing()) {
                    String[] info = mDeviceWifiList.get(position);
                    // If the device is already connected to the tapped network, the tap shows the
                    // platform result instead of asking for a password. Any other row opens the
                    // password dialog.
                    if (info != null
                            && info[0].equals(mSsid)
                            && mWifiConnSucc) {
                        if (mDanaServiceSucc) {
                            showConnSuccTipDialog();
                        } else {
                            showConnErrorTipDialog();
                        }
                    } else {
                        showWifiDialog(position);
                    }
                }
            }
        });
        // Swipe-to-refresh is enabled only when the first row is at the top. This way, scrolling
        // up inside the list is not taken as a pull gesture.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem == 0) {
                    refreshSwl.setEnabled(true);
                } else {
                    refreshSwl.setEnabled(false);
                }
            }
        });

        refreshSwl.setColorSchemeColors(getResources().getColor(android.R.color.holo_blue_light), getResources().getColor(
                android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_green_light));
        // A pull runs the whole query chain from the start, beginning with the wificfg read.
        refreshSwl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshSwl.setRefreshing(true);
                getWifiInfo();
            }
        });
    }

    /**
     * Starts a 30-second check that runs after a set command. A running timer is first cancelled,
     * so calling this again restarts the count and makes a new dialog.
     */
    private void startTimer() {
        if (timeTimer != null) {
            stopTimer();
        }
        if (timeTimer == null) {
            mCurrTime = 30;

            networkCheckDialog = NetworkCheckDialog.create(mContext);
            networkCheckDialog.setTime(mCurrTime);
            networkCheckDialog.show();

            timeTimer = new Timer();
            // The TimerTask runs on the Timer's own thread, so it only posts
            // MSG_REFRESH_CONN_TIME. The dialog is then changed on the handler's thread. The first
            // tick comes after 1 s and then once every second.
            timeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(MSG_REFRESH_CONN_TIME);
                }
            }, 1000, 1000);
        }
    }

    private void stopTimer() {
        if (timeTimer != null) {
            timeTimer.cancel();
            timeTimer = null;
        }
    }

    /**
     * Handles one countdown tick. Starting at 30, the 30th tick brings mCurrTime to 0. Then the
     * check dialog is replaced by an error dialog whose button restarts the whole detection.
     */
    private void refreshConnectTime() {
        mCurrTime--;
        networkCheckDialog.setTime(mCurrTime);
        if (mCurrTime <= 0) {
            stopTimer();
            if (networkCheckDialog != null) {
                networkCheckDialog.dismiss();
                networkCheckDialog = null;
            }
            cancelLoading();
            networConnectErrorDialog = NetworkConnectErrorDialog.create(mContext);
            networConnectErrorDialog.setOnDialogCallback(new NetworkConnectErrorDialog.OnDialogCallback() {
                @Override
                public void onClick(NetworkConnectErrorDialog dialog) {
                    dialog.dismiss();
                    networConnectErrorDialog = null;
                    networkDetection();
                }
            });
            networConnectErrorDialog.show();
        } else {
            // The phone has left the device's network if it is on mobile data, or on Wi-Fi without
            // an IP. That is treated as the device having switched, and after a 4 s wait the app
            // goes on to the main page.
            NetworkStatus status = NetworkUtil.getNetState(mContext);
            if (status == NetworkStatus.G_2_3_4
                    || (status == NetworkStatus.WIFI && NetworkUtil.getWifiIp(mContext) == null)) {
                stopTimer();
                networkCheckDialog.dismiss();
                networkCheckDialog = null;
                toLogin(4000);
            }
        }
    }

    private void networkDetection() {
        startTimer();
    }

    /**
     * Copies the stored device id into the application, marks that id with type 1, and shows
     * loading. After delayTime it broadcasts a logout-to-login intent, opens LocalMainActivity and
     * removes this activity from the stack.
     */
    private void toLogin(long delayTime) {

        // An empty string is used as the default when no id is stored, so setRemoteDeviceId gets
        // "" rather than null.
        String devId = (String) SharedPreferencesUtil.getSharedPreferences("velravik_device_id", "");
        JcoApplication.get().setRemoteDeviceId(devId);
        SharedPreferencesUtil.setJcoDeviceType(devId, 1);
        loading();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelLoading();
                sendBroadcast(new Intent("LOGOUT_TO_LOGIN_PAGE"));
                Intent intent = new Intent(LocalWlanActivity.this, LocalMainActivity.class);

                startActivity(intent);
                ActivityStackUtil.remove(LocalWlanActivity.this);
            }
        }, delayTime);
    }

    /**
     * Shown when the tapped network is the connected one and the platform check passed. OK moves
     * on to the main page after a short 50 ms delay.
     */
    private void showConnSuccTipDialog() {
        String title = getResources().getString(com.yunantong.iosapp.R.string.ap_device_connect_service_succ);
        SureDialog dialog = SureDialog.create(mContext, title).setOnDialogCallback(new SureDialog.OnDialogCallback() {

            @Override
            public void onCancel(SureDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onOk(SureDialog dialog) {
                dialog.dismiss();
                toLogin(50);
            }
        });
        dialog.show();
    }

    /**
     * Shown when the device is on the network but the platform check failed. The dialog only has a
     * dismiss action.
     */
    private void showConnErrorTipDialog() {
        String tip = getResources().getString(com.yunantong.iosapp.R.string.ap_device_connect_service_error);
        String title = getResources().getString(com.yunantong.iosapp.R.string.tip);
        TipDialog dialog = TipDialog.create(mContext, title, tip).setOnDialogCallback(new TipDialog.OnDialogCallback() {


            @Override
            public void onOk(TipDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks for the password of the tapped network. The position, not the entry, is passed on, so
     * setWifiInfo reads mDeviceWifiList again when the user confirms.
     */
    private void showWifiDialog(final int position) {
        PasswordDialog.createSSID(this, mDeviceWifiList.get(position)[0])
                .setOnDialogCallback(new PasswordDialog.OnDialogCallback() {
                    @Override
                    public void onCancel(PasswordDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onOk(PasswordDialog dialog, final String password) {
                        dialog.dismiss();
                        setWifiInfo(password, position);
                    }
                })
                .show();
    }

    /**
     * First step of the query chain. It clears the earlier results and sends "wificfg -act list".
     * The reply decides whether the status check runs (mode 1) or the list is fetched directly.
     */
    private void getWifiInfo() {
        // The flags are reset before the list is cleared and redrawn. Otherwise, old status icons
        // could be drawn for a network from the earlier result.
        mWifiConnSucc = false;
        mDanaServiceSucc = false;
        mSsid = null;
        if (!DataUtil.isEmpty(mDeviceWifiList)) {
            mDeviceWifiList.clear();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
        loading();

        if (LocalSessionUtils.getInstance().getDeviceIsConnect()) {
            LocalSessionUtils.getInstance().getSession().jcpCmd("wificfg -act list", new IJcpCallback() {
                @Override
                public void onResult(int errorCode, int repseq, String result) {
                    LogUtils.e(result == null ? "null" : result);
                    // A reply counts as a success only if it contains "[Success]". The text after
                    // that marker is parsed as ';'-separated key=value pairs by
                    // StringUtil.strToMap.
                    if (result == null || result.indexOf("[Success]") < 0) {
                        mHandler.sendEmptyMessage(MSG_CONN_ERROR);
                    } else {
                        // The marker length is cut from the start of the reply. This assumes
                        // "[Success]" comes first. Text before it would shift the parsed content.
                        String content = result.substring("[Success]".length());
                        Map<String, String> map = StringUtil.strToMap(content, ";");
                        networkInfoMap = map;

                        // A missing or non-numeric "mode" becomes 0, which skips the status checks
                        // and goes straight to the network list.
                        mode = DataUtil.convertToInt(map.get("mode"), 0);
                        if (mode == 1) {
                            mSsid = map.get("ssid");
                            mHandler.sendEmptyMessage(MSG_QUERY_WIFI_STATUS);
                        } else {
                            mHandler.sendEmptyMessage(MSG_QUERY_WIFI_LIST);
                        }
                    }
                }
            });
        } else {
            mHandler.sendEmptyMessage(MSG_CONN_ERROR);
        }
    }

    /**
     * Third step, run only after the device reports a connection. It sets mDanaServiceSucc and
     * then always moves on to the list. If the device is not connected, no message is sent.
     */
    private void queryVelravikPlatformStatus() {
        if (LocalSessionUtils.getInstance().getDeviceIsConnect()) {
            LocalSessionUtils.getInstance().getSession().jcpCmd("danalecfg -act list", new IJcpCallback() {
                @Override
                public void onResult(int errorCode, int repseq, String result) {
                    LogUtils.e(result == null ? "null" : result);
                    if (result == null || result.indexOf("[Success]") < 0) {
                        mHandler.sendEmptyMessage(MSG_CONN_ERROR);
                    } else {
                        String content = result.substring("[Success]".length());
                        Map<String, String> map = StringUtil.strToMap(content, ";");

                        int status = DataUtil.convertToInt(map.get("status"), 0);
                        String devid = map.get("velravik_id");
                        int enable = DataUtil.convertToInt(map.get("enable"), 0);

                        // All three conditions must hold. For example, status=1;enable=1 with an
                        // empty velravik_id still sets the flag to false.
                        if (status == 1 &&
                                !TextUtils.isEmpty(devid) &&
                                enable == 1) {
                            mDanaServiceSucc = true;
                        } else {
                            mDanaServiceSucc = false;
                        }
                        mHandler.sendEmptyMessage(MSG_QUERY_WIFI_LIST);
                    }
                }
            });
        }
    }

    /**
     * Second step, run when mode is 1. The reply decides whether the platform check runs before
     * the list is fetched.
     */
    private void requestWifiConnectStats() {
        if (LocalSessionUtils.getInstance().getDeviceIsConnect()) {
            LocalSessionUtils.getInstance().getSession().jcpCmd("wifilist -act status", new IJcpCallback() {
                @Override
                public void onResult(int errorCode, int repseq, String result) {
                    LogUtils.e(result == null ? "null" : result);
                    if (result == null || result.indexOf("[Success]") < 0) {
                        mHandler.sendEmptyMessage(MSG_CONN_ERROR);
                    } else {
                        String content = result.substring("[Success]".length());
                        Map<String, String> map = StringUtil.strToMap(content, ";");

                        int status = DataUtil.convertToInt(map.get("status"), 0);
                        String ip = map.get("ip_address");

                        // Status 5 with a non-empty ip_address counts as connected. Any other
                        // status, or a missing IP, skips the platform check.
                        if (status == 5 &&
                                !TextUtils.isEmpty(ip)) {
                            mWifiConnSucc = true;
                            mHandler.sendEmptyMessage(MSG_QUERY_PLATFORM_STATUS);
                        } else {
                            mWifiConnSucc = false;
                            mHandler.sendEmptyMessage(MSG_QUERY_WIFI_LIST);
                        }
                    }
                }
            });
        } else {
            mHandler.sendEmptyMessage(MSG_CONN_ERROR);
        }
    }

    /**
     * Sends the set command for the chosen network. On success, the handler closes the session and
     * starts the countdown. If no device is connected, it reports a set failure without sending
     * anything.
     */
    private void setWifiInfo(String pwd, int position) {
        if (LocalSessionUtils.getInstance().getDeviceIsConnect()) {
            loading();

            String[] arr = mDeviceWifiList.get(position);
            // SSID and password are put inside double quotes. Auth and encrypt types come from the
            // list entry, and the addressing values come from networkInfoMap. Integer.parseInt
            // throws if any of those fields are not numeric.
            String cmd = String.format("wificfg -act set -mode 1 " +
                            "-ssid \"%s\" " +
                            " -weppasswd \"%s\" " +
                            " -wepauthtype %d " +
                            "-encrypttype %d " +
                            "-ip %s " +
                            "-mask %s " +
                            "-gw %s " +
                            "-dhcp %d",
                    arr[0], pwd, Integer.parseInt(arr[2]),
                    Integer.parseInt(arr[3]), networkInfoMap.get("ip"),
                    networkInfoMap.get("mask"), networkInfoMap.get("gw"),
                    Integer.parseInt(networkInfoMap.get("dhcp")));
            LocalSessionUtils.getInstance().getSession().jcpCmd(cmd, new IJcpCallback() {
                @Override
                public void onResult(int errorCode, int repseq, String result) {
                    LogUtils.d(result == null ? "null" : result);
                    if (result == null || result.indexOf("[Success]") < 0) {
                        mHandler.sendEmptyMessage(MSG_SET_WIFI_ERROR);
                    } else {
                        mHandler.sendEmptyMessage(MSG_SET_WIFI_SUCC);
                    }
                }
            });
        } else {
            mHandler.sendEmptyMessage(MSG_SET_WIFI_ERROR);
        }
    }

    /**
     * Creates the adapter before any data arrives. getCount returns 0 while mDeviceWifiList is
     * still null.
     */
    private void prepareData() {
        mAdapter = new DevWifiAdapter();
        listView.setAdapter(mAdapter);
        if (needClose) {
            createSession();
        } else {
            getWifiInfo();
        }
    }

    /**
     * Used when this activity owns the session. It loads the session and then checks the
     * connection before the first wificfg query.
     */
    private void createSession() {
        loading();
        LocalSessionUtils.getInstance().loadSession();
        if (LocalSessionUtils.getInstance().getDeviceIsConnect()) {
            getWifiInfo();
        } else {
            mHandler.sendEmptyMessage(MSG_CONN_ERROR);
        }
    }

    /**
     * Final step of the chain. It rebuilds mDeviceWifiList from "wifilist -act list" and then
     * posts MSG_QUERY_WIFI_LIST_SUCC, so the adapter is redrawn on the handler's thread.
     */
    private void requestWifiList() {
        if (mDeviceWifiList == null) {
            mDeviceWifiList = new ArrayList<>();
        } else {
            mDeviceWifiList.clear();
        }
        loading();

        if (LocalSessionUtils.getInstance().getDeviceIsConnect()) {
            LocalSessionUtils.getInstance().getSession().jcpCmd("wifilist -act list", new IJcpCallback() {
                @Override
                public void onResult(int errorCode, int repseq, String result) {
                    LogUtils.e(result == null ? "null" : result);
                    if (result == null || result.indexOf("[Success]") < 0) {
                        mHandler.sendEmptyMessage(MSG_CONN_ERROR);
                    } else {
                        String content = result.substring("[Success]".length());
                        String[] arr = content.split(";");

                        int len;
                        if ((len = arr.length) > 0) {
                            String[] currentWifi = null;
                            for (int i = 0; i < len; i++) {
                                if (!TextUtils.isEmpty(arr[i])) {
                                    // Each ';' chunk is split on '='. Entries with fewer than
                                    // three fields are dropped, so getView can read indexes 0 and
                                    // 1.
                                    String[] subArr = arr[i].split("=");
                                    if (subArr.length > 2) {
                                        // A match at index 0 is not recorded, because that entry
                                        // is already first and does not need to be moved.
                                        if (i > 0
                                                && mSsid != null
                                                && mSsid.equals(subArr[0])) {
                                            currentWifi = subArr;
                                        }

                                        mDeviceWifiList.add(subArr);
                                    }
                                }
                            }

                            // Move the currently configured network to the top of the list
                            if (currentWifi != null) {
                                mDeviceWifiList.remove(currentWifi);
                                mDeviceWifiList.add(0, currentWifi);
                            }
                        }
                        mHandler.sendEmptyMessage(MSG_QUERY_WIFI_LIST_SUCC);
                    }
                }
            });
        } else {
            mHandler.sendEmptyMessage(MSG_SET_WIFI_ERROR);
        }
    }


    /**
     * Adapter over mDeviceWifiList. Rows read the shared flags, so notifyDataSetChanged must
     * follow any change to mSsid or the status flags.
     */
    private class DevWifiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDeviceWifiList != null ? mDeviceWifiList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mDeviceWifiList != null ? mDeviceWifiList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through ViewHolder tags. Only the row matching mSsid shows the
         * Wi-Fi icon, and the service icon appears only once the Wi-Fi connection succeeded.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(com.yunantong.iosapp.R.layout.item_device_wifi, null);
                holder.mWifiNameTv = (TextView) convertView.findViewById(com.yunantong.iosapp.R.id.wifi_name);
                holder.mWifiCheckedImg = (ImageView) convertView.findViewById(com.yunantong.iosapp.R.id.wifi_checked_img);
                holder.mWifiSignalStrength = (ImageView) convertView.findViewById(com.yunantong.iosapp.R.id.wifi_signal_strength);
                holder.mServiceCheckImg = (ImageView) convertView.findViewById(com.yunantong.iosapp.R.id.service_checked_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String[] wifiInfo = mDeviceWifiList.get(position);
            String wifiNameStr = wifiInfo[0];
            if (mSsid != null
                    && mSsid.equals(wifiNameStr)) {
                holder.mWifiCheckedImg.setVisibility(View.VISIBLE);
                holder.mWifiCheckedImg.setImageResource(mWifiConnSucc ? com.yunantong.iosapp.R.drawable.wifi_ok : com.yunantong.iosapp.R.drawable.wifi_error);
                if (mWifiConnSucc) {
                    holder.mServiceCheckImg.setVisibility(View.VISIBLE);
                    holder.mServiceCheckImg.setImageResource(mDanaServiceSucc ? com.yunantong.iosapp.R.drawable.service_ok : com.yunantong.iosapp.R.drawable.service_error);
                } else {
                    holder.mServiceCheckImg.setVisibility(View.GONE);
                }
            } else {
                holder.mWifiCheckedImg.setVisibility(View.GONE);
                holder.mServiceCheckImg.setVisibility(View.GONE);
            }

            holder.mWifiNameTv.setText(TextUtils.isEmpty(wifiNameStr) ? "unknown" : wifiNameStr);

            // Signal level from field 1. Values of 85 or more show three bars, 50 to 84 show two,
            // and anything lower shows one, so level 70 draws two bars. A non-numeric level throws
            // here.
            int level = Integer.parseInt(wifiInfo[1]);
            if (level >= 85) {
                holder.mWifiSignalStrength.setImageResource(com.yunantong.iosapp.R.drawable.ic_signal_strength_3);
            } else if (level >= 50) {
                holder.mWifiSignalStrength.setImageResource(com.yunantong.iosapp.R.drawable.ic_signal_strength_2);
            } else {
                holder.mWifiSignalStrength.setImageResource(com.yunantong.iosapp.R.drawable.ic_signal_strength_1);
            }
            return convertView;
        }
    }

    /**
     * Holds the four views of a row. They are found once when the row is inflated and reused after
     * that.
     */
    private final class ViewHolder {
        TextView mWifiNameTv;
        ImageView mWifiCheckedImg;
        ImageView mWifiSignalStrength;
        ImageView mServiceCheckImg;
    }
}
