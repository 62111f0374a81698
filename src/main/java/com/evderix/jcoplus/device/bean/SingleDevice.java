/*
 * Builds a single-channel player device through its Builder. build hands the gathered id, product
 * types, online state and channel to the private constructor, which copies them into the
 * VideoDevice fields.
 */
package com.evderix.jcoplus.device.bean;

import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.constant.device.ProductType;

import java.util.List;

/**
 * A single-channel device (camera, doorbell, garage door, hub camera) for the player. cur_chan is
 * the channel it plays.
 */
public class SingleDevice extends VideoDevice {

    private SingleDevice(Builder builder) {
        this.device_id = builder.device_id;
        this.deviceType = builder.deviceType;
        this.onlineType = builder.onlineType;
        // cur_chan becomes the channel in use, and the Builder keeps it at 1 or above.
        this.chan_num = builder.cur_chan;
    }

    public static class Builder {
        private String device_id;
        private List<ProductType> deviceType;
        private OnlineType onlineType;
        private int cur_chan = 1;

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

        /**
         * Values below 1 leave channel 1.
         */
        public Builder setCur_chan(int cur_chan) {
            // For example, setCur_chan(0) or setCur_chan(-3) store 1, while setCur_chan(2) stores
            // 2. If setCur_chan is never called, the default of 1 is used.
            this.cur_chan = cur_chan > 0 ? cur_chan : 1;
            return this;
        }

        public SingleDevice build() {
            return new SingleDevice(this);
        }
    }
}
