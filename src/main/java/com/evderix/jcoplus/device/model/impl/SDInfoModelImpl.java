/*
 * Wraps three device-SDK commands for a device's storage card: reading card status, formatting the
 * card and reading base info. Each method builds the SDK request for the given channel and pairs
 * it with a CmdDeviceInfo built from the device id. It returns the SDK's Observable without
 * subscribing, so nothing is sent until the caller subscribes.
 */
package com.evderix.jcoplus.device.model.impl;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.bean.CmdDeviceInfo;
import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.device.constant.LiveType;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.request.GetBaseInfoRequest;
import com.velravik.sdk.device.service.request.GetSdcStatusRequest;
import com.velravik.sdk.device.service.request.SdFormatRequest;
import com.velravik.sdk.device.service.response.GetBaseInfoResponse;
import com.velravik.sdk.device.service.response.GetSdcStatusResponse;
import com.evderix.jcoplus.device.model.ISdInfoModel;

import rx.Observable;

public class SDInfoModelImpl implements ISdInfoModel {


    @Override
    public Observable<GetSdcStatusResponse> getSDCardStatue(String devId, int chn) {
        GetSdcStatusRequest request = new GetSdcStatusRequest();
        // The status request takes the channel through setChannelNo, while the format and
        // base-info requests use setCh_no.
        request.setChannelNo(chn);
        return Velravik.get().getDeviceSdk().command().getSdcStatus(getCmdDeviceInfo(devId), request);
    }

    @Override
    public Observable<BaseCmdResponse> formatSDCard(String devId, int chn) {
        SdFormatRequest request = new SdFormatRequest();
        request.setCh_no(chn);
        return Velravik.get().getDeviceSdk().command().sdFormat(getCmdDeviceInfo(devId), request);
    }

    @Override
    public Observable<GetBaseInfoResponse> getSdState(String devId, int chn) {
        GetBaseInfoRequest request = new GetBaseInfoRequest();
        request.setCh_no(chn);
        return Velravik.get().getDeviceSdk().command().getBaseInfo(getCmdDeviceInfo(devId), request);
    }

    /**
     * 获取CmdDeviceInfo 通过设备id
     *
     * @param deviceId 设备id
     * @return
     */
    private CmdDeviceInfo getCmdDeviceInfo(String deviceId) {
        // A new descriptor is built on every call, and every command here is addressed as an IPC
        // with normal live type regardless of the id passed.
        CmdDeviceInfo cmdDeviceInfo = new CmdDeviceInfo();
        cmdDeviceInfo.setDevice_id(deviceId);
        cmdDeviceInfo.setDevice_type(DeviceType.IPC);
        cmdDeviceInfo.setLive_type(LiveType.NORMAL);
        cmdDeviceInfo.setDevice_name("admin");
        cmdDeviceInfo.setDevice_pass("admin");
        return cmdDeviceInfo;
    }
}
