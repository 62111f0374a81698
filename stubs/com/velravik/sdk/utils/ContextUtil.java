// Stand-in for the vendor platform SDK: hands out the application context the SDK was installed with.
package com.velravik.sdk.utils;

import android.content.Context;

import com.velravik.sdk.SdkBuilder;
import com.velravik.sdk.Velravik;

public class ContextUtil {

    private static final ContextUtil INSTANCE = new ContextUtil();

    private ContextUtil() {
    }

    public static ContextUtil get() {
        return INSTANCE;
    }

    /** Null until Velravik.get().install(...) has run. */
    public Context getContext() {
        SdkBuilder builder = Velravik.get().getBuilder();
        return builder == null ? null : builder.getContext();
    }
}
