package com.velravik.rom.update.manager;

import com.velravik.rom.update.callback.ARomUpdateCallback;
import com.velravik.rom.update.domain.RomUpdateInfo;
import com.velravik.rom.update.handler.RomUpdateHandler;
import com.velravik.rom.update.handler.TaskHandler;
import com.velravik.rom.update.runnable.RomUpdateRunnable;
import com.velravik.rom.update.runnable.RomUpdateTaskOption;

public class TaskManager {
	
	/**
	 * The download fields are copied into a new option, so later changes to the record do not
	 * reach a started task. Starts the runnable and returns a handle wrapping it and the callback.
	 */
	public static RomUpdateHandler<ARomUpdateCallback> romUpdate(String downloadFileDir,
			RomUpdateInfo romUpdateInfo, ARomUpdateCallback callback) {
		RomUpdateTaskOption taskOption = new RomUpdateTaskOption();
		taskOption.deviceId = romUpdateInfo.deviceId;
		taskOption.downUrl = romUpdateInfo.downUrl;
		taskOption.fileMd5 = romUpdateInfo.fileMd5;
		taskOption.newestRomVersion = romUpdateInfo.newestRomVersion;
		taskOption.downFileDir = downloadFileDir;
		
		RomUpdateRunnable romUpdateRunnable = new RomUpdateRunnable(taskOption, callback);
		RomUpdateHandler<ARomUpdateCallback> romUpdateHandler = new RomUpdateHandler<ARomUpdateCallback>(
				romUpdateRunnable, callback);
		romUpdateRunnable.execute();
		return romUpdateHandler;
	}

	/**
	 * True while the record's task waits in the single-thread pool queue or runs.
	 * ThreadPoolExecutor's queue never holds a running task, so that one is asked whether it runs;
	 * a finished task returns false, as does a record without a handler.
	 */
	public static boolean contains(RomUpdateInfo romUpdateInfo) {
		if (romUpdateInfo.handler != null) {
			TaskHandler romUpdateRunnable = romUpdateInfo.handler
					.getTaskHandler();
			if (romUpdateRunnable != null) {
				boolean contanis = ThreadManager.getSingleThreadPool().contains(
						romUpdateRunnable);
				return contanis || ((romUpdateRunnable instanceof RomUpdateRunnable)
						&& ((RomUpdateRunnable) romUpdateRunnable).isRunning());
			}
		}
		return false;
	}
}
