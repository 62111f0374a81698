/*
 * View callbacks for device maintenance: a loading signal, then success or failure for reboot, SD
 * card format and factory reset, plus local-only success variants and a general error.
 */
package com.evderix.jcoplus.setting.view;

import com.evderix.jcoplus.base.mvp.IBaseView;

public interface IDeviceInitializeView extends IBaseView{

    void startLoading();

    void rebootSucc();
    void rebootFailed();

    void formatSDSucc();
    void formatSDFailed();

    void defaultFactorySucc();
    void defaultFactoryFailed();

    void defaultFactoryLocalSucc();
    void rebootLocalSucc();

    void setError(Throwable e);
}
