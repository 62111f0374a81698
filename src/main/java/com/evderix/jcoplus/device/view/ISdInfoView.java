/*
 * Callbacks for SD card info: its status or a status error, and the outcome of formatting.
 */
package com.evderix.jcoplus.device.view;

import com.velravik.sdk.device.service.response.GetBaseInfoResponse;
import com.evderix.jcoplus.base.mvp.IBaseView;

public interface ISdInfoView extends IBaseView {

    void onSdStatus(GetBaseInfoResponse baseInfo);

    void onSdCardStatusError(Throwable e);

    void onFormatSucc();

    void onFormatFail(Throwable e);
}
