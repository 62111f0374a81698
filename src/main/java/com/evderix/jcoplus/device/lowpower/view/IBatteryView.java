/*
 * Receives each list of battery statuses the presenter produces, one entry per device.
 */
package com.evderix.jcoplus.device.lowpower.view;

import com.evderix.jcoplus.base.mvp.IBaseView;
import com.evderix.jcoplus.device.lowpower.bean.BatteryStatus;

import java.util.List;

public interface IBatteryView extends IBaseView {
    void showBatteryStatus(List<BatteryStatus> batteryStatuses);
}
