/*
 * Runs background jobs requested by intents: onHandleIntent reads an integer "CMD" extra and
 * dispatches to one of seven jobs covering device-list reloads, share lists, local device search,
 * system messages, cloud channel updates, ROM version checks and ROM updates. Jobs either hand
 * work to DeviceService, AccountService or the platform Session, or write results into shared
 * lists on VelravikApplication. Session replies come back to this object's onSuccess, which
 * republishes them on the default EventBus. ROM update progress goes through a per-request
 * RomUpdateCallback that posts sticky RomUpdate events.
 */
package com.velravik.video.device.engine;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.velravik.common.utils.LogUtil;
import com.velravik.common.utils.ToastUtil;
import com.velravik.rom.update.callback.ARomUpdateCallback;
import com.velravik.rom.update.domain.RomUpdateInfo;
import com.velravik.rom.update.exception.RomUpdateException;
import com.velravik.video.VelravikApplication;
import com.velravik.video.account.engine.AccountService;
import com.velravik.video.adapters.BaseSuccessResultHandler;
import com.velravik.video.device.entities.Device;
import com.velravik.video.device.entities.RomUpdate;
import com.velravik.video.device.entities.ShareWithOthers;
import com.velravik.video.sdk.cloud.storage.entity.DeviceChannel;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.RomCheckInfo;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDeviceListResult;
import com.velravik.video.util.ErrorCode;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * As an IntentService it handles queued intents one at a time on a single worker thread and stops
 * itself once the queue is empty.
 */
public class ProtectService extends IntentService implements PlatformResultHandler {

	/**
	 * These are the values a sender puts in the "CMD" extra; an intent without that extra reads as
	 * 0, which matches no case and does nothing.
	 */
	private static final int UPDATE_DEVICELIST_FLAG = 1;
	private static final int UPDATE_SHARE_FLAG = 2;
	private static final int SEARCH_DEVICE_FLAG = 3;
	private static final int SEARCH_PUSH_MSG = 4;
	private static final int UPDATE_CLOUD_FLAG = 5;
	private static final int CHECK_DEVICE_ROM_VERSION = 6;
	private static final int UPDATE_ROM = 7;
	
	/**
	 * Only the search-device command sets this, from the "LOGIN_TYPE" extra with a default of 0,
	 * and the value stays for later intents handled by the same instance.
	 */
	int login_type;
	
	public ProtectService(String name) {
		super(name);
	}

	public ProtectService() {
		super("VelravikProtectService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		int cmd = intent.getIntExtra("CMD", 0);
		switch(cmd) {
		case UPDATE_DEVICELIST_FLAG:
			updateDeviceList();
			break;
		case SEARCH_DEVICE_FLAG:
			login_type = intent.getIntExtra("LOGIN_TYPE", 0);
			searchDevice();
			break;
		case UPDATE_SHARE_FLAG:
			// Both share lists are requested here, and each reply replaces only its own shared
			// list.
			updateShareWithMe();
			updateShareWithOthers();
			break;
		case SEARCH_PUSH_MSG:
			if(Session.getSession() != null){
				// This service is passed as the handler, so the reply arrives in onSuccess and is
				// posted sticky.
				Session.getSession().getSystemMsgList(0, null, 1, 40, this);
			}
			break;
		case UPDATE_CLOUD_FLAG:
			updateCloud();
			break;
		case CHECK_DEVICE_ROM_VERSION:
			// This is null if the sender gave no "deviceIds" list, and it is passed to the Session
			// unchanged.
			List<String> deviceIds = intent.getStringArrayListExtra("deviceIds");
			checkDeviceRomVersion(deviceIds);
			break;
		case UPDATE_ROM:
			// The extra must hold a RomCheckInfo; any other Serializable makes this cast throw.
			RomCheckInfo romCheckInfo = (RomCheckInfo) intent.getSerializableExtra("romCheckInfo");
			updateRom(romCheckInfo);
			break;
		}
	}

	private void updateRom(RomCheckInfo romCheckInfo){
		// Each request's RomUpdateCallback fills its own RomUpdate, so overlapping updates keep
		// separate state.
		boolean isStartRomUpdate = VelravikApplication.mContext.mUpdateManager.romUpdate(romCheckInfo, new RomUpdateCallback());
		// The update manager reports whether it accepted the request, and a false result is only
		// logged.
		LogUtil.e("update rom:" + isStartRomUpdate);
	}
	
	private void checkDeviceRomVersion(List<String> deviceIds){
		// Without a current Session the check is skipped and no event is posted.
		if(Session.getSession() != null){
			Session.getSession().checkDeviceRomVersion(0, deviceIds, 1, 50, this);
		}
	}

	/**
	 * Builds three parallel lists with one entry per preloaded device at the same index, using
	 * channel 1 and status 1 for every device. For example, devices A and B give channels
	 * [(A,1),(B,1)], ids [A,B] and statuses [1,1]. An empty preLoadDevice still sends three empty
	 * lists.
	 */
	private void updateCloud() {
		List<DeviceChannel> channelList = new ArrayList<DeviceChannel>();
        List<String> deviceIdList = new ArrayList<String>();
        List<Integer> statusList = new ArrayList<Integer>();
        for(int i = 0; i < VelravikApplication.preLoadDevice.size(); i ++){
        	channelList.add(new DeviceChannel(VelravikApplication.preLoadDevice.get(i).getDeviceId(), 1));
        	deviceIdList.add(VelravikApplication.preLoadDevice.get(i).getDeviceId());
        	statusList.add(1);
        }
        AccountService as = AccountService.getAccountService(ProtectService.this);
        as.updateCloud(channelList, deviceIdList, statusList);
	}

	private void searchDevice() {
		DeviceService ds = DeviceService.getDeviceService(ProtectService.this);
		String wifiName = ds.getWifiName();
		// Local discovery runs only when DeviceService reports a non-empty Wi-Fi name, and its
		// results go into the shared superDeviceMap.
		if(!(TextUtils.isEmpty(wifiName))){
			ds.getLocalDeviceList(VelravikApplication.superDeviceMap);
		}
	}

	private void updateShareWithOthers() {
		DeviceService.getDeviceService(ProtectService.this).getDeviceList(GetType.SHARE_WITH_OTHERS, new BaseSuccessResultHandler.onSuccessHander() {
			
			@Override
			public void handle(PlatformResult result) {
				GetDeviceListResult ret = (GetDeviceListResult)result;
				// Clearing before addAll replaces the shared list instead of appending to it. The
				// same list object is then posted, so subscribers see the new contents.
				VelravikApplication.mContext.shareWithOthersDevice.clear();
				VelravikApplication.mContext.shareWithOthersDevice.addAll(Device.getDeviceList(ret.getDeviceList()));
				EventBus.getDefault().post(new ShareWithOthers(VelravikApplication.mContext.shareWithOthersDevice));
			}
		});
	}

	private void updateShareWithMe() {
		DeviceService.getDeviceService(ProtectService.this).getDeviceList(GetType.SHARE_WITH_ME, new BaseSuccessResultHandler.onSuccessHander() {
			
			@Override
			public void handle(PlatformResult result) {
				GetDeviceListResult ret = (GetDeviceListResult)result;
				// This replaces the shared list in the same way but posts no event, so readers
				// must read the list directly.
				VelravikApplication.mContext.shareWithMeDevice.clear();
				VelravikApplication.mContext.shareWithMeDevice.addAll(Device.getDeviceList(ret.getDeviceList()));
			}
		});
	}

	private void updateDeviceList() {
		AccountService.getAccountService(ProtectService.this).loadDeviceInfo(DeviceService.getDeviceService(ProtectService.this), null);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onCommandExecFailure(PlatformResult result, int err) {

	}

	public void onOtherFailure(PlatformResult result, HttpException e) {

	}

	@Override
	public void onSuccess(PlatformResult result) {
		// Message-list replies are posted sticky so that a subscriber registering later still gets
		// the latest one. ROM version replies are posted normally and reach only current
		// subscribers. Replies to any other command are dropped.
		if(result.getRequestCommand() == PlatformCmd.getPushMsgListV2) {
			EventBus.getDefault().postSticky(result);
		} else if(result.getRequestCommand() == PlatformCmd.getSystemMsgList){
			EventBus.getDefault().postSticky(result);
		} else if(result.getRequestCommand() == PlatformCmd.checkDeviceRomVersion) {
			EventBus.getDefault().post(result);
		}
	}
	
	/**
	 * Each callback updates its own mRomUpdate and posts it sticky again, so the newest state
	 * replaces the previous sticky RomUpdate.
	 */
	private class RomUpdateCallback extends ARomUpdateCallback {
		private final RomUpdate mRomUpdate = new RomUpdate();

		@Override
		public void onSuccess(String objectKey, RomUpdateInfo.RomUpdateState romUpdateState) {
			mRomUpdate.setRomUpdateState(romUpdateState);
			mRomUpdate.setDeviceId(objectKey);
			LogUtil.e("update rom:" + mRomUpdate);
			EventBus.getDefault().postSticky(mRomUpdate);
		}

		@Override
		public void onProgress(String objectKey, RomUpdateInfo.RomUpdateState romUpdateState, long receivedSize, long totalSize) {
			mRomUpdate.setRomUpdateState(romUpdateState);
			mRomUpdate.setDeviceId(objectKey);
			mRomUpdate.setReceivedSize(receivedSize);
			mRomUpdate.setTotalSize(totalSize);
			LogUtil.e("update rom:" + mRomUpdate);
			EventBus.getDefault().postSticky(mRomUpdate);
		}

		@Override
		public void onFailure(String objectKey, RomUpdateInfo.RomUpdateState romUpdateState, RomUpdateException romUpdateException) {
			mRomUpdate.setRomUpdateState(romUpdateState);
			mRomUpdate.setDeviceId(objectKey);
			mRomUpdate.setRomUpdateException(romUpdateException);
			LogUtil.e("update rom:" + mRomUpdate);
			// A toast appears only for a non-null exception whose code isn't -1, while the sticky
			// event is posted in every case.
			if(romUpdateException != null  && -1 != romUpdateException.getErrorCode()){
				ToastUtil.showToast(ErrorCode.getDeviceErrorString(romUpdateException.getErrorCode()));
			}
			EventBus.getDefault().postSticky(mRomUpdate);
		}
	}
}
