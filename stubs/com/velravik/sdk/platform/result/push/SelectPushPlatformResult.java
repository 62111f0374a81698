// Stand-in for the vendor platform SDK: the push channels the platform will deliver through.
package com.velravik.sdk.platform.result.push;

public class SelectPushPlatformResult {

    private final int[] platform;

    public SelectPushPlatformResult(int[] platform) {
        this.platform = platform;
    }

    public int[] getPlatform() {
        return platform;
    }
}
