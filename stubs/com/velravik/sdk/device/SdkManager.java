// Stand-in for the vendor device SDK: its entry point, holding the command channel to devices and
// the dispatchers for what devices send back. One per process (get()).
package com.velravik.sdk.device;

import com.velravik.sdk.device.dispatcher.CallbackDispatcher;
import com.velravik.sdk.device.service.CommandService;

public class SdkManager {

    private static final SdkManager INSTANCE = new SdkManager();

    private final CommandService command = new CommandService();
    private final CallbackDispatcher cbDispatcher = new CallbackDispatcher();

    private SdkManager() {
    }

    public static SdkManager get() {
        return INSTANCE;
    }

    public CommandService command() {
        return command;
    }

    public CallbackDispatcher cbDispatcher() {
        return cbDispatcher;
    }
}
