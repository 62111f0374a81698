/*
 * Lets the user choose a Wi-Fi network for one channel of a cached device and send its password to
 * that device. Startup reads the device id and channel from the intent, then asks the device for
 * its current Wi-Fi config. Success posts handler message 1, which loads the access point list.
 * The list result posts message 2, which moves the configured network to the top and redraws. The
 * config must arrive before the list, because both the reordering and the adapter's checkmark
 * compare rows against its ESSID. Tapping a row opens a password dialog and sends a set-Wi-Fi
 * command, after which the screen toasts and closes.
 */
package com.evderix.jcoplus.setting.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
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

import com.velravik.sdk.Velravik;
import com.velravik.sdk.R;
import com.velravik.sdk.device.bean.ApWifiInfo;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.request.GetWifiApRequest;
import com.velravik.sdk.device.service.request.GetWifiRequest;
import com.velravik.sdk.device.service.request.SetWifiRequest;
import com.velravik.sdk.device.service.response.GetWifiApResponse;
import com.velravik.sdk.device.service.response.GetWifiResponse;
import com.velravik.sdk.platform.entity.device.Device;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.ui.dialog.PasswordDialog;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.LogUtils;
import com.evderix.jcoplus.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * WIFI配置
 */
public class WlanNetworkSettingActivity extends BaseActivity {
    @BindView(com.yunantong.iosapp.R.id.rl_title) TitleBarRelativeLayout tlTitle;//标题栏
    @BindView(com.yunantong.iosapp.R.id.setting_wlan_lv) ListView listView;//WLAN网络列表
    @BindView(com.yunantong.iosapp.R.id.setting_wlan_swl) SwipeRefreshLayout refreshSwl;//刷新监测Layout

    /**
     * Current Wi-Fi config returned by requestWifiInfo; stays null until that request succeeds,
     * and its ESSID picks both the checked row and the row moved to the top.
     */
    private GetWifiResponse mWifiInfo;
    private DevWifiAdapter mAdapter;
    /**
     * Rows shown by the adapter; created once, then cleared and refilled in place, and click
     * positions index straight into it.
     */
    private List<ApWifiInfo> mWifiInfoList;

    private String deviceId;
    /**
     * Channel number sent with every request, 1 when the intent carries none.
     */
    private int mChn;
    private Device device;

    /**
     * Message codes: 0 means an empty config reply, 1 means the config is stored so the list can
     * load, 2 means the list is loaded or failed, and 3 means the new Wi-Fi setting was accepted.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    cancelLoading();
                    ToastUtil.show(R.string.platform_error_code_0);
                    break;
                case 1:
                    requestWifiList();
                    break;
                case 2:
                    if (refreshSwl.isRefreshing()) {
                        refreshSwl.setRefreshing(false);
                    }
                    /**
                     * 移动位置
                     */
                    if (mWifiInfoList != null && mWifiInfoList.size() > 0) {
                        // Stays 0 when nothing matches, which leaves the order unchanged; for
                        // example [A, B, C] with B configured gives 1, then [B, A, C].
                        int position = 0;
                        for(ApWifiInfo info : mWifiInfoList) {
                            if (info == null || info.getEssid() == null) {
                                continue;
                            }
                            if (mWifiInfo != null && info.getEssid().equals(mWifiInfo.getEssid())) {
                                position = mWifiInfoList.indexOf(info);
                                break;
                            }
                        }

                        if (position > 0) {
                            // remove returns the moved entry, which is put back at index 0 while
                            // the rows before it shift down by one.
                            mWifiInfoList.add(0, mWifiInfoList.remove(position));// Now only sort but not check it

                        }
                    }
                    // Also reached after a failed list request, so the list cleared before the
                    // request shows as empty.
                    mAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    cancelLoading();
                    ToastUtil.show(com.yunantong.iosapp.R.string.set_success);
                    ActivityStackUtil.remove(WlanNetworkSettingActivity.this);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.yunantong.iosapp.R.layout.activity_network_setting_wlan);
        // Must come before initViews, because the bound view fields are null until binding runs.
        ButterKnife.bind(this);

        initData();
        // Without a cached device no views or requests are set up, since every command needs the
        // device's command info.
        if (device == null) {
            return;
        }
        initViews();
        prepareData();
    }

    private void initData() {
        if (getIntent() == null) {
            ActivityStackUtil.remove(this);
        }

        deviceId = getIntent().getStringExtra("device_id");
        mChn = getIntent().getIntExtra("chn_no", 1);//获取通道号
        device = DeviceCache.getInstance().getDevice(deviceId);
        if (device == null) {
            ActivityStackUtil.remove(this);
        }
    }

    private void initViews() {
        tlTitle.setTitle(com.yunantong.iosapp.R.string.setting_setwifi);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityStackUtil.remove(WlanNetworkSettingActivity.this);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored during a refresh, because the list is cleared and being
                // refilled, so the position could point at a different network.
                if (refreshSwl.isRefreshing() == false) {
                    showWifiDialog(position);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only while the first row is visible, so scrolling
                // back up inside the list scrolls rather than reloads.
                if (firstVisibleItem == 0) {
                    refreshSwl.setEnabled(true);
                } else {
                    refreshSwl.setEnabled(false);
                }
            }
        });

        refreshSwl.setColorSchemeColors(getResources().getColor(android.R.color.holo_blue_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_green_light));
        refreshSwl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshSwl.setRefreshing(true);
                requestWifiList();
            }
        });
    }

    private void showWarnDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(com.yunantong.iosapp.R.string.wifi_setted)
                .setPositiveButton(com.yunantong.iosapp.R.string.ok, null)
                .create();
        dialog.show();
    }

    /**
     * 显示输入密码的dialog
     */
    private void showWifiDialog(final int position) {
        // The tapped position selects the ESSID shown in the dialog, and the same position is read
        // again in setWifiInfo once the password is entered.
        PasswordDialog.createSSID(this, mWifiInfoList.get(position).getEssid()).setOnDialogCallback(new PasswordDialog.OnDialogCallback() {
            @Override
            public void onCancel(PasswordDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onOk(PasswordDialog dialog, String password) {
                dialog.dismiss();
                setWifiInfo(password, position);
            }
        }).show();
    }

    /**
     * Sends the chosen network's ESSID and encryption type with the entered password for this
     * channel; onNext posts message 3, and onError also ends with the same toast and closing,
     * after a 2000 ms delay.
     */
    private void setWifiInfo(String pwd, int position) {
        loading();
        ApWifiInfo info = mWifiInfoList.get(position);
        SetWifiRequest request = new SetWifiRequest();
        request.setCh_no(mChn);
        request.setEssid(info.getEssid());
        request.setAuth_key(pwd);
        request.setEnc_type(info.getEnc_type());

        Velravik.get().getDeviceSdk().command().
                setWifi(device.getCmdDeviceInfo(), request).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseCmdResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancelLoading();
                        ToastUtil.show(com.yunantong.iosapp.R.string.set_success);
                        ActivityStackUtil.remove(WlanNetworkSettingActivity.this);
                    }
                }, 2000);
            }

            @Override
            public void onNext(BaseCmdResponse response) {
                mHandler.sendEmptyMessage(3);
            }
        });
    }

    private void prepareData() {
        // The adapter is attached before any data exists, which is why its count and item lookups
        // check for a null list.
        mAdapter = new DevWifiAdapter();
        listView.setAdapter(mAdapter);
        requestWifiInfo();
    }

    private void requestWifiList() {
        // Clearing and notifying before the request empties the visible list, so rows from an
        // earlier load cannot be tapped while the new one runs.
        if (mWifiInfoList == null) {
            mWifiInfoList = new ArrayList<>();
        } else {
            mWifiInfoList.clear();
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        loading();
        GetWifiApRequest request = new GetWifiApRequest();
        request.setCh_no(mChn);

        Velravik.get().getDeviceSdk().command().
                getWifiAp(device.getCmdDeviceInfo(), request).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<GetWifiApResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                cancelLoading();
                mHandler.sendEmptyMessage(2);
            }

            @Override
            public void onNext(GetWifiApResponse getWifiApResponse) {
                cancelLoading();
                if (getWifiApResponse == null) {
                    return;
                }

                ApWifiInfo mSelectedObj = null;
                // Keeps only entries with a non-empty ESSID and remembers the one matching the
                // configured network; index 0 is not checked because a match there is already
                // first.
                for (int i = 0; i < getWifiApResponse.getWifi_list_count(); i++) {
                    ApWifiInfo wifiInfo = getWifiApResponse.getWifi_list()[i];
                    if (!TextUtils.isEmpty(wifiInfo.getEssid())) {
                        if (i > 0) {
                            if (mWifiInfo != null && mWifiInfo.getEssid().equals(wifiInfo.getEssid())) {
                                mSelectedObj = wifiInfo;
                            }
                        }
                        mWifiInfoList.add(wifiInfo);
                    } else {
                        LogUtils.e("ssid 为空");
                    }
                }

                // The match is removed and reinserted at the front, so it appears once, at the
                // top.
                if (mSelectedObj != null) {
                    mWifiInfoList.remove(mSelectedObj);
                    mWifiInfoList.add(0, mSelectedObj);
                }
                mHandler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * First request after startup; a non-null reply is stored and triggers the list load through
     * message 1, while a null reply shows a generic error toast through message 0.
     */
    private void requestWifiInfo() {
        loading();
        GetWifiRequest request = new GetWifiRequest();
        request.setCh_no(mChn);

        Velravik.get().getDeviceSdk().command().
                getWifi(device.getCmdDeviceInfo(), request).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<GetWifiResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                cancelLoading();
                showError(e.getMessage());
            }

            @Override
            public void onNext(GetWifiResponse getWifiResponse) {
                if (getWifiResponse != null) {//TODO 需要处理非正确信息和不同级别的异常中
                    mWifiInfo = getWifiResponse;
                    mHandler.sendEmptyMessage(1);
                } else {
                    mHandler.sendEmptyMessage(0);
                }
            }
        });
    }


    /**
     * Holds a row's subviews and is kept in the row's tag, so recycled rows skip the findViewById
     * lookups.
     */
    private final class ViewHolder {
        TextView mWifiNameTv;
        ImageView mWifiSignalStrength;
        ImageView mWifiCheckedImg;
    }

    private class DevWifiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mWifiInfoList != null ? mWifiInfoList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mWifiInfoList != null ? mWifiInfoList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(com.yunantong.iosapp.R.layout.item_device_wifi, null);
                holder.mWifiNameTv = (TextView) convertView.findViewById(com.yunantong.iosapp.R.id.wifi_name);
                holder.mWifiCheckedImg = (ImageView) convertView.findViewById(com.yunantong.iosapp.R.id.wifi_checked_img);
                holder.mWifiSignalStrength = (ImageView) convertView.findViewById(com.yunantong.iosapp.R.id.wifi_signal_strength);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ApWifiInfo wifiInfo = mWifiInfoList.get(position);
            String wifiNameStr = wifiInfo.getEssid();
            // Shows the checkmark only on the row whose ESSID equals the current config's ESSID.
            if (mWifiInfo != null && mWifiInfo.getEssid().equals(wifiNameStr)) {
                holder.mWifiCheckedImg.setVisibility(View.VISIBLE);
            } else {
                holder.mWifiCheckedImg.setVisibility(View.GONE);
            }
            holder.mWifiNameTv.setText(TextUtils.isEmpty(wifiNameStr) ? "unknown" : wifiNameStr);

            // Quality buckets: below 1 gives icon 0, 1 to 25 gives icon 1, 26 to 50 gives icon 2,
            // and 51 or more gives icon 3; for example, quality 40 shows icon 2.
            if (wifiInfo.getQuality() < 1) {
                holder.mWifiSignalStrength.setImageResource(com.yunantong.iosapp.R.drawable.ic_signal_strength_0);
            } else if (wifiInfo.getQuality() < 26) {
                holder.mWifiSignalStrength.setImageResource(com.yunantong.iosapp.R.drawable.ic_signal_strength_1);
            } else if (wifiInfo.getQuality() < 51) {
                holder.mWifiSignalStrength.setImageResource(com.yunantong.iosapp.R.drawable.ic_signal_strength_2);
            } else if (wifiInfo.getQuality() < 76) {
                holder.mWifiSignalStrength.setImageResource(com.yunantong.iosapp.R.drawable.ic_signal_strength_3);
            } else {
                holder.mWifiSignalStrength.setImageResource(com.yunantong.iosapp.R.drawable.ic_signal_strength_3);
            }
            return convertView;
        }

    }

}
