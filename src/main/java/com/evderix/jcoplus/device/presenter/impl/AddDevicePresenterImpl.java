/*
 * Drives the add-device screen. checkDevStatus asks the platform device-info service about one
 * serial and reduces the reply to its first entry. On the Android main thread, handleStatus turns
 * that entry into exactly one view callback. addDevice sends the bind request and reports success
 * or failure. The two calls are independent and share only the view reference, and any result is
 * dropped when that reference is null.
 */
package com.evderix.jcoplus.device.presenter.impl;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.constant.device.SubscripType;
import com.velravik.sdk.platform.constant.deviceinfo.AddedState;
import com.velravik.sdk.platform.constant.deviceinfo.ExistedState;
import com.velravik.sdk.platform.entity.deviceinfo.DeviceAddedOnlineInfoV4;
import com.velravik.sdk.platform.result.device.AddDeviceResult;
import com.velravik.sdk.platform.result.deviceinfo.v4.DeviceAddedOnlineResultV4;
import com.velravik.sdk.throwable.PlatformApiError;
import com.velravik.sdk.utils.MetaDataUtil;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.device.presenter.IAddDevicePresenter;
import com.evderix.jcoplus.device.view.IAddDeviceView;
import com.yunantong.iosapp.R;

import java.util.Arrays;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class AddDevicePresenterImpl implements IAddDevicePresenter {
    /**
     * Set once by the constructor. Each callback checks it for null first, so with a null view
     * every outcome is silently discarded.
     */
    private IAddDeviceView mView;

    public AddDevicePresenterImpl(IAddDeviceView addDeviceView) {
        mView = addDeviceView;
    }

    @Override
    public void checkDevStatus(final String deviceId) {
        // The id goes in a one-element list, so the reply is expected to hold one entry. The
        // request starts at subscribe, and no Subscription is kept, so it cannot be cancelled from
        // here.
        Velravik.get().getPlatformDeviceInfoService()
                .getDeviceAddedOnlineV4(1, Arrays.asList(deviceId), 1, 65535)
                .map(new Func1<DeviceAddedOnlineResultV4, DeviceAddedOnlineInfoV4>() {
                    @Override
                    public DeviceAddedOnlineInfoV4 call(DeviceAddedOnlineResultV4 deviceAddedOnlineResultV4) {
                        // Only the first entry is read. An empty list throws
                        // IndexOutOfBoundsException here, which RxJava routes to the error
                        // callback below.
                        return deviceAddedOnlineResultV4.getDeviceAddedOnlineInfoList().get(0);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DeviceAddedOnlineInfoV4>() {
                    @Override
                    public void call(DeviceAddedOnlineInfoV4 deviceAddedOnlineInfoV4) {
                        // This runs on the main thread because of observeOn above, so handleStatus
                        // can call the view directly.
                        handleStatus(deviceAddedOnlineInfoV4);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Every error reaches the view, including one thrown while mapping.
                        if (mView != null) {
                            mView.onDeviceStatusCheckFailed(throwable);
                        }
                    }
                });
    }

    @Override
    public void addDevice(String deviceId, String deviceAlias) {
        // Binds the device under the alias, passing the core code read from application metadata,
        // a comma argument and the no-subscription flag. The result body is not inspected, so any
        // emission counts as success.
        Velravik.get().getPlatformDeviceService().addDevice(1, deviceId, deviceAlias, MetaDataUtil.getCoreCode(JcoApplication.get()), ",", SubscripType.NOT_SUPPORT_SUBSCRIPTION)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AddDeviceResult>() {
                    @Override
                    public void call(AddDeviceResult addDeviceResult) {
                        if (mView != null) {
                            mView.onAddDeviceSuccess();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (mView != null) {
                            // The Throwable is handed on unchanged, whatever its type.
                            mView.onAddDeviceFailed(throwable);
                        }
                    }
                });
    }

    /**
     * Picks one outcome in a fixed order: unknown id, added by another user, added by this user,
     * offline, addable. For example, a device that is offline and already added by this user is
     * reported as added by this user, because the online test is only reached when neither added
     * state matched.
     */
    private void handleStatus(DeviceAddedOnlineInfoV4 status) {
        //设备序列号不存在
        ExistedState existedState = status.getExistedState();
        if (existedState == ExistedState.ID_NOT_EXISTED) {
            if (mView != null) {
                mView.onDeviceIdIllegal(JcoApplication.get().getString(R.string.device_not_exist));
            }
            return;
        } else {
            AddedState statusAddedState = status.getAddedState();
            // 设备已被他人添加
            if (statusAddedState == AddedState.OTHER_ADDED) {
                if (mView != null) {
                    // Passes the owner name and the online type along with the id.
                    mView.onDeviceAddedByOther(status.getDeviceId(), status.getOwnerName(), status.getOnlineType());
                }
                return;
            } else if (statusAddedState == AddedState.SELF_ADDED) {
                //设备已被自己添加
                if (mView != null) {
                    mView.onDeviceAddedByMyself(status.getDeviceId(), status.getOnlineType());
                }
                return;
            }
        }

        OnlineType onlineType = status.getOnlineType();
        // Only OFFLINE and OTHER block adding. Any other online type, including null, falls
        // through to onDeviceCanAdd.
        if (onlineType == OnlineType.OFFLINE || onlineType == OnlineType.OTHER) {
            // 设备不在线，不能添加
            if (mView != null) {
                mView.onDeviceOffline(status.getDeviceId());
            }
            return;
        }
        //设备可以添加
        if (mView != null) {
            mView.onDeviceCanAdd(status.getDeviceId());
        }
    }
}
