/*
 * Runs one firmware update end to end on the calling thread. It either reuses a local image that
 * passes the inherited existence and MD5 checks or downloads one, then uploads it, then waits for
 * the device to report the new version. Each child runs synchronously, and its public state
 * decides whether the next step starts. A one-permit semaphore shared with the upload step makes
 * run block until that step releases it.
 */
package com.velravik.rom.update.runnable;

import com.velravik.rom.update.callback.ARomUpdateCallback;
import com.velravik.rom.update.domain.RomUpdateInfo;
import com.velravik.rom.update.handler.TaskHandler;
import com.velravik.rom.update.manager.ThreadManager;

import java.util.concurrent.Semaphore;

/**
 * 包含下载,上传,等待升级的任务
 */
public class RomUpdateRunnable extends TaskHandler {

    private DownloadRunnable mDownLoadRunnable;
    private UpdateRunnable mUpdateRunnable;
    private WaitingUpdateRunnable mWaitUpdateRunnable;
    private Semaphore mUploadSemaphore = new Semaphore(1);
    /* 任务是否正在执行 */
    private volatile boolean mRunning;

    public RomUpdateRunnable(RomUpdateTaskOption taskOption, ARomUpdateCallback callback) {
        super(taskOption, callback);
    }


    @Override
    public void run() {
        mRunning = true;

        mDownLoadRunnable = new DownloadRunnable(mTaskOption, mCallback);
        mUpdateRunnable = new UpdateRunnable(mTaskOption, mCallback);
        mWaitUpdateRunnable = new WaitingUpdateRunnable(mTaskOption, mCallback);
        //有本地升级固件
        if (checkFirmwareExist() && checkFirmwareMd5()) {
            mUpdateRunnable.setSemaphore(mUploadSemaphore);
            mUpdateRunnable.run();
        } else {
            mDownLoadRunnable.run();
            // Upload starts only after a complete, verified download; otherwise the permit is
            // still free and the acquire below returns at once.
            if (RomUpdateInfo.RomUpdateState.DOWNLOAD_COMPLETE == mDownLoadRunnable.state) {
                //下载固件完成
                mUpdateRunnable.setSemaphore(mUploadSemaphore);
                mUpdateRunnable.run();
            }
        }
        try {
            // The upload step took the permit in its own run, so this blocks until its release()
            // runs from a callback.
            mUploadSemaphore.acquire();//等待上传信号
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (RomUpdateInfo.RomUpdateState.UPLOAD_COMPLETE == mUpdateRunnable.state) {
            // The wait budget chosen by the upload step, 180000 ms when the device gave none,
            // becomes the timeout for the wait step.
            mWaitUpdateRunnable.mUpdateTime = mUpdateRunnable.mUpdateTime;
            mWaitUpdateRunnable.run();
        }
        mRunning = false;
    }

    public boolean isRunning() {
        return mRunning;
    }

    /**
     * 开启线程
     */
    public void execute() {

        ThreadManager.getSingleThreadPool().execute(this);
    }

    /**
     * 取消任务
     */
    @Override
    public void cancel() {
        // If the pool's cancel reports true, only NONE is reported; otherwise the request goes to
        // each child already created.
        boolean cancel = ThreadManager.getSingleThreadPool().cancel(this);
        if (cancel) {
            callOnProgress(RomUpdateInfo.RomUpdateState.NONE, 0, 0);
        } else {
            if (mDownLoadRunnable != null) {
                mDownLoadRunnable.cancel();
            }
            if (mUpdateRunnable != null) {
                mUpdateRunnable.cancel();
            }
            if (mWaitUpdateRunnable != null) {
                mWaitUpdateRunnable.cancel();
            }
        }
    }

}
