/*
 * Presenter contract for sending raw command strings to a device, with callback registration
 * around them.
 */
package com.evderix.jcoplus.setting.presenter;

import com.evderix.jcoplus.base.mvp.IBasePresenter;

public interface IDeviceColorSettingPresenter extends IBasePresenter{
	public void addCallback();
	
	public void removeCallback();
	
	public void sendJcpCMD(int cmdType,String cmd);
}
