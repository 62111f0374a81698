/*
 * Uploads the local firmware file to the device through a DanaRomUpdate connection and reports the
 * result through the inherited callbacks. run connects and prepares synchronously, and the
 * transfer then reports through the onProgress and onFailed callbacks. Each finishing path calls
 * release, which disconnects and returns the semaphore permit that run took. That release lets
 * RomUpdateRunnable continue.
 */
package com.velravik.rom.update.runnable;

import com.velravik.rom.update.callback.ARomUpdateCallback;
import com.velravik.rom.update.domain.RomUpdateInfo;
import com.velravik.rom.update.exception.RomUpdateException;
import com.velravik.rom.update.handler.TaskHandler;
import com.velravik.rom.update.service.RomUpdateService;
import com.velravik.rom.update.test.TestUploadHelper;
import com.velravik.video.jni.DanaRomUpdate;

import java.util.concurrent.Semaphore;

/**
 * 升级的Handler
 */
public class UpdateRunnable extends TaskHandler implements DanaRomUpdate.OnDanaRomUpdateCallback {

    private DanaRomUpdate mRomUpdate;
    /**
     * Set by RomUpdateRunnable before run; when null, acquiring and releasing are skipped.
     */
    public Semaphore mSemaphore;
    public RomUpdateInfo.RomUpdateState state;
    /**
     * Milliseconds the wait step may spend polling, filled by handleWaitTime.
     */
    public long mUpdateTime;

    public UpdateRunnable(RomUpdateTaskOption romUpdateInfo, ARomUpdateCallback callback
    ) {
        super(romUpdateInfo, callback);
    }

    public void setSemaphore(Semaphore semaphore) {
        this.mSemaphore = semaphore;
    }

    private void acquireSemaphore() {
        if (mSemaphore != null) {
            try {
                mSemaphore.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    private void releaseSemaphore() {
        if (mSemaphore != null) {
            mSemaphore.release();
        }
    }

    @Override
    public void run() {
        if (isTestData) {
            TestUploadHelper helper = new TestUploadHelper();
            helper.test(this);
        } else {
            // 等待上传
            acquireSemaphore();
            callOnProgress(state = RomUpdateInfo.RomUpdateState.WAITING_FOR_UPLOAD, 0, 0);

            mRomUpdate = new DanaRomUpdate(RomUpdateService.mAppContext, mTaskOption.deviceId);
            mRomUpdate.setRomVersion(mTaskOption.newestRomVersion);
            mRomUpdate.setRomPath(mFilePath);
            mRomUpdate.setUpdateType(DanaRomUpdate.UpdateType.TYPE_FILE);
            mRomUpdate.setUrl("");
            mRomUpdate.setOnDanaRomUpdateCallback(this);
            int code = mRomUpdate.connect();
            if (code != 0) {//连接失败
                callOnFail(state = RomUpdateInfo.RomUpdateState.UPLOAD_ERROR, new RomUpdateException(code));
                release();
                return;
            }
            code = mRomUpdate.prepareToUpdate();
            if (code != 0 ) {//升级失败
                // Code 9502 skips the transfer and goes straight to UPLOAD_COMPLETE, using the
                // wait time the device reports.
                if(code == 9502){
                    handleWaitTime(mRomUpdate.requestUpdateTime());
                    release();
                }else{
                    callOnFail(state = RomUpdateInfo.RomUpdateState.UPLOAD_ERROR, new RomUpdateException(code));
                    release();
                    return;
                }
            }

        }
    }

    @Override
    public void cancel() {

    }

    @Override
    public void onProgress(long cur, long total) {
        callOnProgress(state = RomUpdateInfo.RomUpdateState.UPLOAD_ING, cur, total);
        // The progress call with cur equal to total, e.g. 4096 of 4096, ends the upload and starts
        // the wait handoff.
        if (cur == total) {
            handleWaitTime(mRomUpdate.requestUpdateTime());
            release();
        }
    }

    @Override
    public void onFailed() {
        callOnFail(state = RomUpdateInfo.RomUpdateState.UPLOAD_FAIL, new RomUpdateException(-1));
        release();
    }

    private void handleWaitTime(long waitTime) {
        mUpdateTime = waitTime;
        // A wait time of -1 is replaced by 3 * 60 * 1000 = 180000 ms; either way the upload is
        // reported complete.
        if (mUpdateTime != -1) {
            callOnSuccess(state = RomUpdateInfo.RomUpdateState.UPLOAD_COMPLETE);
        } else {
            mUpdateTime = 3 * 60 * 1000;
            callOnSuccess(state = RomUpdateInfo.RomUpdateState.UPLOAD_COMPLETE);
        }
    }

    private void release() {
        if (mRomUpdate != null) {
            mRomUpdate.setUpdateState(DanaRomUpdate.UpdateState.STATE_IDEL);
            mRomUpdate.disConnect();
        }
        releaseSemaphore();
    }
}
