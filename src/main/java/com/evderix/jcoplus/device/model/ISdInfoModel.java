/*
 * Device commands addressed by device id and channel, each returning an rx Observable of the
 * reply: base info with SD state, SD card format, and SD card status.
 */
package com.evderix.jcoplus.device.model;

import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.response.GetBaseInfoResponse;
import com.velravik.sdk.device.service.response.GetSdcStatusResponse;
import com.evderix.jcoplus.base.mvp.IBaseModel;

import rx.Observable;

public interface ISdInfoModel extends IBaseModel {
    Observable<GetBaseInfoResponse> getSdState(String deviceId, int channel);
    Observable<BaseCmdResponse>formatSDCard(String deviceId,int channel);
    Observable<GetSdcStatusResponse>getSDCardStatue(String deviceId, int channel);
}
