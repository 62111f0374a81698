/*
 * Collects result callbacks for cloud service state, SD state, recording start and record lists.
 * Cloud state arrives either for one device or as a list. Cloud state and SD state each have a
 * matching error callback taking the Throwable. Recording start is reported separately for cloud
 * devices, with a recording flag and an int type, and for SD devices. The record list callback
 * delivers CloudRecordInfo entries in an ArrayList.
 */
package com.evderix.jcoplus.device.listener;

import com.velravik.player.entity.CloudRecordDevice;
import com.velravik.player.entity.SdRecordDevice;
import com.velravik.sdk.device.service.response.GetBaseInfoResponse;
import com.evderix.jcoplus.cloud.model.DeviceCloudInfo;
import com.evderix.jcoplus.device.bean.CloudRecordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈接口
 */
public interface OnCallbackListener{

    void onCloudStateCallback(DeviceCloudInfo deviceCloudInfo);

    void onCloudStateListCallback(List<DeviceCloudInfo> list);

    void onCloudStateErrorCallback(Throwable throwable);

    void onSDStateCallback(GetBaseInfoResponse response);

    void onSDStateErrorCallback(Throwable throwable);

    void onCloudRecordStartCallback(boolean isRecording, int type, CloudRecordDevice device);

    void onSDRecordStartCallback(SdRecordDevice recordDevice);

    void onRecordListCallback(ArrayList<CloudRecordInfo> recordInfoList);
}
