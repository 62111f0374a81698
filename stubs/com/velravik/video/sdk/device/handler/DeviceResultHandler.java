// Stand-in for the older vendor video SDK: receives a device's answer to a command.
package com.velravik.video.sdk.device.handler;

import com.velravik.video.sdk.device.result.DeviceResult;

public interface DeviceResultHandler {

    void onSuccess(DeviceResult result);

    void onFailure(DeviceResult result, int errorCode);
}
