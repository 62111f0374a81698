// Stand-in for the older vendor SDK's native device-session library: holds its debug switch.
package com.velravik.video.jni;

public class DanaDevSession {

    private static volatile boolean debug;

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static boolean isDebug() {
        return debug;
    }
}
