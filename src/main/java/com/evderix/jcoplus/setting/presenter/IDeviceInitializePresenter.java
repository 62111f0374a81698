/*
 * Presenter contract for factory reset, SD card format and reboot, each in a remote form taking
 * device id and channel, and a local form.
 */
package com.evderix.jcoplus.setting.presenter;

import com.evderix.jcoplus.base.mvp.IBasePresenter;

public interface IDeviceInitializePresenter extends IBasePresenter {
	public void doFactoryFromRemote(String deviceId,int chn);
	
	public void doFactoryFromLocal();
	
	public void doFormatSDFromRemote(String deviceId, int chn);
	
	public void doFormatSDFromLocal(String pDiskName);
	
	public void doRebootFromRemote(String deviceId, int chn);
	
	public void doRebootFromLocal();
}
