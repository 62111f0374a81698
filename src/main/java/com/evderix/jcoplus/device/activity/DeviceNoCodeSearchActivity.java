/*
 * Runs the wait screen shown after Wi-Fi credentials are handed to a device. onCreate reads the
 * SSID, password and device id from the launching intent. It then starts a smart-add with those
 * credentials, a device search, and two timers. The 200 ms timer drives a four-dot animation and
 * the 1 s timer counts down from 150, both by posting messages to a main-thread handler. Search
 * results fill the list through onSearchDeviceInfoResultBack, and tapping add, the countdown
 * reaching zero, or destruction stops both timers and both searches.
 */
package com.evderix.jcoplus.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.device.adapter.DeviceSearchAdapter;
import com.evderix.jcoplus.device.bean.DeviceInfoEntity;
import com.evderix.jcoplus.device.bean.WifiInfoEntity;
import com.evderix.jcoplus.device.presenter.impl.SearchDevPresenterImpl;
import com.evderix.jcoplus.device.presenter.impl.SmartAddPresenterImpl;
import com.evderix.jcoplus.device.view.ISearchDevView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.ui.dialog.SureDialog;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.DataUtil;
import com.evderix.jcoplus.util.LogUtils;
import com.yunantong.iosapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves both as the view the search presenter reports to and as the adapter's add-click listener.
 */
public class DeviceNoCodeSearchActivity extends BaseActivity implements ISearchDevView, DeviceSearchAdapter.OnItemClickListener {

    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    @BindView(R.id.iv_dot_1)
    ImageView ivDot1;
    @BindView(R.id.iv_dot_2)
    ImageView ivDot2;
    @BindView(R.id.iv_dot_3)
    ImageView ivDot3;
    @BindView(R.id.iv_dot_4)
    ImageView ivDot4;
    @BindView(R.id.tv_search_count)
    TextView tvSearchCount;
    @BindView(R.id.tv_search_time)
    TextView tvSearchTime;
    @BindView(R.id.lv_device)
    ListView lvDevice;

    private DeviceSearchAdapter mAdapter;
    private SearchDevPresenterImpl mSearchPresenter;
    private SmartAddPresenterImpl mSmartAddPresenter;
    /**
     * ssid and pwd come from the wifi_ssid and wifi_pwd extras and are passed on unchanged to the
     * smart-add presenter and to the error screen; mDeviceId is only passed on.
     */
    private String ssid, pwd, mDeviceId;
    /**
     * Shared by reference with mAdapter, so results must be cleared and refilled in place rather
     * than replaced with a new list.
     */
    private List<DeviceInfoEntity> mInfoList;
    /**
     * Null means the timer is not running; the start methods check for null so they never schedule
     * twice, and the stop methods cancel and reset to null.
     */
    private Timer progressTimer, timeTimer;
    /**
     * Only the value modulo 4 matters; it picks one of four animation frames.
     */
    private int mCurrProgress;
    /**
     * Seconds left before the help dialog; one is taken off per countdown message.
     */
    private int mCurrTime = 150;//设备注册网络超时时间

    /**
     * The list is created before onCreate so initViews can build the adapter over it.
     */
    public DeviceNoCodeSearchActivity() {
        mInfoList = new ArrayList<>();
    }

    /**
     * Bound to the main looper so messages posted from the Timer threads update views on the UI
     * thread; what 1 is an animation tick and what 0 a countdown tick.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mCurrProgress++;
                    // Each frame shifts the four images one place to the right: tick 1 shows
                    // img_dot_1 to img_dot_4 in order, and tick 2 moves img_dot_4 to ivDot1; after
                    // four ticks the pattern repeats.
                    if (mCurrProgress % 4 == 1) {
                        ivDot1.setBackgroundResource(R.drawable.img_dot_1);
                        ivDot2.setBackgroundResource(R.drawable.img_dot_2);
                        ivDot3.setBackgroundResource(R.drawable.img_dot_3);
                        ivDot4.setBackgroundResource(R.drawable.img_dot_4);
                    } else if (mCurrProgress % 4 == 2) {
                        ivDot1.setBackgroundResource(R.drawable.img_dot_4);
                        ivDot2.setBackgroundResource(R.drawable.img_dot_1);
                        ivDot3.setBackgroundResource(R.drawable.img_dot_2);
                        ivDot4.setBackgroundResource(R.drawable.img_dot_3);
                    } else if (mCurrProgress % 4 == 3) {
                        ivDot1.setBackgroundResource(R.drawable.img_dot_3);
                        ivDot2.setBackgroundResource(R.drawable.img_dot_4);
                        ivDot3.setBackgroundResource(R.drawable.img_dot_1);
                        ivDot4.setBackgroundResource(R.drawable.img_dot_2);
                    } else if (mCurrProgress % 4 == 0) {
                        ivDot1.setBackgroundResource(R.drawable.img_dot_2);
                        ivDot2.setBackgroundResource(R.drawable.img_dot_3);
                        ivDot3.setBackgroundResource(R.drawable.img_dot_4);
                        ivDot4.setBackgroundResource(R.drawable.img_dot_1);
                    }
                    break;
                case 0:
                    // The first message arrives immediately because the timer delay is 0, so the
                    // label shows 149 at once; the 150th message, about 149 s later, brings it to
                    // 0.
                    mCurrTime--;
                    tvSearchTime.setText(getString(R.string.tip_device_network_register) + "(" + mCurrTime + ")");
                    // popHelpDialog cancels both timers, so no further ticks are scheduled after
                    // zero.
                    if (mCurrTime == 0) {
                        popHelpDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_no_code_search);
        // The views must be bound before initViews uses them.
        ButterKnife.bind(this);
        // initData must run before startSearch, which sends the credentials; initViews creates
        // both presenters, which startSearch needs.
        initData();
        initViews();
        startSearch();
    }

    private void initViews() {
        tlTitle.setTitle(R.string.connect_network);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStackUtil.remove(DeviceNoCodeSearchActivity.this);
            }
        });
        tvSearchTime.setText(getString(R.string.tip_device_network_register) + "(" + mCurrTime + ")");
        // The count starts at 0 and is filled into the search_dev_count format string.
        tvSearchCount.setText(String.format(getResources().getString(R.string.search_dev_count), 0));
        startProgressTimer();
        startTimeTimer();

        // The adapter shows mInfoList itself, so notifyDataSetChanged is enough after a refill.
        mAdapter = new DeviceSearchAdapter(mContext, mInfoList);
        lvDevice.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        // stopSearch, called from onDestroy, also depends on these presenters having been created
        // here.
        mSmartAddPresenter = new SmartAddPresenterImpl();
        mSearchPresenter = new SearchDevPresenterImpl(this);
    }

    private void initData() {
        if (getIntent() == null) {
            ActivityStackUtil.remove(this);
        }
        // A missing extra yields null, which is passed on as it is.
        ssid = getIntent().getStringExtra("wifi_ssid");
        pwd = getIntent().getStringExtra("wifi_pwd");
        mDeviceId = getIntent().getStringExtra("device_id");
    }

    /**
     * 开始扫描
     */
    private void startSearch() {
        WifiInfoEntity wifiInfoEntity = new WifiInfoEntity();
        wifiInfoEntity.setSsid(ssid);
        wifiInfoEntity.setPassword(pwd);
        // The credentials go to smart-add and the device search starts right after; devices found
        // come back through onSearchDeviceInfoResultBack.
        mSmartAddPresenter.startSmartAdd(wifiInfoEntity);
        mSearchPresenter.startSearchDevice();
    }

    /**
     * 停止扫描
     */
    private void stopSearch() {
        mSmartAddPresenter.stopSmartAdd();
        mSearchPresenter.stopSearchDevice();
    }

    private void startTimeTimer() {
        if (timeTimer == null) {
            timeTimer = new Timer();
            timeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(0);
                }
            }, 0, 1000);
        }
    }

    private void startProgressTimer() {
        if (progressTimer == null) {
            progressTimer = new Timer();
            progressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(1);
                }
            }, 0, 200);
        }
    }

    private void stopTimeTimer() {
        if (timeTimer != null) {
            timeTimer.cancel();
            timeTimer = null;
        }
    }

    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the timers keeps new tick messages from reaching the handler after the screen
        // is gone.
        super.onDestroy();
        stopTimer();
        stopSearch();
    }

    private void stopTimer() {
        stopTimeTimer();
        stopProgressTimer();
    }

    /**
     * 搜索不到设备警告
     */
    private void popHelpDialog() {
        // Everything stops before the dialog appears; Cancel only dismisses it and leaves this
        // screen with the search halted.
        stopTimer();
        stopSearch();
        SureDialog.create(mContext, getString(R.string.no_add_device_help), getString(R.string.help)).setOnDialogCallback(new SureDialog.OnDialogCallback() {
            @Override
            public void onCancel(SureDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onOk(SureDialog dialog) {
                dialog.dismiss();
                // OK passes the same three extras on to NetworkConnectErrorActivity and removes
                // this screen.
                Intent intent = new Intent(DeviceNoCodeSearchActivity.this, NetworkConnectErrorActivity.class);
                intent.putExtra("device_id", mDeviceId);
                intent.putExtra("wifi_ssid", ssid);
                intent.putExtra("wifi_pwd", pwd);
                startActivity(intent);
                ActivityStackUtil.remove(DeviceNoCodeSearchActivity.this);
            }
        }).show();
    }

    /**
     * Follows the same path as the dialog's OK button, without asking first.
     */
    private void searchErrorCallback() {
        stopTimer();
        stopSearch();
        Intent intent = new Intent(this, NetworkConnectErrorActivity.class);
        intent.putExtra("device_id", mDeviceId);
        intent.putExtra("wifi_ssid", ssid);
        intent.putExtra("wifi_pwd", pwd);
        startActivity(intent);
        ActivityStackUtil.remove(this);
    }

    @Override
    public void onSearchDeviceInfoResultBack(List<DeviceInfoEntity> infoList) {
        // Each callback replaces earlier results instead of adding to them, and entries with an
        // empty device id are dropped: three entries, one without an id, show two rows and a count
        // of 2.
        mInfoList.clear();
        if (!DataUtil.isEmpty(infoList)) {
            for (DeviceInfoEntity entity : infoList) {
                if (!TextUtils.isEmpty(entity.getDeviceId())) {
                    mInfoList.add(entity);
                }
            }
            // The count text changes only when at least one entry is kept; if all are dropped, the
            // list empties but the old count stays.
            if (mInfoList.size() > 0) {
                tvSearchCount.setText(String.format(getResources().getString(R.string.search_dev_count), mInfoList.size()));
            }
        }
        // This runs even when nothing was kept, so a cleared list is still redrawn.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStartSearchingDevice() {
        LogUtils.e("onStartSearchingDevice");
    }

    @Override
    public void onStopSearchingDevice() {
        LogUtils.e("onStopSearchingDevice");
    }

    @Override
    public void onClickAdd(String deviceId) {
        // The deviceId chosen in the adapter, not mDeviceId, goes to DeviceNameActivity.
        stopTimer();
        stopSearch();
        Intent intent = new Intent(this, DeviceNameActivity.class);
        intent.putExtra("device_id", deviceId);
        startActivity(intent);
        ActivityStackUtil.remove(this);
    }
}
