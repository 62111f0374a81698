// Stand-in for the vendor device SDK: outcome of removing a sub-device from its hub.
package com.velravik.sdk.iotdevice.func.hub.result;

public class DeleteSubDeviceResult {
    private final String subDeviceId;

    public DeleteSubDeviceResult(String subDeviceId) {
        this.subDeviceId = subDeviceId;
    }

    @Override
    public String toString() {
        return "DeleteSubDeviceResult[" + subDeviceId + "]";
    }
}
