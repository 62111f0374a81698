package com.velravik.push.listener;

import android.content.Context;
import android.content.Intent;

/**
 * Told of everything any registered push channel delivers. The intent carries the channel as the
 * serializable extra "push_platform"; what else it carries depends on the channel.
 */
public interface PushWatcher {
    void onReceive(Context context, Intent intent);
}
