/*
 * Base for firmware tasks that run as Runnables. The constructor derives the local file path from
 * the task option. The protected checks report whether that file exists and whether it matches the
 * expected MD5. The callOn methods forward success, progress and failure to the callback, keyed by
 * the option's device id, and subclasses supply run and cancel.
 */
package com.velravik.rom.update.handler;

import android.os.Environment;
import android.util.Log;

import com.velravik.rom.update.callback.ARomUpdateCallback;
import com.velravik.rom.update.domain.RomUpdateInfo.RomUpdateState;
import com.velravik.rom.update.exception.RomUpdateException;
import com.velravik.rom.update.runnable.RomUpdateTaskOption;
import com.velravik.video.sdk.utils.MD5Util;

import java.io.File;
import java.io.IOException;

public abstract class TaskHandler implements Runnable {

	protected static final String TAG = "TaskHandler";
	protected static final String SUFFIX = ".pk2";
	protected static boolean isTestData = false;

	protected RomUpdateTaskOption mTaskOption;

	protected String mDownloadFileDir = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	protected ARomUpdateCallback mCallback;

	protected String mFileName;
	// 包含下载目录的文件路径
	protected String mFilePath;

	public TaskHandler(RomUpdateTaskOption taskOption,
			ARomUpdateCallback callback) {
		mTaskOption = taskOption;
		mCallback = callback;
		// taskOption must be non-null, and its downFileDir replaces the external storage path set
		// by the field initializer.
		mDownloadFileDir = mTaskOption.downFileDir;
		// 差别为romVersion，不同romVersion表示不同的rom是禁止修改的
		mFileName = mTaskOption.newestRomVersion + "_" + mTaskOption.fileMd5
				+ SUFFIX;
		// Example: newestRomVersion "1.2" and fileMd5 "abc" give "1.2_abc.pk2" inside downFileDir,
		// so a different version or checksum always yields a different file.
		mFilePath = mDownloadFileDir + File.separator + mFileName;
	}

	/**
	 * 检查本地是否存在固件文件
	 */
	protected boolean checkFirmwareExist() {
		// ============测试代码=============
		if (isTestData) {
			return false;
		}
		// ============测试代码=============
		File file = new File(mFilePath);
		return file.exists();
	}

	/**
	 * 检查本地文件MD5
	 */
	protected boolean checkFirmwareMd5() {
		// ============测试代码=============
		if (isTestData) {
			return false;
		}
		// ============测试代码=============
		File file = new File(mFilePath);
		try {
			// An IOException is logged and reported as false, the same result as a checksum
			// mismatch, so the caller cannot tell an unreadable file from a bad one.
			return MD5Util.checkMD5(mTaskOption.fileMd5, file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 取消操作
	 */
	public abstract void cancel();

	/**
	 * Each callOn method only logs when no callback was given, and passes the device id as the
	 * object key.
	 */
	public void callOnSuccess(RomUpdateState state) {
		Log.v(TAG, "onSuccess " + mCallback);
		if (mCallback != null) {
			Log.v(TAG, "onSuccess: STATE = " + state + " ; objectKey = "
					+ mTaskOption.deviceId);
			mCallback.onSuccess(mTaskOption.deviceId, state);
		}
	}

	public void callOnProgress(RomUpdateState state, long byteCount,
			long totalSize) {
		Log.v(TAG, "callOnProgress " + mCallback);
		if (mCallback != null) {
			Log.i(TAG, "onProgress: STATE = " + state + " ; objectKey = "
					+ mTaskOption.deviceId + " ; byteCount = " + byteCount
					+ " ; totalSize = " + totalSize);
			mCallback.onProgress(mTaskOption.deviceId, state, byteCount,
					totalSize);
		}
	}

	public void callOnFail(RomUpdateState state, RomUpdateException ex) {
		Log.v(TAG, "callOnFail " + mCallback);
		if (mCallback != null) {
			Log.d(TAG, "onFailure: STATE = " + state + " ; objectKey = "
					+ mTaskOption.deviceId);
			mCallback.onFailure(mTaskOption.deviceId, state, ex);
		}
	}
}
