// Stand-in for Huawei Mobile Services (HMS core): a client connects only when the HMS core
// package is installed on this device, and reports the outcome to its callbacks on a worker thread.
package com.huawei.hms.api;

import android.content.Context;
import android.content.pm.PackageManager;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HuaweiApiClient {

    /** Package of the HMS core service on Huawei devices. */
    public static final String HMS_CORE_PACKAGE = "com.huawei.hwid";

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final Map<Api<?>, Object> apis;
    private final List<Scope> scopes;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private volatile boolean connected;

    private HuaweiApiClient(Builder b) {
        context = b.context;
        apis = b.apis;
        scopes = b.scopes;
        connectionCallbacks = b.connectionCallbacks;
        failedListeners = b.failedListeners;
    }

    public void connect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean installed;
                try {
                    context.getPackageManager().getPackageInfo(HMS_CORE_PACKAGE, 0);
                    installed = true;
                } catch (PackageManager.NameNotFoundException e) {
                    installed = false;
                }
                // Only an installed HMS core package decides success here; the real client also
                // binds to the service, so an outdated HMS core can still fail there.
                if (installed) {
                    connected = true;
                    for (ConnectionCallbacks cb : connectionCallbacks) {
                        cb.onConnected();
                    }
                } else {
                    connected = false;
                    ConnectionResult result = new ConnectionResult(ConnectionResult.SERVICE_MISSING);
                    for (OnConnectionFailedListener l : failedListeners) {
                        l.onConnectionFailed(result);
                    }
                }
            }
        }, "hms-connect").start();
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public static class Builder {
        private final Context context;
        private final Map<Api<?>, Object> apis = new LinkedHashMap<>();
        private final List<Scope> scopes = new ArrayList<>();
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        /**
         * Unlike the real client, the added APIs and scopes play no part in connecting.
         */
        public <O> Builder addApi(Api<O> api, O options) {
            apis.put(api, options);
            return this;
        }

        public Builder addScope(Scope scope) {
            scopes.add(scope);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(this);
        }
    }
}
