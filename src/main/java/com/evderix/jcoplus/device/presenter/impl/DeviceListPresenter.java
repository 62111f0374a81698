/*
 * Loads the user's devices through IDeviceListModel and keeps only those with at least one product
 * type. The kept devices are sorted by online state and shown on a list view held through a
 * WeakReference. On the main thread the sorted list is stored in the in-memory DeviceCache, and,
 * when it is non-empty, also in shared preferences before the view shows it. loadDevicesRemote is
 * the single entry point and needs both the model and the view reference to be set.
 */
package com.evderix.jcoplus.device.presenter.impl;

import com.velravik.sdk.platform.entity.device.Device;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.device.model.IDeviceListModel;
import com.evderix.jcoplus.device.presenter.IDeviceListPresenter;
import com.evderix.jcoplus.device.util.DeviceSortUtil;
import com.evderix.jcoplus.device.view.IDeviceListView;
import com.evderix.jcoplus.util.SharedPreferencesUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class DeviceListPresenter implements IDeviceListPresenter {
    IDeviceListModel deviceListModel;
    /**
     * Held weakly, so get() returns null once the view has been collected; the result callbacks
     * check for that.
     */
    WeakReference<IDeviceListView> deviceListView;

    public DeviceListPresenter(IDeviceListView mainView, IDeviceListModel mainModel) {
        this.deviceListModel = mainModel;
        this.deviceListView = new WeakReference<IDeviceListView>(mainView);
    }

    /**
     * Throws only when the reference object itself is null. A collected view comes back as null,
     * which callers must still handle.
     */
    private IDeviceListView getView() throws IllegalAccessException {
        if (deviceListView == null) {
            throw new IllegalAccessException("main view is recycled");
        }
        return deviceListView.get();
    }

    @Override
    public void loadDevicesRemote() {
        // Fails fast with NullPointerException before any request is made.
        if (deviceListModel == null || deviceListView == null) {
            throw new NullPointerException("main model or view is null");
        }
        deviceListView.get().showLoading();
        deviceListModel.getDevices()
                .flatMap(new Func1<List<Device>, Observable<List<Device>>>() {
                    @Override
                    public Observable<List<Device>> call(List<Device> deviceList) {
                        // Builds a new list, so the model's list is left as it was. Devices with
                        // null or empty product types are dropped; for example, three devices of
                        // which one has an empty list yield two.
                        List<Device> videoDevices = new ArrayList<Device>();
                        //只保留有产品类型的设备
                        for (Device device : deviceList) {
                            if (device.getProductTypes() != null && !device.getProductTypes().isEmpty()) {
                                videoDevices.add(device);
                            }
                        }
                        // Observable.just emits the filtered list once, so this flatMap behaves
                        // like a map.
                        return Observable.just(videoDevices);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Device>>() {
                    @Override
                    public void call(List<Device> devices) {
                        try {
                            // Sorting runs on the main thread because of observeOn above.
                            List<Device> sortedDeviceList = DeviceSortUtil.sortDeviceListByOnline(devices);
                            //缓存数据
                            DeviceCache.getInstance().setDeviceCacheList(sortedDeviceList);
                            // The in-memory cache was set before this lookup, so it is refreshed
                            // even when the view is gone. An empty result leaves the
                            // shared-preferences copy untouched.
                            IDeviceListView view = getView();
                            if (view != null) {
                                view.hideLoading();
                            }
                            if (sortedDeviceList == null || sortedDeviceList.isEmpty()) {
                                if (view != null) {
                                    view.showEmptyPage();
                                }
                            } else {
                                //缓存数据
                                SharedPreferencesUtil.setCacheDevices(sortedDeviceList);
                                if (view != null) {
                                    view.showDeviceListPage(sortedDeviceList);
                                }
                            }
                        } catch (IllegalAccessException e) {
                            // Reached only when the weak reference field itself is null; the stack
                            // trace is printed and the view is not updated.
                            e.printStackTrace();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors from the model or the filter step arrive here on the main thread,
                        // and a collected view drops them.
                        IDeviceListView view = deviceListView.get();
                        if (view != null) {
                            view.showError(throwable);
                        }
                    }
                });
    }
}
