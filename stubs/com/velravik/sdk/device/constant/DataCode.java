// Stand-in for the vendor device SDK: audio sample encodings of a device's listen and talk-back streams.
package com.velravik.sdk.device.constant;

public enum DataCode {
    PCM, G711A, PCM_NOT_CONVERT_G711A
}
