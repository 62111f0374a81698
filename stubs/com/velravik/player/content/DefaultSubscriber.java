// Stand-in for the vendor player SDK: a subscriber that only cares about results; completion and
// errors are ignored.
package com.velravik.player.content;

import rx.Subscriber;

public abstract class DefaultSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }
}
