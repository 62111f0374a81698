// Stand-in for the vendor device SDK: told when the SDK's connection to a device changes.
package com.velravik.sdk.device.callback;

public interface OnConnectionStatusCallback {
    /** connStatus: 0 the connection dropped, 1 it is up again. The return value is not used. */
    int onChanged(String devId, int connStatus);
}
