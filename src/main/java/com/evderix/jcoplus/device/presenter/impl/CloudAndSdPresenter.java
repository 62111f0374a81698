/*
 * Connects a cloud and SD-card recording screen to a CloudSDControlManager. Each request method
 * forwards to the manager, and the manager answers through the OnCallbackListener methods, which
 * this presenter registers on itself in the constructor. setData hands the device id to the
 * manager, and no request method here takes an id of its own. The callbacks for SD state, record
 * lists and SD playback are posted to the main looper; the others call the view on the thread that
 * invoked them. Record lists are sorted by start time before the view gets them.
 */
package com.evderix.jcoplus.device.presenter.impl;

import android.os.Handler;
import android.os.Looper;

import com.velravik.player.entity.CloudRecordDevice;
import com.velravik.player.entity.SdRecordDevice;
import com.velravik.sdk.device.service.response.GetBaseInfoResponse;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.evderix.jcoplus.base.mvp.IBaseView;
import com.evderix.jcoplus.cloud.model.DeviceCloudInfo;
import com.evderix.jcoplus.device.bean.CloudRecordInfo;
import com.evderix.jcoplus.device.constant.VideoDataType;
import com.evderix.jcoplus.device.listener.OnCallbackListener;
import com.evderix.jcoplus.device.model.ControlManager;
import com.evderix.jcoplus.device.model.impl.CloudSDControlManager;
import com.evderix.jcoplus.device.presenter.ICloudAndSDPresenter;
import com.evderix.jcoplus.device.view.ICloudAndSdView;
import com.evderix.jcoplus.util.DataUtil;
import com.evderix.jcoplus.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CloudAndSdPresenter implements ICloudAndSDPresenter, OnCallbackListener {
    /**
     * Does the actual fetching for the VideoDataType given at construction, and reports back only
     * to this presenter.
     */
    ControlManager controlManager;
    ICloudAndSdView iCloudAndSdView;

    public CloudAndSdPresenter(IBaseView view, VideoDataType type) {
        // The view is cast here, so a view that does not implement ICloudAndSdView fails with
        // ClassCastException when the presenter is built.
        this.iCloudAndSdView = (ICloudAndSdView) view;
        this.controlManager = new CloudSDControlManager(type);
        // The manager's results reach the callback methods below only through this registration.
        controlManager.setOnCallbackListener(this);
    }

    @Override
    public void setData(String deviceId) {
        this.controlManager.setId(deviceId);
    }

    // ======================================    SD卡 数据获取方法    ===================================//
    @Override
    public void getSDState(int channel) {
        controlManager.getSdState(channel);
    }

    @Override
    public void getSDRecordList(int year, int month, int day) {
        // DateTimeUtil.formatDate turns the calendar date into a timestamp first; handleSelectDate
        // uses the same conversion.
        controlManager.getSDRecordList(DateTimeUtil.formatDate(year, month, day));
    }

    @Override
    public void getSDRecordList(int year, int month, int day, int channel) {
        controlManager.getSDRecordList(DateTimeUtil.formatDate(year, month, day), channel);
    }

    @Override
    public void getSDRecordList(long selectDate, int channel) {
        // Takes a timestamp that is already computed, so nothing is converted here.
        controlManager.getSDRecordList(selectDate, channel);
    }

    @Override
    public void getSDPlayerInfo(long startTime) {
        controlManager.getSDRecordPlayInfo(startTime);
    }

    @Override
    public void getSDPlayerInfo(long startTime, int channel) {
        controlManager.getSDRecordPlayInfo(startTime, channel);
    }

    // ======================================    Cloud 数据获取方法    ===================================//
    @Override
    public void getCloudState() {
        controlManager.getCloudState();
    }

    @Override
    public void getCloudStateList(List<Device> deviceList) {
        controlManager.getCloudStateByList(deviceList);
    }

    @Override
    public void getCloudRecordList(long selectDate) {
        controlManager.getCloudRecordList(selectDate);
    }

    @Override
    public void getCloudRecordList(long selectDate, int channel) {
        controlManager.getCloudRecordList(selectDate, channel);
    }

    @Override
    public void getCloudPlayerInfo(long startTime) {
        controlManager.getCloudRecordPlayInfo(startTime);
    }

    @Override
    public void getCloudPlayerInfo(long startTime, int channel) {
        controlManager.getCloudRecordPlayInfo(startTime, channel);
    }

    @Override
    public void getCloudPlayerInfoByPushMsg(PushMsg data) {
        controlManager.getCloudRecordPlayInfoByPushMsg(data);
    }

    @Override
    public void handleSelectDate(int year, int month, int day) {
        // The date is only converted and handed back to the view; no record request is made from
        // here.
        long timestamp = DateTimeUtil.formatDate(year, month, day);
        if (iCloudAndSdView != null)
            iCloudAndSdView.selectDateTime(timestamp);
    }

    @Override
    public void onSDStateCallback(final GetBaseInfoResponse response) {
        // Posts to the main looper so the view is touched on the UI thread whatever thread the
        // manager calls from. A new Handler is created for each callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (iCloudAndSdView != null)
                    iCloudAndSdView.showSDState(response);
            }
        });
    }

    @Override
    public void onSDStateErrorCallback(Throwable e) {
        // Unlike onSDStateCallback, this one calls the view directly on the invoking thread.
        if (iCloudAndSdView != null)
            iCloudAndSdView.showSDStateError(e);
    }

    @Override
    public void onCloudStateCallback(DeviceCloudInfo result) {
        if (iCloudAndSdView != null)
            iCloudAndSdView.showCloudInfo(result);
    }

    @Override
    public void onCloudStateErrorCallback(Throwable e) {
        if (iCloudAndSdView != null)
            iCloudAndSdView.showCloudStateError(e);
    }

    @Override
    public void onCloudStateListCallback(List<DeviceCloudInfo> resultList) {
        if (iCloudAndSdView != null)
            iCloudAndSdView.showCloudInfoList(resultList);
    }

    @Override
    public void onRecordListCallback(final ArrayList<CloudRecordInfo> recordInfoList) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The manager's list is sorted in place on the main thread before it is shown. A
                // list that DataUtil reports as empty skips sorting but is still passed to the
                // view unchanged.
                if (!DataUtil.isEmpty(recordInfoList)) {
                    //升序排序
                    Collections.sort(recordInfoList, new Comparator<CloudRecordInfo>() {
                        @Override
                        public int compare(CloudRecordInfo lhs, CloudRecordInfo rhs) {
                            // Null entries and the same reference compare as equal, so the
                            // comparator never dereferences null.
                            if (lhs == null || rhs == null || lhs == rhs) {
                                return 0;
                            }
                            // Ascending by start time. For example, 100 against 200 gives -1 and
                            // 200 against 100 gives 1; equal start times give 0.
                            return lhs.getStartTime() < rhs.getStartTime() ? -1
                                    : (lhs.getStartTime() == rhs.getStartTime() ? 0 : 1);
                        }
                    });
                }
                //显示录像列表
                if (iCloudAndSdView != null)
                    iCloudAndSdView.showRecordList(recordInfoList);
            }
        });
    }

    @Override
    public void onCloudRecordStartCallback(boolean isExist, int responseCode, CloudRecordDevice device) {
        // Calls the view directly on the invoking thread, passing only the device and the response
        // code.
        if (iCloudAndSdView != null)
            iCloudAndSdView.handleCloudStartVideo(device, responseCode);
    }

    @Override
    public void onSDRecordStartCallback(final SdRecordDevice device) {
        // Posted to the main looper like the other SD callbacks.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (iCloudAndSdView != null)
                    iCloudAndSdView.handleSDStartVideo(device);
            }
        });
    }
}
