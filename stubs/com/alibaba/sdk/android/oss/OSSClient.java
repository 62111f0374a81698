// Stand-in for the object storage (OSS) Android SDK's client. The store it talks to is a local
// folder: <app files>/oss/<endpoint>/<bucket>/<object key>. Transfers run on the calling thread, in
// chunks; interrupting that thread cancels them (ClientException, canceled).
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class OSSClient {

    private static final int CHUNK = 64 * 1024;

    private final File root;
    private final String endpoint;

    /**
     * The real client also takes a credential provider and sends its requests to the endpoint over
     * HTTP; this one needs none, and a null context falls back to the Java temp folder.
     */
    public OSSClient(Context context, String endpoint) {
        this.endpoint = endpoint;
        File base = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        this.root = new File(new File(base, "oss"), endpoint);
    }

    public String getEndpoint() {
        return endpoint;
    }

    /**
     * Unlike the real method, which can throw ClientException and ServiceException, this only
     * checks for a local file and throws nothing.
     */
    public boolean doesObjectExist(String bucket, String objectKey) {
        return object(bucket, objectKey).isFile();
    }

    /** Size in bytes of a stored object; NoSuchKey when there is none. */
    public long getObjectSize(String bucket, String objectKey) throws ServiceException {
        File file = object(bucket, objectKey);
        if (!file.isFile()) {
            throw noSuchKey(bucket, objectKey);
        }
        return file.length();
    }

    /** Stores the file under the key; a stored object of that key is replaced whole once the copy is done. */
    public void putObject(String bucket, String objectKey, File source, OSSProgressCallback<String> progress)
            throws ClientException, ServiceException {
        checkKey(bucket, objectKey);
        if (source == null || !source.isFile()) {
            throw new ClientException("The file to upload does not exist: " + source, null, false);
        }
        File target = object(bucket, objectKey);
        File parent = target.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new ClientException("Cannot create " + parent, null, false);
        }
        File part = new File(parent, target.getName() + ".part");
        try {
            copy(new FileInputStream(source), new FileOutputStream(part), source.length(), objectKey, progress);
        } catch (IOException e) {
            part.delete();
            throw new ClientException(e.getMessage(), e, false);
        } catch (ClientException e) {
            part.delete();
            throw e;
        }
        if (!part.renameTo(target)) {
            target.delete();
            if (!part.renameTo(target)) {
                part.delete();
                throw new ClientException("Cannot store " + objectKey, null, false);
            }
        }
    }

    /** Copies a stored object to the file; NoSuchKey when there is none. */
    public void getObject(String bucket, String objectKey, File target, OSSProgressCallback<String> progress)
            throws ClientException, ServiceException {
        checkKey(bucket, objectKey);
        File source = object(bucket, objectKey);
        if (!source.isFile()) {
            throw noSuchKey(bucket, objectKey);
        }
        File parent = target.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        try {
            copy(new FileInputStream(source), new FileOutputStream(target), source.length(), objectKey, progress);
        } catch (IOException e) {
            throw new ClientException(e.getMessage(), e, false);
        }
    }

    private File object(String bucket, String objectKey) {
        String key = objectKey.startsWith("/") ? objectKey.substring(1) : objectKey;
        return new File(new File(root, bucket), key);
    }

    private static void checkKey(String bucket, String objectKey) throws ServiceException {
        if (bucket == null || bucket.isEmpty() || objectKey == null || objectKey.isEmpty() || objectKey.contains("..")) {
            throw new ServiceException(400, "Invalid bucket or object name", "InvalidObjectName",
                    UUID.randomUUID().toString(), "local", "bucket=" + bucket + " key=" + objectKey);
        }
    }

    private ServiceException noSuchKey(String bucket, String objectKey) {
        return new ServiceException(404, "The specified key does not exist.", "NoSuchKey",
                UUID.randomUUID().toString(), bucket + "." + endpoint, "key=" + objectKey);
    }

    private static void copy(InputStream in, OutputStream out, long total, String key,
                             OSSProgressCallback<String> progress) throws ClientException {
        try {
            byte[] buf = new byte[CHUNK];
            long done = 0;
            int n;
            while ((n = in.read(buf)) > 0) {
                if (Thread.currentThread().isInterrupted()) {
                    throw new ClientException("Canceled: " + key, null, true);
                }
                out.write(buf, 0, n);
                done += n;
                if (progress != null) {
                    // The callback gets the object key as its request argument, where the real SDK
                    // passes the request object.
                    progress.onProgress(key, done, total);
                }
            }
        } catch (IOException e) {
            throw new ClientException(e.getMessage(), e, false);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
