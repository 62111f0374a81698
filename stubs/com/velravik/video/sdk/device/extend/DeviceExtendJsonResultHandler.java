// Stand-in for the older vendor video SDK: receives a device's answer to an extended (JSON) command.
package com.velravik.video.sdk.device.extend;

public interface DeviceExtendJsonResultHandler {

    void onSuccess(DeviceExtendJsonResult result);

    void onFailure(DeviceExtendJsonResult result, int errorCode);
}
