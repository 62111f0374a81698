// Stand-in for the vendor device SDK: Airlink, which broadcasts Wi-Fi credentials for cameras
// waiting to be set up. The stand-in keeps what is being sent; getBroadcast() is what a camera in
// set-up mode within range would hear, and start() hands it to those cameras.
package com.velravik.sdk.device.airlink;

import com.velravik.sdk.device.stub.Camera;

public class Airlink {

    private static final Airlink INSTANCE = new Airlink();

    private boolean prepared;
    /** Sending speed as the callers set it; a smaller value sends faster. */
    private int interval;
    private byte[] sending;

    public static Airlink getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isPrepared() {
        return prepared;
    }

    public synchronized void prepare() {
        prepared = true;
    }

    public synchronized void setInterval(int interval) {
        this.interval = interval;
    }

    /** Starts (or replaces) the broadcast of the given set-up data. */
    public void start(byte[] data) {
        synchronized (this) {
            if (!prepared) {
                throw new IllegalStateException("Airlink not prepared");
            }
            sending = data == null ? null : data.clone();
        }
        if (data != null) {
            Camera.hearSetupData(data.clone());
        }
    }

    public synchronized void stop() {
        sending = null;
    }

    /** The data on the air now, or null when nothing is sent. */
    public synchronized byte[] getBroadcast() {
        return sending == null ? null : sending.clone();
    }
}
