/*
 * Downloads the firmware image from the option's URL into the inherited file path over
 * HttpURLConnection and reports per-chunk progress through the inherited callbacks. It reports
 * success only when the byte count and the inherited existence and MD5 checks pass. Each outcome
 * is also stored in the public state field, which RomUpdateRunnable reads after run returns to
 * decide whether to start the upload. When the inherited test flag is set, a test helper does the
 * work instead.
 */
package com.velravik.rom.update.runnable;

import com.velravik.rom.update.callback.ARomUpdateCallback;
import com.velravik.rom.update.domain.RomUpdateInfo;
import com.velravik.rom.update.exception.RomUpdateException;
import com.velravik.rom.update.handler.TaskHandler;
import com.velravik.rom.update.test.TestDownloadHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载固件的task
 */
public class DownloadRunnable extends TaskHandler {

    /**
     * Last reported phase, written together with each callback so a caller on the same thread can
     * inspect the result after run() returns.
     */
    public RomUpdateInfo.RomUpdateState state;


    public DownloadRunnable(RomUpdateTaskOption option, ARomUpdateCallback callback) {
        super(option, callback);
    }

    @Override
    public void run() {

        if (isTestData) { //模拟下载数据
            TestDownloadHelper helper = new TestDownloadHelper();
            helper.test(this);

        } else {

            // 等待下载
            callOnProgress(state = RomUpdateInfo.RomUpdateState.WAITING_FOR_DOWNLOAD, 0, 0);
            HttpURLConnection connection = null;

            // An earlier file at the target path is removed first so new bytes never mix with an
            // old image, and the directory is created before the output stream opens.
            File file = new File(mFilePath);
            if (file.exists()) {
                file.delete();
            }
            File fileDir = new File(mDownloadFileDir);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(file);
                URL url = new URL(mTaskOption.downUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                // Asking for the identity encoding keeps the body uncompressed, so the
                // Content-Length checked after the loop matches the raw bytes written.
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.connect(); // 建立连接
                // Only 200 counts as success; state is not assigned here, so it keeps
                // WAITING_FOR_DOWNLOAD and the caller skips the upload.
                if (connection.getResponseCode() != 200) {//失败
                    callOnFail(RomUpdateInfo.RomUpdateState.DOWNLOAD_FAIL, new RomUpdateException(-1));
                    return;
                }
                // getContentLength gives -1 when the server sends no length; that -1 is passed on
                // as the total and disables the size check below.
                int totleSize = connection.getContentLength();
                callOnProgress(state = RomUpdateInfo.RomUpdateState.DOWNLOAD_ING, 0, totleSize);
                int readSize = 0;
                inputStream = connection.getInputStream();

                //写入到本地文件
                byte[] bytes = new byte[1024];
                int len;
                // Reads up to 1024 bytes at a time and reports the running total after each write,
                // e.g. a 3000-byte body read in full chunks reports 1024, 2048, then 3000.
                while ((len = inputStream.read(bytes)) != -1) {
                    outputStream.write(bytes, 0, len);
                    readSize += len;
                    callOnProgress(state = RomUpdateInfo.RomUpdateState.DOWNLOAD_ING, readSize, totleSize);
                }
                // A short transfer, such as 2048 of 3000 bytes, fails here even though no
                // exception was thrown.
                if (totleSize >= 0 && readSize != totleSize) {//失败
                    callOnFail(state = RomUpdateInfo.RomUpdateState.DOWNLOAD_FAIL, new RomUpdateException(-1));
                    return;
                }
                if (!checkFirmwareExist() || !checkFirmwareMd5()) {//校验结果失败
                    callOnFail(state = RomUpdateInfo.RomUpdateState.DOWNLOAD_ERROR, new RomUpdateException(-1));
                    return;
                }
                callOnSuccess(state = RomUpdateInfo.RomUpdateState.DOWNLOAD_COMPLETE);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                callOnFail(state = RomUpdateInfo.RomUpdateState.DOWNLOAD_ERROR, new RomUpdateException(-1));
            } catch (MalformedURLException e) {
                e.printStackTrace();
                callOnFail(state = RomUpdateInfo.RomUpdateState.DOWNLOAD_ERROR, new RomUpdateException(-1));
            } catch (IOException e) {
                e.printStackTrace();
                callOnFail(state = RomUpdateInfo.RomUpdateState.DOWNLOAD_ERROR, new RomUpdateException(-1));
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }


    @Override
    public void cancel() {

    }


}
