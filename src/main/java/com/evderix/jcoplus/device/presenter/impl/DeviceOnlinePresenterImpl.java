/*
 * Checks whether one device id is known to the platform and online, and reports one of three
 * outcomes to an IDeviceOnlineView: illegal id, offline or online. It runs the same status query
 * as the add-device flow but does not look at who added the device. The reply is handled on the
 * Android main thread, and every result is dropped when the view is null.
 */
package com.evderix.jcoplus.device.presenter.impl;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.constant.deviceinfo.ExistedState;
import com.velravik.sdk.platform.entity.deviceinfo.DeviceAddedOnlineInfoV4;
import com.velravik.sdk.platform.result.deviceinfo.v4.DeviceAddedOnlineResultV4;
import com.velravik.sdk.throwable.PlatformApiError;
import com.evderix.jcoplus.device.view.IDeviceOnlineView;

import java.util.Arrays;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class DeviceOnlinePresenterImpl {
    /**
     * Set once by the constructor; when null, all outcomes are discarded.
     */
    private IDeviceOnlineView mView;

    public DeviceOnlinePresenterImpl(IDeviceOnlineView addDeviceView) {
        mView = addDeviceView;
    }

    public void checkDevStatus(final String deviceId) {
        // The Subscription is not kept, so a check that is still pending reaches the view whenever
        // it completes.
        Velravik.get().getPlatformDeviceInfoService()
                .getDeviceAddedOnlineV4(1, Arrays.asList(deviceId), 1, 65535)
                .map(new Func1<DeviceAddedOnlineResultV4, DeviceAddedOnlineInfoV4>() {
                    @Override
                    public DeviceAddedOnlineInfoV4 call(DeviceAddedOnlineResultV4 deviceAddedOnlineResultV4) {
                        // The request holds one id, so only the first entry is read. An empty list
                        // throws here, and that error goes to the error callback below.
                        return deviceAddedOnlineResultV4.getDeviceAddedOnlineInfoList().get(0);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DeviceAddedOnlineInfoV4>() {
                    @Override
                    public void call(DeviceAddedOnlineInfoV4 deviceAddedOnlineInfoV4) {
                        handleStatus(deviceAddedOnlineInfoV4);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Every error is reported as an illegal id, passing on the id that was
                        // requested.
                        if (mView != null) {
                            mView.onDeviceIdIllegal(deviceId);
                        }
                    }
                });
    }

    /**
     * The unknown-id test comes first, so a missing device is never reported as offline.
     */
    private void handleStatus(DeviceAddedOnlineInfoV4 status) {
        //设备序列号不存在
        ExistedState existedState = status.getExistedState();
        if (existedState == ExistedState.ID_NOT_EXISTED) {
            if (mView != null) {
                // Uses the id echoed in the reply, while the error path passes the id that was
                // requested.
                mView.onDeviceIdIllegal(status.getDeviceId());
            }
            return;
        }

        OnlineType onlineType = status.getOnlineType();
        // Any online type other than OFFLINE or OTHER, including null, counts as online.
        if (onlineType == OnlineType.OFFLINE || onlineType == OnlineType.OTHER) {
            // 设备不在线
            if (mView != null) {
                mView.onDeviceOffline(status.getDeviceId());
            }
            return;
        }
        //设备在线
        if (mView != null) {
            mView.onDeviceOnline(status.getDeviceId());
        }
    }
}
