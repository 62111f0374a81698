// Stand-in for the object storage (OSS) Android SDK: a request failed on the phone's side (a local
// file could not be read or written, or the request was canceled).
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {

    private final boolean canceled;

    public ClientException(String message, Throwable cause, boolean canceled) {
        super(message, cause);
        this.canceled = canceled;
    }

    public boolean isCanceledException() {
        return canceled;
    }
}
