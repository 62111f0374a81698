/*
 * Shows the cloud-storage state of the user's video devices in a pull-to-refresh list. It covers
 * every device the user owns or, when the intent carries a device_id, just that one device.
 * initViews picks the device list from DeviceCache and creates the presenter. onResume and each
 * swipe refresh filter that list to owned video devices and ask the presenter to load their state.
 * The presenter answers through the three ICloudStateView callbacks; each stops the loading
 * indicator and the spinner, then shows the list, the empty view or an error.
 */
package com.evderix.jcoplus.cloud.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.utils.device.DeviceHelper;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.cloud.adapter.CloudAdapter;
import com.evderix.jcoplus.cloud.model.DeviceCloudInfo;
import com.evderix.jcoplus.cloud.presenter.ICloudStatePresenter;
import com.evderix.jcoplus.cloud.presenter.impl.CloudStatePresenterImpl;
import com.evderix.jcoplus.cloud.view.ICloudStateView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.DataUtil;
import com.yunantong.iosapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 云的主界面
 */

public class CloudServiceActivity extends BaseActivity implements ICloudStateView {

    @BindView(R.id.rl_title) TitleBarRelativeLayout tlTitle;
    @BindView(R.id.rl_empty) RelativeLayout rlEmpty;
    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    @BindView(R.id.pull_refresh) SwipeRefreshLayout pullRefresh;
    private CloudAdapter cloudAdapter;
    /**
     * Devices chosen in initViews: all of the user's devices, or a one-item list for the requested
     * device_id. This is the input to filterSupportCloudDev.
     */
    private List<Device> mMyVideoDevices;
    private ICloudStatePresenter cloudStatePresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud);
        // Binding must come after setContentView and before initViews, which uses tlTitle,
        // pullRefresh and recyclerView.
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the state is reloaded each time the screen returns to the
        // foreground. The presenter created in initViews must already exist here.
        if (!DataUtil.isEmpty(mMyVideoDevices)) {
            rlEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            loading();
            cloudStatePresenter.loadCloudState(filterSupportCloudDev());
        } else {
            rlEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }


    private void initViews() {
        /**
         * intent为null时关闭Activity
         */
        if (getIntent() == null) {
            ActivityStackUtil.remove(this);
        }
        /**
         * 通过检测设备的有效性，判断设备是否为空，从而判断是否要关闭Activity
         */
        String deviceId = getIntent().getStringExtra("device_id");
        if (TextUtils.isEmpty(deviceId)) {
            // Without a device_id every device of the user is listed and the title's left button
            // is hidden.
            mMyVideoDevices = DeviceCache.getInstance().getAllMyDevices();
            tlTitle.setLeftVisibility(View.GONE);
        } else {
            // With a device_id only that cached device is shown, and the left button removes this
            // activity through ActivityStackUtil.
            Device device = DeviceCache.getInstance().getDevice(deviceId);
            if (device != null) {
                mMyVideoDevices = new ArrayList<>();
                mMyVideoDevices.add(device);
            } else {
                ActivityStackUtil.remove(this);
            }
            tlTitle.setLeftButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityStackUtil.remove(CloudServiceActivity.this);
                }
            });
        }
        tlTitle.setTitle(R.string.cloud);
        // Pull-to-refresh repeats the onResume load on the same mMyVideoDevices reference, so it
        // does not read DeviceCache again.
        pullRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loading();
                cloudStatePresenter.loadCloudState(filterSupportCloudDev());
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Created last; its results come back through the ICloudStateView methods below.
        cloudStatePresenter = new CloudStatePresenterImpl(this);
    }

    @Override
    public void onShowCloudState(List<DeviceCloudInfo> infos) {
        cancelLoading();
        if (pullRefresh.isRefreshing()) pullRefresh.setRefreshing(false);
        if (!DataUtil.isEmpty(infos)) {
            rlEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The adapter is created on the first non-empty result and reused afterwards, with
            // updateData replacing its rows.
            if (cloudAdapter == null) {
                cloudAdapter = new CloudAdapter(this, infos);
                recyclerView.setAdapter(cloudAdapter);
            } else {
                cloudAdapter.updateData(infos);
            }
        } else {
            // An empty result swaps the list for the empty view.
            rlEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShowCloudStateComplete() {
        cancelLoading();
        if (pullRefresh.isRefreshing()) {
            pullRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onLoadCloudStateFailed(Throwable throwable) {
        cancelLoading();
        if (pullRefresh.isRefreshing()) pullRefresh.setRefreshing(false);
        showError(throwable);
    }


    /**
     * Returns a new list of the devices that DeviceHelper reports as both the user's own and video
     * devices; mMyVideoDevices is left unchanged. For example, given three devices where one is
     * not owned and one is not a video device, a single device is passed to the presenter.
     */
    private List<Device> filterSupportCloudDev() {
        List<Device> allDevices = mMyVideoDevices;
        List<Device> supportCloudDevices = new ArrayList<>();
        for (Device device : allDevices) {
            if (DeviceHelper.isMyDevice(device) && DeviceHelper.isVideoDevice(device)) {
                supportCloudDevices.add(device);
            }
        }
        return supportCloudDevices;
    }
}
