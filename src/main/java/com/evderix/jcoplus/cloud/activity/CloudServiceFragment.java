/*
 * Lists the cloud-storage state of the user's video devices, or of the single device named by the
 * host activity's device_id extra. initWidget chooses the devices and creates the presenter.
 * onResume and swipe refresh then filter the devices and request a load. The ICloudStateView
 * callbacks stop the loading indicators and show the sorted list, the empty view or an error.
 */
package com.evderix.jcoplus.cloud.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.utils.device.DeviceHelper;
import com.evderix.jcoplus.base.context.BaseFragment;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.cloud.adapter.CloudAdapter;
import com.evderix.jcoplus.cloud.model.DeviceCloudInfo;
import com.evderix.jcoplus.cloud.presenter.ICloudStatePresenter;
import com.evderix.jcoplus.cloud.presenter.impl.CloudStatePresenterImpl;
import com.evderix.jcoplus.cloud.view.ICloudStateView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.DataUtil;
import com.yunantong.iosapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CloudServiceFragment extends BaseFragment implements ICloudStateView {

    @BindView(R.id.rl_title) TitleBarRelativeLayout tlTitle;
    @BindView(R.id.rl_empty) RelativeLayout rlEmpty;
    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    @BindView(R.id.pull_refresh) SwipeRefreshLayout pullRefresh;
    private CloudAdapter cloudAdapter;
    /**
     * Set in initWidget. onResume checks it for emptiness before loading, while
     * filterSupportCloudDev reads it only when a device_id was given.
     */
    private List<Device> mMyVideoDevices;
    private ICloudStatePresenter cloudStatePresenter;


    @Override
    protected int getLayoutId() {
        // Layout resource for this fragment, supplied to BaseFragment.
        return R.layout.fragment_cloud;
    }

    /**
     * 刷新界面
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume; initWidget must already have created cloudStatePresenter.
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

    @Override
    protected void initWidget(View root) {
        // The device_id is read from the host activity's intent, not from fragment arguments.
        String deviceId = getActivity().getIntent().getStringExtra("device_id");
        if (TextUtils.isEmpty(deviceId)) {
            mMyVideoDevices = DeviceCache.getInstance().getAllMyDevices();
            tlTitle.setLeftVisibility(View.GONE);
        } else {
            Device device = DeviceCache.getInstance().getDevice(deviceId);
            // The requested device is wrapped in a one-item list, so the same filtering and
            // loading path serves both modes.
            mMyVideoDevices = new ArrayList<>();
            mMyVideoDevices.add(device);
        }
        tlTitle.setTitle(R.string.cloud);
        // The right title button is hidden in both modes, the left one only in the all-devices
        // mode, and no click listener is attached to the left button here.
        tlTitle.setRightVisibility(View.GONE);
        pullRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loading();
                cloudStatePresenter.loadCloudState(filterSupportCloudDev());
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) ;
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        cloudStatePresenter = new CloudStatePresenterImpl(this);
    }

    @Override
    public void onShowCloudState(List<DeviceCloudInfo> infos) {
        cancelLoading();
        if (pullRefresh.isRefreshing()) pullRefresh.setRefreshing(false);
        if (!DataUtil.isEmpty(infos)) {
            rlEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Sorts the presenter's list in place by DeviceCloudInfo's natural ordering before it
            // reaches the adapter. Rows therefore appear in that order, whatever order the load
            // produced.
            Collections.sort(infos);
            // The first result creates the adapter with this list; later results go through
            // updateData.
            if (cloudAdapter == null) {
                cloudAdapter = new CloudAdapter(getActivity(), infos);
                recyclerView.setAdapter(cloudAdapter);
            } else {
                cloudAdapter.updateData(infos);
            }
        } else {
            rlEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShowCloudStateComplete() {
        cancelLoading();
        // Only resets the indicators; the rows already shown stay as they are.
        if (pullRefresh.isRefreshing()) pullRefresh.setRefreshing(false);
    }

    @Override
    public void onLoadCloudStateFailed(Throwable throwable) {
        cancelLoading();
        if (pullRefresh.isRefreshing()) pullRefresh.setRefreshing(false);
        // Both indicators are cleared before the error is handed to showError.
        showError(throwable);
    }

    private List<Device> filterSupportCloudDev() {
        // Reads all of the user's devices from the cache on every call unless a single device was
        // requested, in which case mMyVideoDevices is used. A refresh therefore sees the cache as it is now.
        List<Device> allDevices = TextUtils.isEmpty(getActivity().getIntent().getStringExtra("device_id"))
                ? DeviceCache.getInstance().getAllMyDevices() : mMyVideoDevices;
        // Builds a new list, so the source list is not modified.
        List<Device> supportCloudDevices = new ArrayList<>();
        for (Device device : allDevices) {
            if (DeviceHelper.isMyDevice(device) && DeviceHelper.isVideoDevice(device)) {
                supportCloudDevices.add(device);
            }
        }
        return supportCloudDevices;
    }
}
