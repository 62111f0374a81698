/*
 * Loads cloud storage state for a list of devices and reports the result to a view. The fetch from
 * CloudHelper runs on the RxJava io scheduler, and its callbacks are delivered on the Android main
 * thread. Each callback forwards the list, the error or the completion to the view.
 */
package com.evderix.jcoplus.cloud.presenter.impl;

import com.velravik.sdk.platform.entity.device.Device;
import com.evderix.jcoplus.cloud.CloudHelper;
import com.evderix.jcoplus.cloud.model.DeviceCloudInfo;
import com.evderix.jcoplus.cloud.presenter.ICloudStatePresenter;
import com.evderix.jcoplus.cloud.view.ICloudStateView;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CloudStatePresenterImpl implements ICloudStatePresenter {
    /**
     * May be null; every callback checks it before use, so a null view just drops results.
     */
    private ICloudStateView mView;

    public CloudStatePresenterImpl(ICloudStateView view) {
        this.mView = view;
    }

    @Override
    public void loadCloudState(List<Device> deviceList) {
        // Per RxJava's contract, after the list arrives only one of the error or completion
        // callbacks runs, never both.
        CloudHelper.getCloudInoByDevList(deviceList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DeviceCloudInfo>>() {
                    @Override
                    public void call(List<DeviceCloudInfo> deviceCloudInfoList) {
                        if (mView != null) {
                            mView.onShowCloudState(deviceCloudInfoList);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (mView != null) {
                            mView.onLoadCloudStateFailed(throwable);
                        }
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        if (mView != null) {
                            mView.onShowCloudStateComplete();
                        }
                    }
                });
    }
}
