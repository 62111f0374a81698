/*
 * Plain holder for one device's firmware update progress: update state, bytes received out of
 * total, device id and any failure. toString prints only the exception's error code, or null when
 * there is no exception.
 */
package com.velravik.video.device.entities;

import com.velravik.rom.update.domain.RomUpdateInfo;
import com.velravik.rom.update.exception.RomUpdateException;

public class RomUpdate {
	/**
	 * These fields are package-private, so classes in this package can read and write them without
	 * going through the accessors.
	 */
	RomUpdateInfo.RomUpdateState romUpdateState;
	long receivedSize;
	long totalSize;
	String deviceId;
	RomUpdateException romUpdateException;

	public RomUpdateInfo.RomUpdateState getRomUpdateState() {
		return romUpdateState;
	}

	public void setRomUpdateState(RomUpdateInfo.RomUpdateState romUpdateState) {
		this.romUpdateState = romUpdateState;
	}

	public long getReceivedSize() {
		return receivedSize;
	}

	public void setReceivedSize(long receivedSize) {
		this.receivedSize = receivedSize;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public RomUpdateException getRomUpdateException() {
		return romUpdateException;
	}

	public void setRomUpdateException(RomUpdateException romUpdateException) {
		this.romUpdateException = romUpdateException;
	}

	@Override
	public String toString() {
		// For example, 512 of 1024 bytes with no error prints romUpdateException=null,
		// receivedSize=512, totalSize=1024.
		return "RomUpdate [romUpdateException="
				+ (romUpdateException == null ? null : romUpdateException
						.getErrorCode()) + ", romUpdateState=" + romUpdateState
				+ ", receivedSize=" + receivedSize + ", totalSize=" + totalSize
				+ ", deviceId=" + deviceId + "]";
	}

}
