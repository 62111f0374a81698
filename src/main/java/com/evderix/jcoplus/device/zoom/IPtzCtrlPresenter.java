/*
 * Contract for sending one pan-tilt-zoom command to a given device.
 */
package com.evderix.jcoplus.device.zoom;

import com.velravik.sdk.device.constant.PTZ;
import com.velravik.sdk.platform.entity.device.Device;

public interface IPtzCtrlPresenter {
    void ptzControl(Device device,PTZ ptz);
}
