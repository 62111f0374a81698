package com.velravik.oss;

import android.content.Context;
import android.os.Environment;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.velravik.oss.util.LogUtil;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.cloud.storage.entity.DownLoadObjectInfo;
import com.velravik.video.sdk.cloud.storage.entity.FileObjectInfo;

import java.io.File;

/**
 * Moves files between the phone and the object store, at the host, bucket and name the cloud
 * platform handed out (FileObjectInfo for an upload, DownLoadObjectInfo for a download). Each
 * transfer runs on a thread of its own and reports to its RequestCallBack there; the Handler it
 * returns cancels it.
 */
public class OssHttpClient {

    private static final String TAG = "OssHttpClient";

    /** Whose token signs the request: the cloud-storage service's. */
    public enum TokenType {
        CLOUD_TOKEN
    }

    public interface RequestCallBack {
        void onStart(String objectName);

        void onProgress(String objectName, long total, long current);

        void onSuccess(String objectName);

        void onFailure(String objectName, Exception ex, String msg);
    }

    /** A running transfer. */
    public static class Handler {
        private final Thread worker;
        private volatile boolean canceled;

        Handler(Thread worker) {
            this.worker = worker;
        }

        /** Stops the transfer; its callback hears onFailure with a canceled ClientException. */
        public void cancel() {
            canceled = true;
            worker.interrupt();
        }

        public boolean isCanceled() {
            return canceled;
        }
    }

    private final Context context;

    public OssHttpClient() {
        this.context = Velravik.getContext();
    }

    /**
     * Uploads a local file to info's place in the store. With sync the transfer runs on the
     * calling thread and is over when this returns.
     */
    public Handler upload(TokenType tokenType, String localPath, final FileObjectInfo info,
                          final RequestCallBack callBack, boolean sync) {
        final File source = new File(localPath);
        final String objectName = objectKey(info.getSitePath(), info.getCloudFileName());
        Runnable task = new Runnable() {
            @Override
            public void run() {
                callBack.onStart(objectName);
                try {
                    OSSClient client = new OSSClient(context, info.getHostName());
                    client.putObject(info.getBucket(), objectName, source, progress(callBack));
                    callBack.onSuccess(objectName);
                } catch (ClientException e) {
                    LogUtil.e(TAG, "upload " + objectName + ": " + e.getMessage());
                    callBack.onFailure(objectName, e, e.getMessage());
                } catch (ServiceException e) {
                    LogUtil.e(TAG, "upload " + objectName + ": " + e.getErrorCode());
                    callBack.onFailure(objectName, e, e.getMessage());
                }
            }
        };
        return start(task, sync);
    }

    /**
     * Downloads an object into saveDir/fileName; a relative saveDir lies under the external
     * storage's OSS_DOWNLOAD folder. Without overwrite an existing local file is kept and the
     * download fails.
     */
    public Handler download(TokenType tokenType, String saveDir, String fileName, final DownLoadObjectInfo info,
                            boolean overwrite, final RequestCallBack callBack) {
        File dir = new File(saveDir);
        if (!dir.isAbsolute()) {
            dir = new File(new File(Environment.getExternalStorageDirectory(), "OSS_DOWNLOAD"), saveDir);
        }
        final File target = new File(dir, fileName);
        final boolean replace = overwrite;
        final String objectName = info.getCloudObjectName();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                callBack.onStart(objectName);
                if (target.exists() && !replace) {
                    callBack.onFailure(objectName, null, "The file exists already: " + target);
                    return;
                }
                File part = new File(target.getPath() + ".part");
                part.getParentFile().mkdirs();
                try {
                    OSSClient client = new OSSClient(context, info.getHostName());
                    client.getObject(info.getBucket(), objectName, part, progress(callBack));
                    if (target.exists()) {
                        target.delete();
                    }
                    if (!part.renameTo(target)) {
                        callBack.onFailure(objectName, null, "Cannot write " + target);
                        return;
                    }
                    callBack.onSuccess(objectName);
                } catch (ClientException e) {
                    part.delete();
                    callBack.onFailure(objectName, e, e.getMessage());
                } catch (ServiceException e) {
                    part.delete();
                    callBack.onFailure(objectName, e, e.getMessage());
                }
            }
        };
        return start(task, false);
    }

    private static OSSProgressCallback<String> progress(final RequestCallBack callBack) {
        return new OSSProgressCallback<String>() {
            @Override
            public void onProgress(String objectName, long currentSize, long totalSize) {
                callBack.onProgress(objectName, totalSize, currentSize);
            }
        };
    }

    /** "/a/b/" + "x.jpg" gives "a/b/x.jpg". */
    private static String objectKey(String sitePath, String name) {
        String path = sitePath == null ? "" : sitePath;
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (!path.isEmpty() && !path.endsWith("/")) {
            path = path + "/";
        }
        return path + name;
    }

    private static Handler start(Runnable task, boolean sync) {
        if (sync) {
            Handler handler = new Handler(Thread.currentThread());
            task.run();
            return handler;
        }
        Thread worker = new Thread(task, "oss-transfer");
        worker.setDaemon(true);
        Handler handler = new Handler(worker);
        worker.start();
        return handler;
    }
}
