/*
 * Sends one pan-tilt-zoom command to a device through the device SDK and reports the outcome to
 * the view. ptzControl builds the request, and the SDK returns an Rx observable. Its result calls
 * ptzCtrlSucess and its error calls ptzCtrlFail.
 */
package com.evderix.jcoplus.device.zoom;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.constant.PTZ;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.request.PtzCtrlRequest;
import com.velravik.sdk.platform.entity.device.Device;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PtzCtrlPreImpl implements IPtzCtrlPresenter {

    private IPtzCtrlView ptzCtrlView;
    public PtzCtrlPreImpl(IPtzCtrlView ptzCtrlView){
        this.ptzCtrlView = ptzCtrlView;
    }
    @Override
    public void ptzControl(Device device, PTZ ptz) {
        PtzCtrlRequest request = new PtzCtrlRequest();
        // The channel is fixed at 1 for every device.
        request.setCh_no(1);
        request.setCode(ptz);
        Velravik.get().getDeviceSdk().command()
                .ptzCtrl(device.getCmdDeviceInfo(), request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseCmdResponse>() {
                    @Override
                    public void call(BaseCmdResponse baseCmdResponse) {
                        ptzCtrlView.ptzCtrlSucess();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ptzCtrlView.ptzCtrlFail();
                    }
                });
    }
}
