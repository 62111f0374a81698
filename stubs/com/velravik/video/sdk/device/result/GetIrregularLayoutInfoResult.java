// Stand-in for the older vendor video SDK: the answer to a recorder's layout request.
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.IrregularLayoutInfo;

public class GetIrregularLayoutInfoResult extends DeviceResult {

    private final IrregularLayoutInfo irregularLayoutInfo;

    public GetIrregularLayoutInfoResult(int requestId, int errorCode, IrregularLayoutInfo irregularLayoutInfo) {
        super(requestId, DeviceCmd.getIrregularLayoutInfo, errorCode);
        this.irregularLayoutInfo = irregularLayoutInfo;
    }

    public IrregularLayoutInfo getIrregularLayoutInfo() {
        return irregularLayoutInfo;
    }
}
