// Stand-in for the vendor player SDK: the retry rule for play commands. A failed command is sent
// again up to maxRetries times, after delayMs (growing with each attempt when growDelay is set);
// after that the last error goes through.
package com.velravik.player.content;

import android.util.Log;

import com.velravik.video.sdk.player.VelravikPlayer;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

public class AutoRetryPlayFunc implements Func1<Observable<? extends Throwable>, Observable<?>> {

    private final String deviceId;
    private final int maxRetries;
    private final long delayMs;
    private final boolean growDelay;
    private final VelravikPlayer player;
    private int retries;

    public AutoRetryPlayFunc(String deviceId, int maxRetries, long delayMs, boolean growDelay, VelravikPlayer player) {
        this.deviceId = deviceId;
        this.maxRetries = maxRetries;
        this.delayMs = delayMs;
        this.growDelay = growDelay;
        this.player = player;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> errors) {
        return errors.flatMap(new Func1<Throwable, Observable<?>>() {
            @Override
            public Observable<?> call(Throwable error) {
                if (++retries > maxRetries) {
                    return Observable.error(error);
                }
                long delay = growDelay ? delayMs * retries : delayMs;
                Log.d("SPlayer", "retry " + retries + "/" + maxRetries + " for " + deviceId
                        + " (player " + (player != null) + ") in " + delay + " ms: " + error);
                return Observable.timer(delay, TimeUnit.MILLISECONDS);
            }
        });
    }
}
