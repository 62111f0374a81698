/*
 * Serializable device record keyed by id that groups LAN discovery data, add state and extra info
 * with a version counter. The one-argument constructor sets only the id, leaving the three
 * references null and the version at 0. The three-argument constructor instead fills in
 * placeholder add state and extra info.
 */
package com.velravik.video.device.entities;

import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.sdk.device.entity.LanDevice;
import com.velravik.video.sdk.platform.constant.AddType;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.entity.DeviceAddState;
import com.velravik.video.sdk.platform.entity.DeviceOtherInfo;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

public class SuperDevice implements Serializable{

	String deviceId;
	/**
	 * An AtomicLong makes version reads and writes atomic, and since it is Serializable its value
	 * is kept when the object is serialized.
	 */
	AtomicLong deviceUpdateVersion = new AtomicLong(0);
	/**
	 * Volatile references make a replacement object set on one thread visible on others; the
	 * fields inside those objects are not covered by this.
	 */
	volatile LanDevice lanDevice;
	volatile DeviceAddState deviceAddState;
	volatile DeviceOtherInfo deviceOtherInfo;

	/**
	 * deviceId has no setter, so the id given here stays fixed for the life of the object.
	 */
	public SuperDevice(String deviceId) {
		this.deviceId = deviceId;
	}
	/**
	 * Fills placeholder info: added by another user, offline, and the unknown text for product,
	 * factory and owner names. VelravikApplication.mContext must already be set.
	 */
	public SuperDevice(String deviceId, LanDevice lanDevice, long versionNo) {
		deviceUpdateVersion.set(versionNo);
		this.deviceId = deviceId;
		this.lanDevice = lanDevice;
		deviceOtherInfo = new DeviceOtherInfo();
		deviceOtherInfo.setDeviceId(deviceId);
		// Logo and photo paths start null, so readers must handle missing images until
		// setDeviceOtherInfo replaces this info.
		deviceOtherInfo.setFacLogoPath(null);
		deviceOtherInfo.setPhotoPath(null);
		deviceOtherInfo.setProductCode(VelravikApplication.mContext.getResources().getString(R.string.dev_info_unknow));
		deviceOtherInfo.setFacName(VelravikApplication.mContext.getResources().getString(R.string.dev_info_unknow));
		deviceAddState = new DeviceAddState();
		deviceAddState.setDeviceId(deviceId);
		deviceAddState.setAddType(AddType.ADDED_BY_OTHER);
		deviceAddState.setOnlineType(OnlineType.OFFLINE);
		deviceAddState.setOwnerLikeName(VelravikApplication.mContext.getString(R.string.dev_info_unknow));
		deviceAddState.setOwnerName(VelravikApplication.mContext.getString(R.string.dev_info_unknow));
	}

	public long getDeviceUpdateVersion() {
		return deviceUpdateVersion.get();
	}

	public void setDeviceUpdateVersion(long deviceUpdateVersion) {
		this.deviceUpdateVersion.set(deviceUpdateVersion);
	}

	public LanDevice getLanDevice() {
		return lanDevice;
	}

	public void setLanDevice(LanDevice lanDevice) {
		this.lanDevice = lanDevice;
	}

	public DeviceAddState getDeviceAddState() {
		return deviceAddState;
	}

	public void setDeviceAddState(DeviceAddState deviceAddState) {
		this.deviceAddState = deviceAddState;
	}

	public DeviceOtherInfo getDeviceOtherInfo() {
		return deviceOtherInfo;
	}

	public void setDeviceOtherInfo(DeviceOtherInfo deviceOtherInfo) {
		this.deviceOtherInfo = deviceOtherInfo;
	}

	public String getDeviceId() {
		return deviceId;
	}

	@Override
	public String toString() {
		// Uses the toString of each held object; any null reference prints as null.
		return "SuperDevice [deviceId=" + deviceId + ", lanDevice=" + lanDevice + ", deviceAddState=" + deviceAddState + ", deviceOtherInfo=" + deviceOtherInfo + "]";
	}

}
