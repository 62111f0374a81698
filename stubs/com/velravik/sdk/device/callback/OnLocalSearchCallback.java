// Stand-in for the vendor device SDK: told about cameras found in the phone's local network.
package com.velravik.sdk.device.callback;

import com.velravik.sdk.device.bean.LocalDevice;

public interface OnLocalSearchCallback {
    /** status is 0 for a camera that answered the search. */
    void onDeviceSearched(int status, LocalDevice localDevice);

    /** The search broke off. The stand-in's in-process search cannot fail, so it never calls this. */
    void onSearchError();
}
