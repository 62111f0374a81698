package com.evderix.jcoplus.base.context;

import android.app.Application;
import android.content.Context;

/**
 * Application base. It publishes the application context through the static mContext, which
 * utilities and receivers use when no activity is at hand.
 */
public abstract class BaseApplication extends Application {

    /**
     * The application context. It is set in onCreate, so it is null until the Application has
     * been created.
     */
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }
}
