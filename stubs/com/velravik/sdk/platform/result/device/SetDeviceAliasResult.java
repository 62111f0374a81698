// Stand-in for the vendor platform SDK: answer to a device rename.
package com.velravik.sdk.platform.result.device;

public class SetDeviceAliasResult {

    private final boolean success;

    public SetDeviceAliasResult(boolean success) {
        this.success = success;
    }

    public boolean success() {
        return success;
    }
}
