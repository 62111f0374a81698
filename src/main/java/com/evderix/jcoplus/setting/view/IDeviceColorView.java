/*
 * View callbacks for a fetched JCP result string and a successful send.
 */
package com.evderix.jcoplus.setting.view;

import com.evderix.jcoplus.base.mvp.IBaseView;

public interface IDeviceColorView extends IBaseView {
    void onGetJCPInfo(int msgId,String result);

    void onSendJcpSucc(int msgId,boolean emailSDcard);

}
