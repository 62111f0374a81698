/*
 * Callbacks for a playback screen that combines SD card and cloud recordings. It receives SD
 * status and cloud service info or their errors, starts cloud or SD playback, and shows a chosen
 * date with its cloud record list.
 */
package com.evderix.jcoplus.device.view;

import com.velravik.player.entity.CloudRecordDevice;
import com.velravik.player.entity.SdRecordDevice;
import com.velravik.sdk.device.service.response.GetBaseInfoResponse;
import com.evderix.jcoplus.base.mvp.IBaseView;
import com.evderix.jcoplus.cloud.model.DeviceCloudInfo;
import com.evderix.jcoplus.device.bean.CloudRecordInfo;

import java.util.ArrayList;
import java.util.List;

public interface ICloudAndSdView extends IBaseView {

    void showSDState(GetBaseInfoResponse response);

    void showSDStateError(Throwable e);

    void showCloudInfoList(List<DeviceCloudInfo> cloudInfoList);

    void showCloudInfo(DeviceCloudInfo cloudInfo);

    void showCloudStateError(Throwable e);

    void handleCloudStartVideo(CloudRecordDevice crd, int position);

    void handleSDStartVideo(SdRecordDevice sdRecordDevice);

    void selectDateTime(long date);

    void showRecordList(ArrayList<CloudRecordInfo> cloudRecordInfos);
}
