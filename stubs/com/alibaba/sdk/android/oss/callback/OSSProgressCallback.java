// Stand-in for the object storage (OSS) Android SDK: hears how far a transfer has come.
package com.alibaba.sdk.android.oss.callback;

public interface OSSProgressCallback<T> {
    void onProgress(T request, long currentSize, long totalSize);
}
