/*
 * Presenter contract for reading and saving device time; the local save takes an int time zone,
 * while the remote save takes a String.
 */
package com.evderix.jcoplus.setting.presenter;

import com.evderix.jcoplus.base.mvp.IBasePresenter;

public interface ITimeSettingPresenter extends IBasePresenter {
	public void getTimeFromLocal();

	public void saveTimeFromLocal(long time, int timeZone);
	
	public void getTimeFromRemote(String deviceId, int chn);
	
	public void saveTimeFromRemote(String deviceId, int chn, long time, String timeZone);
}
