// Stand-in for the vendor device SDK: request of the ptzCtrl command.
package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.constant.PTZ;
import com.velravik.sdk.device.service.BaseCmdRequest;

public class PtzCtrlRequest extends BaseCmdRequest {
    private PTZ code;

    public PTZ getCode() {
        return code;
    }

    public void setCode(PTZ code) {
        this.code = code;
    }
}
