// Stand-in for the vendor platform SDK: who this terminal is to the push channel (app type, API type).
package com.velravik.sdk.push.permission;

import com.velravik.sdk.SdkBuilder;
import com.velravik.sdk.Velravik;

public class DanaPermission {

    /** App type of an Android phone app. */
    public static final int APP_TYPE_ANDROID = 1;

    private static final DanaPermission INSTANCE = new DanaPermission();

    private DanaPermission() {
    }

    public static DanaPermission getInstance() {
        return INSTANCE;
    }

    public int getAppType() {
        return APP_TYPE_ANDROID;
    }

    /** The installed API type's number; 0 before install or without one. */
    public int getApiType() {
        SdkBuilder builder = Velravik.get().getBuilder();
        return builder == null || builder.getApiType() == null ? 0 : builder.getApiType().getNum();
    }
}
