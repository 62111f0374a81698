// Stand-in for the vendor device SDK: receives the text a device sends back on the extend-data channel.
package com.velravik.sdk.device.callback.data;

import com.velravik.sdk.device.constant.MsgType;

public interface OnExtendDataCallback {
    void onRecieve(String deviceId, MsgType msgType, byte[] data);
}
