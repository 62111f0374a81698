// Stand-in for the vendor's native push library: remembers which terminal (app type and API type)
// registered for pushes on this process.
package com.velravik.video.jni;

public class DanaPush {

    private static volatile boolean registered;
    private static volatile int appType;
    private static volatile int apiType;

    private DanaPush() {
    }

    public static void registerTerminal(int appType, int apiType) {
        DanaPush.appType = appType;
        DanaPush.apiType = apiType;
        registered = true;
    }

    public static boolean isRegistered() {
        return registered;
    }

    public static int getAppType() {
        return appType;
    }

    public static int getApiType() {
        return apiType;
    }
}
