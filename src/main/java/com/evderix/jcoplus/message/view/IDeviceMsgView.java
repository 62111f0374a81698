/*
 * Callbacks through which a device message screen receives its warning-message list, cloud info,
 * or a failure.
 */
package com.evderix.jcoplus.message.view;

import com.evderix.jcoplus.base.mvp.IBaseView;
import com.evderix.jcoplus.cloud.model.DeviceCloudInfo;
import com.evderix.jcoplus.message.model.WarningMessage;

import java.util.List;

public interface IDeviceMsgView extends IBaseView {
    public void onLoadWarningMessage(List<WarningMessage> list);

    public void onHasCloud(DeviceCloudInfo info);

    public void onHandleFailed(Throwable error);
}
