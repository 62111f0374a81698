/*
 * Reads and formats a device's SD card through an SDInfoModelImpl. Each model Observable runs on
 * the RxJava io scheduler, and its outcome is delivered to an ISdInfoView on the Android main
 * thread. The two operations are independent and share only the model and the view. Neither keeps
 * its Subscription, so a started call cannot be cancelled here.
 */
package com.evderix.jcoplus.device.presenter.impl;

import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.response.GetBaseInfoResponse;
import com.evderix.jcoplus.device.model.ISdInfoModel;
import com.evderix.jcoplus.device.model.impl.SDInfoModelImpl;
import com.evderix.jcoplus.device.presenter.ISDInfoPresenter;
import com.evderix.jcoplus.device.view.ISdInfoView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * description: sd卡功能
 */
public class SDInfoPresenterImpl implements ISDInfoPresenter {

    /**
     * The constructor creates it rather than receiving it, so each presenter has its own
     * SDInfoModelImpl.
     */
    private ISdInfoModel model;
    private ISdInfoView view;

    public SDInfoPresenterImpl(ISdInfoView view) {
        this.view = view;
        model = new SDInfoModelImpl();
    }

    /**
     * 获取SD卡信息
     *
     * @param deviceId
     * @param chn
     */
    @Override
    public void getSDState(String deviceId, int chn) {
        // subscribeOn moves the model's work off the calling thread, and observeOn brings the
        // response back to the main thread before the view sees it.
        model.getSdState(deviceId, chn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetBaseInfoResponse>() {
                    @Override
                    public void call(GetBaseInfoResponse response) {
                        // A null view drops the result silently.
                        if (view != null) {
                            view.onSdStatus(response);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        if (view != null) {
                            view.onSdCardStatusError(e);
                        }
                    }
                });
    }

    /**
     * 格式化sd卡
     *
     * @param deviceId
     */
    @Override
    public void formatSDCard(String deviceId, int chn) {

        // The response body is not inspected: any emitted response is reported as a successful
        // format, and any error as a failure.
        model.formatSDCard(deviceId, chn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseCmdResponse>() {
                    @Override
                    public void call(BaseCmdResponse response) {
                        if (view != null) {
                            view.onFormatSucc();
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        if (view != null) {
                            view.onFormatFail(e);
                        }

                    }
                });
    }
}
