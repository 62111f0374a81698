// Stand-in for the vendor device SDK: the hub function of a camera hub. Removing a sub-device
// unbinds it on the platform on the hub's behalf.
package com.velravik.sdk.iotdevice.func.hub;

import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.iotdevice.func.base.NotSupportFuncException;
import com.velravik.sdk.iotdevice.func.hub.result.DeleteSubDeviceResult;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.result.v5.deviceinfo.UserDeviceDelResult;
import com.velravik.sdk.platform.service.v5.DeviceInfoService;

import rx.Observable;
import rx.functions.Func1;

public class HubFunc {

    private Device hub;

    /** Binds this function to a hub; any other device (or none) does not have it. */
    public void install(Device device) throws NotSupportFuncException {
        if (device == null || device.getDeviceType() != DeviceType.IPC_HUB) {
            throw new NotSupportFuncException("not a hub: " + (device == null ? null : device.getDeviceId()));
        }
        hub = device;
    }

    public Observable<DeleteSubDeviceResult> deleteSubDevice(int requestId, final String subDeviceId) {
        if (hub == null) {
            return Observable.error(new NotSupportFuncException("no hub installed"));
        }
        return DeviceInfoService.getDeviceInfoService().delDevice(requestId, subDeviceId)
                .map(new Func1<UserDeviceDelResult, DeleteSubDeviceResult>() {
                    @Override
                    public DeleteSubDeviceResult call(UserDeviceDelResult result) {
                        return new DeleteSubDeviceResult(subDeviceId);
                    }
                });
    }
}
