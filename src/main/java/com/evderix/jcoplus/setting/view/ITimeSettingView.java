/*
 * View callbacks for the device time setting: a loading signal, the time read remotely as a
 * GetTimeResponse or locally as a string, and the outcome of setting it.
 */
package com.evderix.jcoplus.setting.view;

import com.velravik.sdk.device.service.response.GetTimeResponse;
import com.evderix.jcoplus.base.mvp.IBaseView;

public interface ITimeSettingView extends IBaseView{
    void startLoading();

    void loadDataFromRemote(GetTimeResponse getTimeResponse);

    void loadFailedFromRemote(Throwable e);

    void loadDataFromLocal(String time);

    void loadFailedFromLocal();

    void setSucc();

    void setFailed(Throwable e);
}
