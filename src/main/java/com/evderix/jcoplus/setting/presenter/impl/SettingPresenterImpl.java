/*
 * Backs a device settings screen: it loads device details and firmware versions, deletes a device
 * by the route its ownership calls for, and polls for firmware updates. Each request is an Rx
 * stream from the model, the platform device service, a hub function or the firmware checker. Each
 * stream is observed on the Android main thread, and its outcome goes to a view callback. A
 * successful delete removes the device from the shared DeviceCache before the view is told. The
 * polling subscription is kept in a field so that startUpdateCheck can stop an earlier poll and
 * cancelUpdateCheck can end the current one.
 */
package com.evderix.jcoplus.setting.presenter.impl;

import com.velravik.firmupgrade.checker.FirmwaveChecker;
import com.velravik.firmupgrade.entity.DevFirmwaveInfo;
import com.velravik.firmupgrade.helper.FirmwaveHelper;
import com.velravik.firmupgrade.util.UpgradeTypeUtil;
import com.velravik.sdk.iotdevice.func.base.NotSupportFuncException;
import com.velravik.sdk.iotdevice.func.hub.HubFunc;
import com.velravik.sdk.iotdevice.func.hub.result.DeleteSubDeviceResult;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.platform.entity.deviceinfo.DeviceBaseInfo;
import com.velravik.sdk.platform.result.v5.deviceinfo.UserDeviceDelResult;
import com.velravik.sdk.platform.result.v5.deviceinfo.UserDeviceShareDelResult;
import com.velravik.sdk.platform.service.v5.DeviceInfoService;
import com.velravik.sdk.utils.device.DeviceHelper;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.setting.model.ISettingModel;
import com.evderix.jcoplus.setting.model.impl.SettingModelImpl;
import com.evderix.jcoplus.setting.presenter.ISettingPresenter;
import com.evderix.jcoplus.setting.view.ISettingView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class SettingPresenterImpl implements ISettingPresenter {

    private ISettingView view;
    private ISettingModel model;
    /**
     * Holds the current firmware polling subscription. It is null until startUpdateCheck first
     * runs, and each restart replaces it after the old one is unsubscribed.
     */
    Subscription checkObservable;

    public SettingPresenterImpl(ISettingView view) {
        this.view = view;
        model = new SettingModelImpl();
    }

    @Override
    public void loadInfos(String deviceId) {

        // Errors go to onGetProducerFailed and each emitted info goes to onGetProducer, and both
        // callbacks are skipped when the view is null.
        model.getDeviceBaseInfo(deviceId).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<DeviceBaseInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (view !=null) {
                    view.onGetProducerFailed(e);
                }
            }

            @Override
            public void onNext(DeviceBaseInfo deviceBaseInfo) {
                if (view !=null) {
                    view.onGetProducer(deviceBaseInfo);
                }
            }
        });
    }

    @Override
    public void deleteDevice(final String deviceId, String coreCode) {
        // Picks the delete route from the cached device. An own device that is not a sub-device is
        // deleted through the platform service, an own sub-device through its hub, and a device
        // that is not the user's own through the shared-device call. Each route removes the device
        // from DeviceCache only on success, so a failed delete leaves it in the cache.
        if (DeviceHelper.isMyDevice(DeviceCache.getInstance().getDevice(deviceId))&&
                !DeviceHelper.isSubDevice(DeviceCache.getInstance().getDevice(deviceId))) {

            DeviceInfoService.getDeviceInfoService().delDevice(1,deviceId).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UserDeviceDelResult>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    view.onDeviceDeletedFail(e);
                }

                @Override
                public void onNext(UserDeviceDelResult userDeviceDelResult) {
                    DeviceCache.getInstance().removeDevice(deviceId);
                    if (view != null) {
                        view.onDeviceDeleted();
                    }
                }
            });
        } else if (DeviceHelper.isMyDevice(DeviceCache.getInstance().getDevice(deviceId))&&
                DeviceHelper.isSubDevice(DeviceCache.getInstance().getDevice(deviceId))) {
            HubFunc func = new HubFunc();
            try {
                // Binds the hub function to the hub that owns the sub-device, found by looking up
                // the sub-device's hub id in the same cache.
                func.install(DeviceCache.getInstance().getDevice(DeviceCache.getInstance().getDevice(deviceId).getHubDeviceId()));
            } catch (NotSupportFuncException e) {
                e.printStackTrace();
                if (view != null) {
                    view.onDeviceDeletedFail(e);
                }
                // When the hub lacks this function, no delete request is sent, and the failure has
                // already been reported to the view.
                return;
            }
            func.deleteSubDevice(1,deviceId).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DeleteSubDeviceResult>() {
                @Override
                public void call(DeleteSubDeviceResult deleteSubDeviceResult) {
                    DeviceCache.getInstance().removeDevice(deviceId);
                    if (view != null) {
                        view.onDeviceDeleted();
                    }

                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    if (view != null) {
                        view.onDeviceDeletedFail(throwable);
                    }
                }
            });
        } else if (!DeviceHelper.isMyDevice(DeviceCache.getInstance().getDevice(deviceId))) {
            DeviceInfoService.getDeviceInfoService().delSharedDevice(1,deviceId).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<UserDeviceShareDelResult>() {
                @Override
                public void call(UserDeviceShareDelResult userDeviceShareDelResult) {
                    DeviceCache.getInstance().removeDevice(deviceId);
                    if (view != null) {
                        view.onDeviceDeleted();
                    }

                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    view.onDeviceDeletedFail(throwable);

                }
            });

        }

    }

    @Override
    public void loadFirmwaveVersion(String deviceId) {
        model.getDeviceFirmwaveVersion(deviceId).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<DevFirmwaveInfo>>() {
            @Override
            public void call(List<DevFirmwaveInfo> devFirmwaveInfos) {
                // Only the first entry is reported. A null or empty list produces no view callback
                // at all, not even a failure.
                if (devFirmwaveInfos!=null&&devFirmwaveInfos.size()>0) {
                    view.onGetDeviceFirmwaveVersion(devFirmwaveInfos.get(0));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                view.onGetDeviceFirmwaveFail(throwable);
            }
        });

    }

    @Override
    public void startUpdateCheck(final String deviceId) {
        // Stopping any earlier poll first keeps a single polling chain running, even when this
        // method is called repeatedly.
        cancelUpdateCheck();
        final List<String> ids = new ArrayList<>();
        ids.add(deviceId);
        // Observable.interval emits its first tick after 6000 ms and then every 6000 ms, so the
        // first check starts six seconds after this call. Because flatMap subscribes to each check
        // as it comes, a check that takes longer than six seconds can overlap with the next one.
        checkObservable = Observable.interval(6000,TimeUnit.MILLISECONDS).flatMap(new Func1<Long, Observable<List<DevFirmwaveInfo>>>() {
            @Override
            public Observable<List<DevFirmwaveInfo>> call(Long aLong) {

                // The upgrade type is looked up again on every tick instead of once when polling
                // starts.
                int upgradeType = UpgradeTypeUtil.getUpgradeType(deviceId);
                return FirmwaveChecker.checkFirmwave(JcoApplication.get(), UserCache.getCache().getUser().getAccountName(),
                        ids, upgradeType);

            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<DevFirmwaveInfo>>() {
            @Override
            public void call(List<DevFirmwaveInfo> devFirmwaveInfos) {
                // The list emitted by the checker is not read here. Instead the view gets
                // FirmwaveHelper's info for this device and account, first for type 1 and then for
                // type 0.
                view.onFirmwaveInfo(FirmwaveHelper.getDevFirmwaveInfoByType(JcoApplication.get(),UserCache.getCache().getUser().getAccountName(),
                                deviceId, 1), FirmwaveHelper.getDevFirmwaveInfoByType(JcoApplication.get(),UserCache.getCache().getUser().getAccountName(),
                                deviceId, 0));
            }
        }, new Action1<Throwable>() {
            // An error ends the interval stream, so polling stops after the first failed check
            // until startUpdateCheck is called again.
            @Override
            public void call(Throwable throwable) {
                view.onGetDeviceFirmwaveFail(throwable);
            }
        });
    }

    @Override
    public void cancelUpdateCheck() {
        // Does nothing when no poll was ever started or when the current one has already ended.
        if (checkObservable !=null&&!checkObservable.isUnsubscribed()) {
            checkObservable.unsubscribe();
        }
    }
}
