package com.velravik.cloud.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velravik.oss.OssHttpClient;
import com.velravik.video.sdk.cloud.storage.entity.FileObjectInfo;

import java.io.File;

/**
 * Uploads a local file to the place in the object store that the cloud platform handed out for
 * it (host, bucket, site path and cloud file name of a FileObjectInfo). The caller's uniId comes
 * back with every report, so one callback can follow several uploads.
 */
public class UploadUtils {

    public interface LoadCallback {
        /** The running upload, to cancel it. */
        void onTaskHandler(OssHttpClient.Handler handler);

        void onSuccess(long uniId);

        /** rate: percent done; progress and total: bytes sent and bytes in all. */
        void onProgress(long uniId, int rate, int progress, int total);

        void onFailure(long uniId, String errorMsg);
    }

    /**
     * Starts the upload of localPath as bucket/sitePath/cloudFileName at the info's host. With
     * onMainThread the callback hears of it on the main thread, otherwise on the upload's thread.
     */
    public void resumableUploadFromVelravik(FileObjectInfo info, String bucket, String sitePath,
                                            String cloudFileName, String localPath, Context context,
                                            int fileType, final long uniId, boolean onMainThread,
                                            final LoadCallback callback) {
        final Handler main = onMainThread ? new Handler(context.getMainLooper()) : null;
        if (!new File(localPath).isFile()) {
            deliver(main, new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(uniId, "No such file");
                }
            });
            return;
        }
        FileObjectInfo target = info;
        if (!bucket.equals(info.getBucket()) || !sitePath.equals(info.getSitePath())
                || !cloudFileName.equals(info.getCloudFileName())) {
            target = new FileObjectInfo(info.getFileName(), info.getHostName(), bucket, sitePath, cloudFileName);
        }
        OssHttpClient.Handler handler = new OssHttpClient().upload(OssHttpClient.TokenType.CLOUD_TOKEN, localPath,
                target, new OssHttpClient.RequestCallBack() {
                    @Override
                    public void onStart(String objectName) {
                    }

                    @Override
                    public void onProgress(String objectName, final long total, final long current) {
                        deliver(main, new Runnable() {
                            @Override
                            public void run() {
                                int rate = total <= 0 ? 0 : (int) (current * 100 / total);
                                callback.onProgress(uniId, rate, (int) current, (int) total);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(String objectName) {
                        deliver(main, new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(uniId);
                            }
                        });
                    }

                    @Override
                    public void onFailure(String objectName, Exception ex, final String msg) {
                        deliver(main, new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(uniId, msg);
                            }
                        });
                    }
                }, false);
        callback.onTaskHandler(handler);
    }

    private static void deliver(Handler main, Runnable report) {
        if (main == null || Looper.myLooper() == main.getLooper()) {
            report.run();
        } else {
            main.post(report);
        }
    }
}
