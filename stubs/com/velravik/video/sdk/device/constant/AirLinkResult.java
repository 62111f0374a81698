// Stand-in for the older vendor video SDK: what an AirLink run reports to its listener.
package com.velravik.video.sdk.device.constant;

public enum AirLinkResult {
    /** A camera in set-up mode heard the Wi-Fi and joined the network. */
    SUCCESS,
    /** The run's time ran out; sending has stopped. */
    TIMEOUT
}
