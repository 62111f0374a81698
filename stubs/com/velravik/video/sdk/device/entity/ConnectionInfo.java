// Stand-in for the older vendor video SDK: what a connection to a camera knows about itself now.
package com.velravik.video.sdk.device.entity;

public class ConnectionInfo {

    private final boolean connected;
    private final int defaultVideoQuality;

    public ConnectionInfo(boolean connected, int defaultVideoQuality) {
        this.connected = connected;
        this.defaultVideoQuality = defaultVideoQuality;
    }

    public boolean isConnected() {
        return connected;
    }

    /** The video quality the camera streams with unless asked for another. */
    public int getDefaultVideoQuality() {
        return defaultVideoQuality;
    }
}
