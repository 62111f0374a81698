/*
 * Coordinates firmware updates for one user, loading that user's stored records once at
 * construction. romUpdate merges a server RomCheckInfo into the record with the same device id,
 * persists it, and starts a task through TaskManager unless that record's task is still queued or
 * running. The inner RomUpdateCallback sits between the task and the caller's callback: it saves
 * state changes to the database, keeps progress in the record, and reposts each event to the main
 * thread handler. All methods share the record list, which has no synchronization.
 */
package com.velravik.rom.update.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.velravik.rom.update.callback.ARomUpdateCallback;
import com.velravik.rom.update.dao.RomUpdateDao;
import com.velravik.rom.update.domain.RomUpdateInfo;
import com.velravik.rom.update.domain.RomUpdateInfo.RomUpdateState;
import com.velravik.rom.update.exception.RomUpdateException;
import com.velravik.video.sdk.platform.entity.RomCheckInfo;

import java.util.List;

/**
 * Rom升级管理器
 */
public class RomUpdateManager {

	/* [本地数据库持久化数据] 对应的 [数据库操作类] */
	private RomUpdateDao mUpdateDao;
	/* 上下文 */
	private Context mContext;
	/* [本地数据库持久化数据] */
	private List<RomUpdateInfo> mRomUpdateInfoList;
	/* 主线程回调 Handler */
	private Handler mMainThreadHandler = new Handler();
	/* 下载 固件文件的 存储路径 */
	private String mDownloadFildDir;

	private String mUserId;

	private final String TAG = "RomUpdateManager";

	/**
	 * The no-argument Handler field binds to the Looper of the constructing thread, so the manager
	 * must be built on a thread that has one, and wrapped events are delivered there.
	 */
	public RomUpdateManager(Context context, String userId, String downloadFileDir) {
		mContext = context;
		mUpdateDao = new RomUpdateDao(mContext);
		mUserId = userId;
		mRomUpdateInfoList = mUpdateDao.findAll(mUserId);
		mUpdateDao = new RomUpdateDao(mContext);
		mDownloadFildDir = downloadFileDir;
	}

	/**
	 * 升级
	 * 
	 * @return 是否触发升级
	 */
	public boolean romUpdate(RomCheckInfo romCheckInfo,
			ARomUpdateCallback callback) {
		RomUpdateInfo romUpdateInfo = null;
		// Only the first record with an equal device id is used; if the server's newest version is
		// already current and the record says UPDATE_SUCCESS, nothing is saved or started and
		// false comes back.
		for (RomUpdateInfo tempRomUpdateInfo : mRomUpdateInfoList) {
			if (TextUtils.equals(tempRomUpdateInfo.deviceId,
					romCheckInfo.getDeviceId())) {
				// 获取原生固件信息
				romUpdateInfo = tempRomUpdateInfo;
				// 判断版本是否一致 && 是否已经升级成功
				if (TextUtils.equals(romCheckInfo.getNewestRomVersion(),
						tempRomUpdateInfo.currentRomVersion)
						&& RomUpdateState.UPDATE_SUCCESS == tempRomUpdateInfo.romUpdateState) {
					return false;
				}
				break;
			}
		}
		// A device seen for the first time gets a new record appended to the list; a known one is
		// refreshed in place, keeping its state and handler.
		if (romUpdateInfo == null) {
			romUpdateInfo = new RomUpdateInfo(mUserId, romCheckInfo);
			mRomUpdateInfoList.add(romUpdateInfo);
		} else
			romUpdateInfo.updateInfo(romCheckInfo);
		//保存信息
		mUpdateDao.saveOrUpdate(romUpdateInfo);
		// Skipped while the earlier task still waits or runs, so repeated checks do not start a
		// second task for the same record, and the old handler stays attached.
		if (!TaskManager.contains(romUpdateInfo))
			romUpdateInfo.handler = TaskManager.romUpdate(mDownloadFildDir,
					romUpdateInfo, new RomUpdateCallback(romUpdateInfo,
							callback));
		// Returns true even when a queued or running task already existed and none was started.
		return true;
	}

	/**
	 * Cancels every started task and then empties the list, so later romUpdate calls treat every
	 * device as new; stored rows are left in the database.
	 */
	public void stopAllRomUpdate() {
		for (RomUpdateInfo romUpdateInfo : mRomUpdateInfoList) {
			// 从数据库加载、尚未启动的记录没有 handler
			if (romUpdateInfo.handler != null)
				romUpdateInfo.handler.cancel();
		}
		if (mRomUpdateInfoList != null)
			mRomUpdateInfoList.clear();
	}
	
	/**
	 * Returns null when nothing matches; TextUtils.equals also treats two nulls as equal, so a
	 * null deviceId finds a record whose deviceId is null.
	 */
	public RomUpdateInfo getRomUpdateInfoByDeviceId(String deviceId) {
		for (RomUpdateInfo romUpdateInfo : mRomUpdateInfoList) {
			if(TextUtils.equals(deviceId, romUpdateInfo.deviceId)) {
				return romUpdateInfo;
			}
		}
		return null;
	}

	/**
	 * Wraps the caller's callback for one record; database writes run on whatever thread reports
	 * the event, and only the caller's methods are moved to the main thread.
	 */
	public class RomUpdateCallback extends ARomUpdateCallback {

		private RomUpdateInfo mRomUpdateInfo;
		private ARomUpdateCallback mBaseCallback;

		public RomUpdateCallback(RomUpdateInfo romUpdateInfo,
				ARomUpdateCallback baseCallback) {
			mRomUpdateInfo = romUpdateInfo;
			mBaseCallback = baseCallback;
		}

		public ARomUpdateCallback getBaseCallback() {
			return mBaseCallback;
		}

		public void setBaseCallback(ARomUpdateCallback baseCallback) {
			this.mBaseCallback = baseCallback;
		}

		@Override
		public Object getUserTag() {
			if (mBaseCallback != null)
				return mBaseCallback.getUserTag();
			else
				return null;
		}

		@Override
		public void setUserTag(Object userTag) {
			if (mBaseCallback != null)
				mBaseCallback.setUserTag(userTag);
		}

		@Override
		public void onSuccess(final String objectKey,
				final RomUpdateState state) {
			Log.v(TAG, "onSuccess: STATE = " + state + " ; objectKey = "
					+ objectKey);
			mRomUpdateInfo.romUpdateState = state;
			// Making the new version current on UPDATE_SUCCESS is what lets the early return in
			// romUpdate skip that version on the next check.
			if(RomUpdateState.UPDATE_SUCCESS == state){
				mRomUpdateInfo.currentRomVersion = mRomUpdateInfo.newestRomVersion;
				//升级成功,把当前升级状态hasUpdate设为false
				mRomUpdateInfo.hasUpdate = false;
			}
			mUpdateDao.saveOrUpdate(mRomUpdateInfo);
			
			if (mBaseCallback != null)
				mMainThreadHandler.post(new Runnable() {

					@Override
					public void run() {
						mBaseCallback.onSuccess(objectKey, state);
					}
				});
		}

		@Override
		public void onProgress(final String objectKey,
				final RomUpdateState state, final long byteCount,
				final long totalSize) {
			Log.i(TAG, "onProgress: STATE = " + state + " ; objectKey = "
					+ objectKey + " ; byteCount = " + byteCount
					+ " ; totalSize = " + totalSize);
			// State is written only when it changes, so a stream of DOWNLOAD_ING reports costs one
			// database write rather than one per chunk.
			if (mRomUpdateInfo.romUpdateState != state) {
				mRomUpdateInfo.romUpdateState = state;
				mUpdateDao.saveOrUpdate(mRomUpdateInfo);
			}
			mRomUpdateInfo.progress = byteCount;
			mRomUpdateInfo.totalProgress = totalSize;
			if (mBaseCallback != null) {
				mMainThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						mBaseCallback.onProgress(objectKey, state, byteCount,
								totalSize);
					}
				});
			}
		}

		@Override
		public void onFailure(final String objectKey,
				final RomUpdateState state, final RomUpdateException ex) {
			Log.d(TAG, "onFailure: STATE = " + state + " ; objectKey = "
					+ objectKey + "; ERROR CODE = " + ex.getErrorCode());
			// The failure state is always persisted; ex must be non-null because its error code is
			// read for the log line above.
			mRomUpdateInfo.romUpdateState = state;
			mUpdateDao.saveOrUpdate(mRomUpdateInfo);
			if (mBaseCallback != null) {
				mMainThreadHandler.post(new Runnable() {

					@Override
					public void run() {
						mBaseCallback.onFailure(objectKey, state, ex);
					}
				});
			}
		}

	}

}
