package com.velravik.push;

import android.content.Context;
import android.content.Intent;

import com.velravik.push.listener.PushWatcher;
import com.velravik.sdk.push.DanaPushService;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Watches the push channels chosen for this phone. register() starts them and makes this dog the
 * one that receives deliveries: each channel's receiver hands what arrives to deliver(), which
 * tags the intent with the channel and passes it to the watcher. Only channels that were
 * registered are delivered.
 */
public class PushDog {

    private static volatile PushDog sCurrent;

    private final Context context;
    private final List<Push> pushes;
    private final PushWatcher watcher;
    private volatile boolean registered;

    private PushDog(Builder builder) {
        context = builder.context;
        pushes = Collections.unmodifiableList(new ArrayList<>(builder.pushes));
        watcher = builder.watcher;
    }

    /**
     * Starts the chosen channels that have a client on this phone: the vendor's own push service
     * and Xiaomi's. Huawei and FCM deliver through their own services, which nothing here starts.
     */
    public void register() {
        registered = true;
        sCurrent = this;
        for (Push push : pushes) {
            if (push.getPlatform() == PushPlatform.Velravik) {
                DanaPushService.startService(context);
            } else if (push.getPlatform() == PushPlatform.XiaoMi) {
                MiPushClient.registerPush(context, push.getAppId(), push.getKey());
            }
        }
    }

    public void unregister() {
        registered = false;
        if (sCurrent == this) {
            sCurrent = null;
        }
    }

    public boolean isRegistered() {
        return registered;
    }

    public List<Push> getPushes() {
        return pushes;
    }

    public boolean supports(PushPlatform platform) {
        for (Push push : pushes) {
            if (push.getPlatform() == platform) {
                return true;
            }
        }
        return false;
    }

    /** The dog now registered, or null before any registration. */
    public static PushDog current() {
        return sCurrent;
    }

    /**
     * Hands an intent that arrived on a channel to the registered dog's watcher. Returns false when
     * no dog is registered, the channel was not chosen, or the dog has no watcher.
     */
    public static boolean deliver(Context context, PushPlatform platform, Intent intent) {
        PushDog dog = sCurrent;
        if (dog == null || !dog.registered || dog.watcher == null || !dog.supports(platform)) {
            return false;
        }
        intent.putExtra("push_platform", platform);
        dog.watcher.onReceive(context != null ? context : dog.context, intent);
        return true;
    }

    public static class Builder {
        private final Context context;
        private final List<Push> pushes = new ArrayList<>();
        private PushWatcher watcher;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder push(Push push) {
            if (push != null && push.getPlatform() != null) {
                pushes.add(push);
            }
            return this;
        }

        public Builder watcher(PushWatcher watcher) {
            this.watcher = watcher;
            return this;
        }

        public PushDog build() {
            return new PushDog(this);
        }
    }
}
