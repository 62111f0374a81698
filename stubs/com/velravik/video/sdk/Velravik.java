// Stand-in for the older vendor video SDK: its entry point, set up once by the application.
package com.velravik.video.sdk;

import android.content.Context;

import com.velravik.video.comm.entity.ApiType;
import com.velravik.video.sdk.platform.entity.Session;

public class Velravik {

    private static Context context;

    public static void initialize(Context appContext, ApiType apiType, String manufacturerCode) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
    }

    public static Context getContext() {
        return context;
    }

    public static Session getSession() {
        return Session.getSession();
    }

    /** Closes the device connections left open on cameras that can no longer be reached. */
    public static void attemptDisConnectUnsafeConnections() {
        com.velravik.video.sdk.device.entity.Connection.disconnectUnsafeConnections();
    }
}
