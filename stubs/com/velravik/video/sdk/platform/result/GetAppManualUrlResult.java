// Stand-in for the older vendor video SDK: where the manual of an app version is.
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class GetAppManualUrlResult extends PlatformResult {

    private final String url;

    public GetAppManualUrlResult(int requestId, String url) {
        super(requestId, PlatformCmd.getAppManualUrl, 0);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
