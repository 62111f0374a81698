package com.velravik.rom.update.test;

import com.velravik.rom.update.domain.RomUpdateInfo.RomUpdateState;
import com.velravik.rom.update.runnable.DownloadRunnable;

/** Test data: walks a download through its states as a real one of STEPS parts would. */
public class TestDownloadHelper {

    private static final int STEPS = 4;
    private static final long TOTAL = 4096;

    public void test(DownloadRunnable runnable) {
        runnable.callOnProgress(runnable.state = RomUpdateState.WAITING_FOR_DOWNLOAD, 0, 0);
        for (int i = 0; i <= STEPS; i++) {
            runnable.callOnProgress(runnable.state = RomUpdateState.DOWNLOAD_ING, TOTAL * i / STEPS, TOTAL);
        }
        runnable.callOnSuccess(runnable.state = RomUpdateState.DOWNLOAD_COMPLETE);
    }
}
