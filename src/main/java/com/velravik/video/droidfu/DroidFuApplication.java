package com.velravik.video.droidfu;

import android.app.Activity;
import android.content.Context;

import com.velravik.common.BaseApplication;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Application that keeps the screens that registered themselves (by name), so that a flow can
 * close a screen it left behind, or all of them, and a hook for clearing state on close.
 */
public abstract class DroidFuApplication extends BaseApplication {

    private final Map<String, WeakReference<Context>> contextObjects = new HashMap<String, WeakReference<Context>>();

    public synchronized void setActiveContext(String className, Context context) {
        contextObjects.put(className, new WeakReference<Context>(context));
    }

    public synchronized Context getActiveContext(String className) {
        WeakReference<Context> ref = contextObjects.get(className);
        return ref == null ? null : ref.get();
    }

    /** Closes the registered screen of that name, if it is still open, and forgets it. */
    public synchronized void resetAndfinishActiveContext(String className) {
        WeakReference<Context> ref = contextObjects.remove(className);
        finish(ref);
    }

    /** Closes every registered screen. */
    public synchronized void resetAndfinishActiveContext() {
        Iterator<WeakReference<Context>> it = contextObjects.values().iterator();
        while (it.hasNext()) {
            finish(it.next());
            it.remove();
        }
    }

    private static void finish(WeakReference<Context> ref) {
        Context context = ref == null ? null : ref.get();
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            ((Activity) context).finish();
        }
    }

    /** Called when the app closes; subclasses clear their state here. */
    public void onClose() {
        resetAndfinishActiveContext();
    }
}
