/*
 * Each lifecycle override calls super first, then asks VelravikCloudModule for the callback again.
 * A callback set by init after a screen already exists is therefore still reached. When init never
 * ran, the callback is null and nothing is reported.
 */
package com.velravik.cloud.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.velravik.cloud.VelravikCloudModule;

/**
 * Base of the cloud module's screens: tells the host application (the callback given to
 * VelravikCloudModule.init) of each step of the screen's life.
 */
public class BaseActivity extends FragmentActivity {

    /** The host application's view of the cloud module's screens. */
    public interface OnBaseActivityCallback {
        /**
         * Each method is handed the screen itself, so the host can tell which screen reached that
         * step.
         */
        void onCreateCallback(Activity activity);

        void onResumeCallback(Activity activity);

        void onPauseCallback(Activity activity);

        void onStopCallback(Activity activity);

        void onDestroyCallback(Activity activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OnBaseActivityCallback callback = VelravikCloudModule.getCallback();
        if (callback != null) {
            callback.onCreateCallback(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        OnBaseActivityCallback callback = VelravikCloudModule.getCallback();
        if (callback != null) {
            callback.onResumeCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        OnBaseActivityCallback callback = VelravikCloudModule.getCallback();
        if (callback != null) {
            callback.onPauseCallback(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        OnBaseActivityCallback callback = VelravikCloudModule.getCallback();
        if (callback != null) {
            callback.onStopCallback(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Like the other steps, destruction is reported only after super.onDestroy has run.
        super.onDestroy();
        OnBaseActivityCallback callback = VelravikCloudModule.getCallback();
        if (callback != null) {
            callback.onDestroyCallback(this);
        }
    }
}
