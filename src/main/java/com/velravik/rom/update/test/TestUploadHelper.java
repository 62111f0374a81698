package com.velravik.rom.update.test;

import com.velravik.rom.update.domain.RomUpdateInfo.RomUpdateState;
import com.velravik.rom.update.runnable.UpdateRunnable;

/** Test data: walks an upload to the camera through its states, then asks a short flash time. */
public class TestUploadHelper {

    private static final int STEPS = 4;
    private static final long TOTAL = 4096;
    private static final long UPDATE_TIME = 10 * 1000;

    public void test(UpdateRunnable runnable) {
        runnable.callOnProgress(runnable.state = RomUpdateState.WAITING_FOR_UPLOAD, 0, 0);
        for (int i = 0; i <= STEPS; i++) {
            runnable.callOnProgress(runnable.state = RomUpdateState.UPLOAD_ING, TOTAL * i / STEPS, TOTAL);
        }
        runnable.mUpdateTime = UPDATE_TIME;
        runnable.callOnSuccess(runnable.state = RomUpdateState.UPLOAD_COMPLETE);
    }
}
