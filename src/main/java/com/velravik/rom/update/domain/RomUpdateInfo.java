/*
 * Holds one firmware update record per device, filled from a server RomCheckInfo through the
 * constructor or updateInfo. Its string constants name the RomUpdateInfo table columns. Beyond
 * those columns it carries download progress that exists only in memory and the handler of the
 * started task. RomUpdateState gives each stage of download, upload and device update an integer
 * code that is stored in the romUpdateState column, and getType turns a stored code back into a
 * constant.
 */
package com.velravik.rom.update.domain;

import com.velravik.rom.update.handler.RomUpdateHandler;
import com.velravik.video.sdk.platform.entity.RomCheckInfo;

public class RomUpdateInfo {

	public static final String TABLE_NAME = "RomUpdateInfo";
	public static final String ID_ = "id_";
	public static final String OWNERID = "ownerId";
	public static final String DEVICEID ="deviceId";
	public static final String HASUPDATE ="hasUpdate";
	public static final String NEWESTROMVERSION = "newestRomVersion";
	public static final String CURRENTROMVERSION = "currentRomVersion";
	public static final String CREATETIME = "createTime";
	public static final String CHANGELOG = "changeLog";
	public static final String DOWNURL = "downUrl";
	public static final String FILEMD5 = "fileMd5";
	public static final String ROMUPDATESTATE = "romUpdateState";
	
	/**
	 * Defaults to -1, a value SQLite autoincrement never assigns, so a fresh object differs from
	 * any stored row.
	 */
	public int id_ = -1;
	// userId
	public String ownerId;
	// 下载进度
	public long progress;
	/**
	 * The table has no column for progress or totalProgress, so neither is kept across database
	 * round trips.
	 */
	public long totalProgress;

	public String deviceId;
	public boolean hasUpdate;
	public String newestRomVersion;
	public String currentRomVersion;
	public long createTime;
	public String changeLog;
	public String downUrl;
	public String fileMd5;
	
	

	/**
	 * 1、唯一标识DeviceId，
	 * 2、升级接口返回的状态值，
	 * 3、是否需要升级 hasUpdate，
	 * 4、新版本版本号newestRomVersion，
	 * 5、当前版本号currentRomVersion，
	 * 6、创建时间createTime，
	 * 7、固件升级变更记录changeLog，
	 * 8、下载的url downUrl
	 * 9、固件的md5值fileMd5
	 */
	public RomUpdateHandler handler;

	// 升级通知提醒状态
	// 每次将升级信息入库需要存储更新的状态
	public RomUpdateState romUpdateState = RomUpdateState.NONE;

	public RomUpdateInfo() {
		
	}

	/**
	 * Copies every server field and sets ownerId to userId; id_ stays -1 and the state stays NONE,
	 * and romCheckInfo must be non-null.
	 */
	public RomUpdateInfo(String userId, RomCheckInfo romCheckInfo) {
		this.ownerId = userId;

		this.deviceId = romCheckInfo.getDeviceId();
		this.hasUpdate = romCheckInfo.isHasUpdate();
		this.newestRomVersion = romCheckInfo.getNewestRomVersion();
		this.currentRomVersion = romCheckInfo.getCurrentRomVersion();
		this.createTime = romCheckInfo.getCreateTime();
		this.changeLog = romCheckInfo.getChangeLog();
		this.downUrl = romCheckInfo.getDownloadUrl();
		this.fileMd5 = romCheckInfo.getFileMd5();
	}

	@Override
	public String toString() {
		return "RomUpdateInfo [handler=" + handler + "," + " id_=" + id_
				+ ", ownerId=" + ownerId + ", progress=" + progress
				+ ", totalProgress=" + totalProgress + ", deviceId=" + deviceId
				+ ", hasUpdate=" + hasUpdate + ", newestRomVersion="
				+ newestRomVersion + ", currentRomVersion=" + currentRomVersion
				+ ", createTime=" + createTime + ", changeLog=" + changeLog
				+ ", downUrl=" + downUrl + ", fileMd5=" + fileMd5
				+ ", romUpdateState="+ romUpdateState + "]";
	}

	/**
	 * Overwrites only the server-supplied fields, leaving ownerId, id_, state, progress and
	 * handler as they were, and returns this for chaining.
	 */
	public RomUpdateInfo updateInfo(RomCheckInfo romCheckInfo) {
		this.deviceId = romCheckInfo.getDeviceId();
		this.hasUpdate = romCheckInfo.isHasUpdate();
		this.newestRomVersion = romCheckInfo.getNewestRomVersion();
		this.currentRomVersion = romCheckInfo.getCurrentRomVersion();
		this.createTime = romCheckInfo.getCreateTime();
		this.changeLog = romCheckInfo.getChangeLog();
		this.downUrl = romCheckInfo.getDownloadUrl();
		this.fileMd5 = romCheckInfo.getFileMd5();
		return this;
	}
	
	/**
	 * Each constant carries the integer code that getValue returns for storage; UPDATE_SUCCESS is
	 * 300 while WAITING_FOR_UPDATE is 301.
	 */
	public enum RomUpdateState {
		NONE (-1),
		//固件升级状态
		ROMUPDATE_SUCCESS(100),
		//固件下载状态
		WAITING_FOR_DOWNLOAD(101), DOWNLOAD_ING(102), DOWNLOAD_COMPLETE(103), DOWNLOAD_ERROR(104),DOWNLOAD_FAIL(105),
		//固件上传状态
		WAITING_FOR_UPLOAD(201), UPLOAD_ING(202), UPLOAD_COMPLETE(203), UPLOAD_ERROR(204),UPLOAD_FAIL(205),
		//固件更新状态
		WAITING_FOR_UPDATE(301),UPDATE_SUCCESS(300),UPDATE_TIMEOUT(304);
		
		
		private int state;
		
		private RomUpdateState(int state) {
			this.state = state;
		}
		
		public int getValue() {
			return this.state;
		}
		
		/**
		 * Linear match on the code, with any unknown value falling back to NONE: getType(103)
		 * gives DOWNLOAD_COMPLETE, while getType(999) gives NONE.
		 */
		public static RomUpdateState getType(int state) {
			return ROMUPDATE_SUCCESS.getValue() == state ? ROMUPDATE_SUCCESS : 
				WAITING_FOR_DOWNLOAD.getValue() == state ? WAITING_FOR_DOWNLOAD : 
				DOWNLOAD_ING.getValue() == state ? DOWNLOAD_ING :
				DOWNLOAD_COMPLETE.getValue() == state ? DOWNLOAD_COMPLETE :
				DOWNLOAD_ERROR.getValue() == state ? DOWNLOAD_ERROR :
				DOWNLOAD_FAIL.getValue() == state ? DOWNLOAD_FAIL :
				WAITING_FOR_UPLOAD.getValue() == state ? WAITING_FOR_UPLOAD :
				UPLOAD_ING.getValue() == state ? UPLOAD_ING :
				UPLOAD_COMPLETE.getValue() == state ? UPLOAD_COMPLETE :
				UPLOAD_ERROR.getValue() == state ? UPLOAD_ERROR :
				UPLOAD_FAIL.getValue() == state ? UPLOAD_FAIL :
				WAITING_FOR_UPDATE.getValue() == state ? WAITING_FOR_UPDATE :
				UPDATE_SUCCESS.getValue() == state ? UPDATE_SUCCESS :
				UPDATE_TIMEOUT.getValue() == state ? UPDATE_TIMEOUT :
				NONE;
		}
	}
}
