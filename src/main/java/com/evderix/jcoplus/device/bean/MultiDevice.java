/*
 * Builds a multi-channel player device through its Builder. The Builder gathers the id, product
 * types, online state and channel count, and build passes them to the private constructor. The
 * channel count is fixed once the device is built.
 */
package com.evderix.jcoplus.device.bean;

import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.constant.device.ProductType;

import java.util.List;

/**
 * A multi-channel recorder (NVR/DVR) for the player: chanNum channels, starting on channel 1.
 */
public class MultiDevice extends VideoDevice {
    /**
     * Total number of channels, taken as given from the Builder. It is separate from chan_num,
     * which is the channel in use.
     */
    private final int chanNum; // 通道总数

    private MultiDevice(Builder builder) {
        this.device_id = builder.device_id;
        this.deviceType = builder.deviceType;
        this.onlineType = builder.onlineType;
        this.chanNum = builder.chanNum;
        // Playback always starts on channel 1, whatever chanNum is.
        this.chan_num = 1;
    }

    public static class Builder {
        private String device_id;
        private List<ProductType> deviceType;
        private OnlineType onlineType;
        private int chanNum;

        public Builder setDevice_id(String device_id) {
            this.device_id = device_id;
            return this;
        }

        public Builder setDeviceType(List<ProductType> deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public Builder setOnlineType(OnlineType onlineType) {
            this.onlineType = onlineType;
            return this;
        }

        public Builder setChanNum(int chanNum) {
            this.chanNum = chanNum;
            return this;
        }

        public MultiDevice build() {
            return new MultiDevice(this);
        }
    }
}
