/*
 * After a successful upload, polls the platform session about once per second until the device
 * reports the target ROM version or a time budget runs out. A scheduled ticker adds 1000 ms per
 * tick to an elapsed counter and reports waiting progress. Once the counter reaches mUpdateTime,
 * the ticker sets UPDATE_TIMEOUT, while run's loop does the polling. Both sides change state to a
 * final value while holding the instance lock, so success and timeout are never both reported.
 */
package com.velravik.rom.update.runnable;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.velravik.rom.update.callback.ARomUpdateCallback;
import com.velravik.rom.update.domain.RomUpdateInfo;
import com.velravik.rom.update.exception.RomUpdateException;
import com.velravik.rom.update.handler.TaskHandler;
import com.velravik.rom.update.test.TestUpdateHelper;
import com.velravik.video.sdk.platform.entity.RomCheckInfo;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.result.CheckDeviceRomVersionResult;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 等待升级的Handler
 */
public class WaitingUpdateRunnable extends TaskHandler {

    private ScheduledExecutorService mService;
    /**
     * Volatile so the polling loop sees the UPDATE_TIMEOUT set by the ticker thread.
     */
    public volatile RomUpdateInfo.RomUpdateState state;
    /**
     * Budget in ms set by RomUpdateRunnable before run; mCurrentTime starts at 0 and is never
     * reset.
     */
    public long mUpdateTime;
    private long mCurrentTime;

    public WaitingUpdateRunnable(RomUpdateTaskOption romUpdateInfo, ARomUpdateCallback callback) {
        super(romUpdateInfo, callback);
    }

    private Runnable mWaitTimeRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (WaitingUpdateRunnable.this) {
                if (state == RomUpdateInfo.RomUpdateState.UPDATE_SUCCESS) {
                    return;
                }
                // With mUpdateTime 180000, the 180th tick, about 180 s after start, reaches the
                // limit, reports UPDATE_TIMEOUT and stops the ticker.
                mCurrentTime = mCurrentTime + 1000;
                if (mCurrentTime >= mUpdateTime) {
                    callOnFail(state = RomUpdateInfo.RomUpdateState.UPDATE_TIMEOUT, new RomUpdateException(-1));
                    mService.shutdown();
                } else {
                    callOnProgress(state = RomUpdateInfo.RomUpdateState.WAITING_FOR_UPDATE, mCurrentTime, mUpdateTime);
                }
            }
        }
    };


    @Override
    public void run() {
        if (isTestData) {
            TestUpdateHelper helper = new TestUpdateHelper();
            helper.test(this);
        } else {
            callOnProgress(state = RomUpdateInfo.RomUpdateState.WAITING_FOR_UPDATE, mCurrentTime, mUpdateTime);
            mService = Executors.newSingleThreadScheduledExecutor();
            mService.scheduleAtFixedRate(mWaitTimeRunnable, 1000, 1000, TimeUnit.MILLISECONDS);
            //开始轮询
            while (state != RomUpdateInfo.RomUpdateState.UPDATE_TIMEOUT) {
                int requestid = 100;
                CheckDeviceRomVersionResult checkDeviceRomVersionResult = Session.getSession().checkDeviceRomVersion(requestid, Arrays.asList(mTaskOption.deviceId), 1, 1);
                List<RomCheckInfo> romCheckInfoList = checkDeviceRomVersionResult.getRomCheckInfoList();
                // Only the first entry is used, and the timeout is rechecked because the blocking
                // call may have outlasted the budget.
                if (romCheckInfoList != null && !romCheckInfoList.isEmpty() && romCheckInfoList.get(0) != null && state != RomUpdateInfo.RomUpdateState.UPDATE_TIMEOUT) {
                    RomCheckInfo romCheckInfo = romCheckInfoList.get(0);
                    Log.i("TaskHandler", "WaitingUpdateRunnable option_devID :" + mTaskOption.deviceId + " / romCheckInfo_devID : "
                            + romCheckInfo.getDeviceId());
                    Log.i("TaskHandler", "WaitingUpdateRunnable option_newestRomVersion : " + mTaskOption.newestRomVersion
                            + " / romCheckInfo_getCurrentRomVersion : " + romCheckInfo.getCurrentRomVersion());

                    if (TextUtils.equals(mTaskOption.deviceId, romCheckInfo.getDeviceId())
                            && TextUtils.equals(mTaskOption.newestRomVersion, romCheckInfo.getCurrentRomVersion())) {
                        // Locks the same instance as the ticker, and the state check inside keeps
                        // success from being reported after a timeout.
                        synchronized (this) {
                            if (state != RomUpdateInfo.RomUpdateState.UPDATE_TIMEOUT) {
                                mService.shutdown();
                                callOnSuccess(state = RomUpdateInfo.RomUpdateState.UPDATE_SUCCESS);
                                break;
                            }
                        }
                    }
                }
                if (state == RomUpdateInfo.RomUpdateState.UPDATE_TIMEOUT) {
                    break;
                }
                SystemClock.sleep(1000);
            }
            // Stops the ticker on every exit from the loop; shutting down an executor again has no
            // effect.
            mService.shutdown();


        }
    }

    @Override
    public void cancel() {

    }
}
