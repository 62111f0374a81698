/*
 * Home screen that lists the signed-in account's devices as cards in a pull-to-refresh list, or
 * shows an add-device panel when no devices come back. onCreate points the player thumbnail folder
 * at the account cache, builds the views and adapter, registers with EventBus and two broadcast
 * receivers, shows a progress cover and binds any preloaded devices. Device lists then arrive as
 * EventBus events and pass through refreshViews, bind and bindData. bindData puts online devices
 * first into cachedDeviceList and copies that into mDevicelist, the list the adapter draws, unless
 * a finger is on the list; in that case the copy waits for the touch to lift. ROM check results
 * and RomUpdate events update the same adapter, and onDestroy undoes the registrations.
 */
package com.velravik.video.activities;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velravik.cloud.utils.StringUtils;
import com.velravik.common.preference.GlobalPrefs;
import com.velravik.common.preference.SsidPrefs;
import com.velravik.common.utils.LogUtil;
import com.velravik.common.utils.NetUtil;
import com.velravik.common.utils.ToastUtil;
import com.velravik.ipc.player.view.ControlView;
import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.adapters.CardAdapter;
import com.velravik.video.device.activities.AddDeviceSelectType;
import com.velravik.video.device.activities.SearchDeviceResultActivity;
import com.velravik.video.device.engine.DeviceService;
import com.velravik.video.device.entities.Device;
import com.velravik.video.device.entities.RomUpdate;
import com.velravik.video.device.entities.SuperDevice;
import com.velravik.video.droidfu.DroidFuApplication;
import com.velravik.video.droidfu.activities.BaseMenuActivity;
import com.velravik.video.message.NotificationController;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.device.constant.WifiEnctype;
import com.velravik.video.sdk.platform.constant.AddType;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.entity.RomCheckInfo;
import com.velravik.video.sdk.platform.result.CheckDeviceRomVersionResult;
import com.velravik.video.util.ActivityUtil;
import com.velravik.video.util.FileUtils;
import com.velravik.video.util.ListUtils;
import com.velravik.video.util.ServiceUtils;
import com.velravik.video.widget.PullToRefreshListView;
import com.velravik.video.widget.SearchBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the list's refresh and load-more listener: a pull asks for a fresh device list, while
 * load-more ends at once because the list is not paged.
 */
public class HomePageActivity extends BaseMenuActivity implements PullToRefreshListView.OnRefreshListener,
        PullToRefreshListView.OnLoadMoreListener {

    /**
     * Broadcast carrying a device id under EXTRA_DEVICE_ID; thumbReceiver redraws the thumbnail of
     * the matching on-screen card.
     */
    public static final String ACTION_UPDATE_DEVICE_THUMB = "com.velravik.video.ACTION_UPDATE_DEVICE_THUMB";

    public static final String EXTRA_DEVICE_ID = "device_id";
    private static final String TAG = HomePageActivity.class.getName();
    private BroadcastReceiver thumbReceiver;

    private View rootLayout;
    private PullToRefreshListView mListView;
    private CardAdapter cardAdapter;
    /**
     * This same instance is passed to CardAdapter and is only ever cleared and refilled, never
     * reassigned, each time followed by notifyDataSetChanged.
     */
    private List<Device> mDevicelist;
    /**
     * Latest received list in online-first order; while a touch is in progress it can be ahead of
     * mDevicelist. Created lazily by cacheList.
     */
    private List<Device> cachedDeviceList;
    /**
     * Full-screen progress overlay, built once by showProgress and then only shown or hidden.
     */
    protected ViewGroup mCover;

    public ViewGroup getCover() {
        return mCover;
    }

    public void setCover(ViewGroup mCover) {
        this.mCover = mCover;
    }

    /**
     * Set by checkHasDevice: true when at least one found device is online and not yet added.
     */
    private boolean hasDevice;
    private View mAddDeviceLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Application application = getApplication();
        if (application instanceof DroidFuApplication) {
            ((DroidFuApplication) application).setActiveContext(getClass().getName(), this);
        }

        // Thumbnails are kept per account, so the static ControlView.thumbDir is set from the
        // current account's cache folder before any card can load one.
        String account = GlobalPrefs.getPreferences(VelravikApplication.mContext)
                .getCurrentAccName();
        File cacheFile = FileUtils.getCacheDir(account);
        String path = cacheFile.getAbsolutePath();
        ControlView.thumbDir = path;

        rootLayout = LayoutInflater.from(this).inflate(R.layout.activity_home, null);
        setContentView(rootLayout);

        // initDataView must run before prepareData and before EventBus registration, because
        // binding needs mDevicelist and cardAdapter to exist.
        initData();
        initDataView();
        setupToolbar();

        EventBus.getDefault().register(this);
        // Cover goes up before prepareData: a non-empty preload hides it again inside bindData,
        // and otherwise it stays until the first device event.
        showProgress();
        registUpdateDeviceThumbReceiver();
        prepareData();
        registerReceiver();
        // login_type comes from the launching intent, 0 when absent.
        ServiceUtils.searchDevice(this, login_type);
        ServiceUtils.updateShare(this);
    }

    private void prepareData() {
        // An empty preload is not bound, so the progress cover stays instead of the no-device
        // panel flashing before real data arrives.
        if (!ListUtils.isEmpty(VelravikApplication.preLoadDevice)) {
            refreshViews(VelravikApplication.preLoadDevice);
        }
    }

    @Override
    protected void onResume() {
        // Refreshes the device list every time the screen returns to the foreground, so cards
        // reflect changes made elsewhere.
        ServiceUtils.updateDeviceList(this);
        super.onResume();
        Velravik.attemptDisConnectUnsafeConnections();
    }

    private int login_type;


    private void initData() {
        login_type = getIntent().getIntExtra("LOGIN_TYPE", 0);
    }


    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) rootLayout.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.grey_f0f0f0));

        ImageView settings = new ImageView(this);
        settings.setClickable(true);
        settings.setImageResource(R.drawable.setting_selector);
        settings.setPadding(10, 5, 10, 5);
        // RIGHT|CENTER places the settings icon at the toolbar's end, vertically centred; margins
        // here are raw pixels.
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT|Gravity.CENTER);
        layoutParams.setMargins(0, 0, 30, 0);
        settings.setLayoutParams(layoutParams);

        settings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ActivityUtil.start(HomePageActivity.this, SettingsActivity.class);

            }
        });

        toolbar.addView(settings);
        // The toolbar's own title is blanked and the layout's text title hidden, so only the logo
        // image shows.
        toolbar.setTitle("");

        ((TextView) findViewById(R.id.title)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.titleImg)).setImageResource(R.drawable.velravik);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_menu));
        // The navigation icon opens the side menu supplied through getSlidingMenu.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getSlidingMenu().showMenu();
            }
        });
    }

    /**
     * 注册接收通知广播<br/>
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velravik.video.action.CANCEL_NEW_MSG_MARK");
        filter.addAction("com.velravik.video.action.action.RECEIVE_NEW_MESSAGE");
        registerReceiver(mReceiver, filter);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.velravik.video.action.action.RECEIVE_NEW_MESSAGE".equals(action)) {
                // Message type falls back to 1 when the extra is missing; the device id may be
                // null and is passed on as is.
                int msgType = intent.getIntExtra("com.velravik.video.extra.MSG_TYPE", 1);
                String deviceId = intent.getStringExtra("com.velravik.video.extra.DEVICE_ID");
                NotificationController.getInstance(context).createMsgNotify(msgType, deviceId);
            }
        }
    };

    private void registUpdateDeviceThumbReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_UPDATE_DEVICE_THUMB);
        // Kept in a field so onDestroy can unregister this exact instance.
        thumbReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String deviceId = intent.getStringExtra(EXTRA_DEVICE_ID);
                updateDevThumb(deviceId, mListView);
            }
        };
        registerReceiver(thumbReceiver, filter);

    }

    /**
     * Looks only at rows currently attached to the list, so a device scrolled off screen gets no
     * update here; the loop stops at the first row whose holder's device id matches.
     */
    private void updateDevThumb(String deviceId, ListView listview) {
        if (mListView != null) {
            int childCount = listview.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = listview.getChildAt(i);
                CardAdapter.DeviceHolder holder = (CardAdapter.DeviceHolder) view.getTag();
                if (holder != null && holder.getDevice() != null) {
                    if (holder.getDevice().getDeviceId().equals(deviceId)) {
                        if (cardAdapter != null) {
                            cardAdapter.setThumb(holder, deviceId);
                        }

                        return;
                    }
                }
            }
        }
    }

    /***
     * 有设备则显示设备，没设备显示主页的无设备界面
     */
    private boolean bind(List<Device> deviceList) {

        // Null or empty input returns false without touching the views, and refreshViews then
        // shows the no-device panel.
        if (ListUtils.isNotEmpty(deviceList)) {
            bindData(deviceList);
            if (mAddDeviceLayout.getVisibility() != View.GONE) {
                mAddDeviceLayout.setVisibility(View.GONE);
            }
            if (mListView.getVisibility() != View.VISIBLE) {
                mListView.setVisibility(View.VISIBLE);
            }
            return true;
        }
        return false;
    }

    /**
     * EventBus calls this on the main thread for each posted List<Device>, so the views can be
     * changed directly.
     */
    public void onEventMainThread(List<Device> deviceList) {
        refreshViews(deviceList);
    }

    private void refreshViews(List<Device> deviceList) {
        if (!bind(deviceList)) {
            initNoDataView();
            hideProgress(mCover);
        }
    }

    /**
     * When no finger is on the list, the adapter list is replaced at once. During a touch only the
     * cache changes, and only if the size differs: 3 shown, 4 received mid-drag, the cache holds 4
     * and the touch listener swaps them in on ACTION_UP. A same-size list received mid-drag is not
     * kept.
     */
    private void bindData(List<Device> devicelist) {
        if (!isScrolling) {
            mDevicelist.clear();
            cacheList(devicelist);
            mDevicelist.addAll(cachedDeviceList);
            // ROM checks run only after a real rebind, using the devices now shown.
            checkDevicesRomVersion();
            cardAdapter.notifyDataSetChanged();
        } else {
            if (ListUtils.getCount(devicelist) != mDevicelist.size()) {
                cacheList(devicelist);
            }
        }
        // Both branches clear the progress cover and the pull-to-refresh spinner.
        hideProgress(mCover);
        mListView.onRefreshComplete();
    }


    /**
     * Stable split: online devices keep their order, then every other device in its order.
     * Example: [A offline, B online, C offline, D online] becomes [B, D, A, C]. Only reached with
     * a non-empty list, since bind checks first.
     */
    private synchronized void cacheList(List<Device> devicelist) {
        List<Device> tmpList = new ArrayList<Device>();
        if (cachedDeviceList == null) {
            cachedDeviceList = new ArrayList<Device>();
        } else {
            cachedDeviceList.clear();
        }
        for (Device device : devicelist) {
            if (device.getOnlineType() == OnlineType.ONLINE) {
                cachedDeviceList.add(device);
            } else {
                tmpList.add(device);
            }
        }
        cachedDeviceList.addAll(tmpList);
    }


    /**
     * Only devices for which isMyDevice is true are sent; the id list may be empty.
     */
    private void checkDevicesRomVersion() {
        ArrayList<String> deviceIds = new ArrayList<String>();
        for (Device device : mDevicelist) {
            if (device.isMyDevice()) {
                deviceIds.add(device.getDeviceId());
            }
        }
        ServiceUtils.checkDeviceRomVersion(this, deviceIds);
    }

    /**
     * Matches each shown device against every result entry by id; if several entries share an id
     * the last one applied stays, and devices with no entry keep their earlier info.
     */
    public void onEventMainThread(CheckDeviceRomVersionResult cdrvResult) {
        int itemIndex = 0;
        for (itemIndex = 0; itemIndex < mDevicelist.size(); itemIndex++) {
            for (RomCheckInfo rci : cdrvResult.getRomCheckInfoList()) {
                if (StringUtils.isEquals(mDevicelist.get(itemIndex).getDeviceId(), rci.getDeviceId())) {
                    mDevicelist.get(itemIndex).setRomCheckInfo(rci);
                }
            }
        }
        cardAdapter.notifyDataSetChanged();
    }

    public void onEventMainThread(RomUpdate romUpdate) {
        LogUtil.e("update rom adapter:" + romUpdate);
        cardAdapter.setRomUpdate(romUpdate);
        cardAdapter.notifyDataSetChanged();
    }

    private void initDataView() {

        mAddDeviceLayout = rootLayout.findViewById(R.id.add_device_layout);
        mAddDeviceLayout.setVisibility(View.GONE);

        final SearchBar searchBar = (SearchBar) rootLayout.findViewById(R.id.search_bar);
        final View searchLayout = rootLayout.findViewById(R.id.search_layout);
        // The tag holds a Boolean for whether the search layout has faded in; it starts false, and
        // clicks open SearchActivity only while it is true.
        searchLayout.setTag(false);

        mListView = (PullToRefreshListView) findViewById(R.id.list);

        searchBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if ((Boolean) searchLayout.getTag()) {
                    mListView.onRefreshComplete();
                    ActivityUtil.start(HomePageActivity.this, SearchActivity.class);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        });

        mListView.setOnScrollCallback(new PullToRefreshListView.AbsOnScrollCallbak(ImageLoader.getInstance(), true, true) {

            @Override
            public void onScrollUp() {
                if (!(Boolean) searchLayout.getTag()) {
                    searchLayout.setTag(true);
                    // setFillAfter keeps the final alpha, and the view stays laid out even at
                    // alpha 0, which is why the tag, not visibility, gates clicks.
                    AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
                    aa.setDuration(500);
                    aa.setFillAfter(true);
                    searchLayout.startAnimation(aa);

                }
            }

            @Override
            public void onScrollDown() {
                if ((Boolean) searchLayout.getTag()) {
                    searchLayout.setTag(false);
                    AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
                    aa.setDuration(500);
                    aa.setFillAfter(true);
                    searchLayout.startAnimation(aa);
                }
            }
        });

        mDevicelist = new ArrayList<Device>();
        cardAdapter = new CardAdapter(this, mDevicelist);
        mListView.setAdapter(cardAdapter);
        mListView.setVisibility(View.VISIBLE);
        mListView.setOnRefreshListener(this);
        mListView.setLoadMoreListener(this);
        // MOVE marks a touch in progress so bindData defers; UP clears it and applies a deferred
        // list. Returning false leaves scrolling and pull-to-refresh to the list itself.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    isScrolling = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    isScrolling = false;
                    // Only sizes are compared, so a cached list of the same length as the shown
                    // one is not copied across.
                    if (ListUtils.isNotEmpty(cachedDeviceList) && ListUtils.getCount(mDevicelist) != ListUtils.getCount(cachedDeviceList)) {
                        mDevicelist.clear();
                        mDevicelist.addAll(cachedDeviceList);
                        cardAdapter.notifyDataSetChanged();
                    }
                }
                return false;
            }
        });
    }

    private void initNoDataView() {
        // Hides the list and shows the add-device panel; bind reverses both once devices arrive.
        mListView = (PullToRefreshListView) findViewById(R.id.list);
        mListView.setVisibility(View.GONE);
        mAddDeviceLayout.setVisibility(View.VISIBLE);
    }


    /**
     * EventBus main-thread handler for the map of devices found by the search started in onCreate.
     */
    public void onEventMainThread(Map<String, SuperDevice> superDeviceMap) {
        checkHasDevice(superDeviceMap);
    }


    private void checkHasDevice(Map<String, SuperDevice> superDeviceMap) {
        Set<String> keySet = superDeviceMap.keySet();
        Iterator<String> it = keySet.iterator();
        hasDevice = false;
        while (it.hasNext()) {
            SuperDevice sd = superDeviceMap.get(it.next());
            // hasDevice ends true if any entry is both not added and online, and false otherwise,
            // including for an empty map.
            if (sd.getDeviceAddState().getAddType() == AddType.NO_ADDED && sd.getDeviceAddState().getOnlineType() == OnlineType.ONLINE) {
                hasDevice = true;
            }
        }
    }

    /**
     * Public with a single View parameter, the signature a layout onClick attribute requires.
     */
    public void addDevice(View view) {
        hasDevice = false;
        if (hasDevice) {
            Intent intent = new Intent();
            String wifiName = DeviceService.getDeviceService(this).getWifiName();
            if (!TextUtils.isEmpty(wifiName)) {
                String SSID_PWD = SsidPrefs.getInstance(this).getSsidPwd(wifiName);
                String mWifiCapab = NetUtil.getCapabilities(this, wifiName);
                WifiEnctype enctype = WifiEnctype.getEnctype(mWifiCapab);
                intent.putExtra("SSID", wifiName);
                intent.putExtra("SSID_PWD", SSID_PWD);
                intent.putExtra("WIFI_ENCTYPE", enctype);
                ActivityUtil.startActivityByIntent(this, SearchDeviceResultActivity.class, intent);
            }
        } else {
            ActivityUtil.start(this, AddDeviceSelectType.class);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        ImageLoader.getInstance().resume();
    }

    @Override
    protected void onDestroy() {
        // Both receivers registered in onCreate are removed before super.onDestroy; unregistering
        // one that was never registered throws IllegalArgumentException.
        unregisterReceiver(thumbReceiver);
        unregisterReceiver(mReceiver);
        thumbReceiver = null;
        mReceiver = null;
        VelravikApplication.mContext.unSubscribeAllPush();
        // Unregistering stops EventBus from delivering events to views that are being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        Log.i(TAG, "onRefresh");
        // The spinner this pull starts is stopped by bindData once a device list is bound.
        ServiceUtils.updateDeviceList(this);
    }

    @Override
    public void onLoadMore() {
        Log.i(TAG, "onLoadMore");
        // Ends the load-more footer at once so it does not stay spinning.
        mListView.onLoadMoreComplete();
    }

    /**
     * Written by the touch listener and read by bindData; both run on the main thread.
     */
    private boolean isScrolling = false;

    /**
     * First call builds a LinearLayout with a centred ProgressBar and adds it over the whole
     * content; later calls only make it visible again and return it.
     */
    public ViewGroup showProgress() {
        if (getCover() == null) {
            LinearLayout mCover = new LinearLayout(this);
            mCover.setGravity(Gravity.CENTER);
            ProgressBar pb = new ProgressBar(this);
            mCover.addView(pb);
            addContentView(mCover, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            setCover(mCover);
        }
        getCover().setVisibility(View.VISIBLE);
        return getCover();
    }

    /**
     * Takes the cover as a parameter and does nothing if it is null or already hidden.
     */
    public void hideProgress(ViewGroup mCover) {
        if (mCover != null && mCover.getVisibility() == View.VISIBLE) {
            mCover.setVisibility(View.GONE);
        }
    }

    /**
     * Time in milliseconds of the last back press; it starts at 0, so the first press always shows
     * the exit hint.
     */
    long lastClickTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Double-back to exit: a press at time t shows the hint, a second at t+1500 is under
            // 2000 ms and closes the app, while one at t+2500 shows the hint again.
            if (System.currentTimeMillis() - lastClickTime >= 2000) {
                lastClickTime = System.currentTimeMillis();
                ToastUtil.showToast(R.string.exit_tips);
                return true;
            } else {
                lastClickTime = System.currentTimeMillis();
                // On the closing path the press also falls through to super.onKeyDown, so the
                // default back handling still runs.
                VelravikApplication.mContext.resetAndfinishActiveContext();
                VelravikApplication.mContext.onClose();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    Handler refreshHandler = new Handler();
}
