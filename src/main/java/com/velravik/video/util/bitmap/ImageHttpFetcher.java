/*
 * Supplies the byte-fetching step of the caching fetcher. The key is treated as a URL and
 * downloaded with one shared OkHttp client, and the response body is copied into the disk-cache
 * stream; a result of false makes the caller delete that file.
 */
package com.velravik.video.util.bitmap;

import android.content.Context;
import android.text.TextUtils;

import com.velravik.common.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Fetches images by their web address. */
public class ImageHttpFetcher extends ImageDBFetcher {

    /**
     * One client for all instances, so its connection pool is reused across loads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public ImageHttpFetcher(Context context, int imageWidth, int imageHeight) {
        super(context, imageWidth, imageHeight);
    }

    @Override
    public boolean queryAndWriteToStream(String url, OutputStream outputStream) {
        // Empty keys and keys not starting with "http" fail without a request; "https" addresses
        // pass this check.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return false;
        }
        Response response = null;
        try {
            response = CLIENT.newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            InputStream in = response.body().byteStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies in 4096-byte chunks until read returns -1 at the end of the body.
            while ((len = in.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            // Network errors are logged and reported as false rather than thrown.
            LogUtil.d("ImageHttpFetcher", "fetch failed: " + e.getMessage());
            return false;
        } finally {
            if (response != null) {
                // Closing the response releases its body on every path, including the early return
                // for a failed status.
                response.close();
            }
        }
    }
}
