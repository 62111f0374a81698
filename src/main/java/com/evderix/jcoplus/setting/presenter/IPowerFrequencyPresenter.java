/*
 * Presenter contract for reading and saving a device's power frequency, either remotely by device
 * id and channel or locally without them.
 */
package com.evderix.jcoplus.setting.presenter;

import com.velravik.sdk.device.constant.PowerFrequency;
import com.evderix.jcoplus.base.mvp.IBasePresenter;

public interface IPowerFrequencyPresenter extends IBasePresenter{
	public void getPowerFrequencyFromRemote(String deviceId, int chn);
	
	public void getPowerFrequencyFromLocal();

	public void savePowerFrequencyFromRemote(String deviceId, int chn, PowerFrequency hz);

	public void savePowerFrequencyFromLocal(PowerFrequency hz);
	
}
