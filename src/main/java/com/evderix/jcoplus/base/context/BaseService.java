/*
 * Service base that returns null from onBind, so subclasses that don't override it cannot be
 * bound.
 */
package com.evderix.jcoplus.base.context;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class BaseService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
