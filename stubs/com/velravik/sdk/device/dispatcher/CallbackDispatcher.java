// Stand-in for the vendor device SDK: the callback side of the SDK, one dispatcher per kind of
// message a device sends back.
package com.velravik.sdk.device.dispatcher;

public class CallbackDispatcher {
    private final ExtendDispatcher extendDispatcher = new ExtendDispatcher();
    private final SearchDispatcher searchDispatcher = new SearchDispatcher();
    private final ConnectionDispatcher connectionDispatcher = new ConnectionDispatcher();
    private final AudioDispatcher audioDispatcher = new AudioDispatcher();

    public ExtendDispatcher extendDispatcher() {
        return extendDispatcher;
    }

    public SearchDispatcher searchDispatcher() {
        return searchDispatcher;
    }

    public ConnectionDispatcher connectionDispatcher() {
        return connectionDispatcher;
    }

    public AudioDispatcher audioDispatcher() {
        return audioDispatcher;
    }
}
