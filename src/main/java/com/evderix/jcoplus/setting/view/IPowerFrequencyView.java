/*
 * View callbacks for the power-frequency setting: a loading signal, the value read remotely as a
 * PowerFrequency or locally as an int, and the outcome of setting it.
 */
package com.evderix.jcoplus.setting.view;

import com.velravik.sdk.device.constant.PowerFrequency;
import com.evderix.jcoplus.base.mvp.IBaseView;

public interface IPowerFrequencyView extends IBaseView {
    void startLoading();

    void loadDataFromRemote(PowerFrequency powerFrequency);

    void loadFailedFromRemote(Throwable e);

    void loadDataFromLocal(int type);

    void loadFailedFromLocal();

    void setSucc();

    void setFailed(Throwable e);
}
