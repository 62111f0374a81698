package com.velravik.rom.update.test;

import com.velravik.rom.update.domain.RomUpdateInfo.RomUpdateState;
import com.velravik.rom.update.runnable.WaitingUpdateRunnable;

/** Test data: counts the wait for the camera's restart down, then reports the update done. */
public class TestUpdateHelper {

    private static final int STEPS = 4;

    public void test(WaitingUpdateRunnable runnable) {
        for (int i = 0; i <= STEPS; i++) {
            runnable.callOnProgress(runnable.state = RomUpdateState.WAITING_FOR_UPDATE,
                    runnable.mUpdateTime * i / STEPS, runnable.mUpdateTime);
        }
        runnable.callOnSuccess(runnable.state = RomUpdateState.UPDATE_SUCCESS);
    }
}
