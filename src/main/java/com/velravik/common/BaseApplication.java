package com.velravik.common;

import android.app.Application;

/** Application of the older generation's modules: the one instance they reach their context by. */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
